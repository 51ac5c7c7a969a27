/*
 * Data-source contract that API exposes through getResourceApi. It returns apps by type, by text
 * or as tables, along with hot items, messages, banners, cities and paged announcements. The lists
 * come with version strings for the hot view, the app view, the banners and the announcements.
 */
package com.syrifen.cloudcard.api;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.json.Banner;
import com.syrifen.cloudcard.api.json.HotItem;
import com.syrifen.cloudcard.api.json.Message;
import com.syrifen.cloudcard.api.table.City;

import java.util.List;

public interface ResourceApi {

    /**
     * The condition is constant true, so sInjector is always String.class.
     */
    Class sInjector = true ? String.class : ClassVerifier.class;

    /**
     * Consecutive codes from 1 to 10, one for each resource kind.
     */
    int USER_INFO = 1;
    int HOT_VIEW = 2;
    int HOME_LIST = 3;
    int APP_LIST = 4;
    int MESSAGE_LIST = 5;
    int AD_LIST = 6;
    int APP_INFO = 7;
    int CITY_LIST = 8;
    int ALIPAY_UID = 9;
    int NOTIC_LSIT = 10;



    /**
     * 根据类型获取应用列表
     *
     * @param type 应用程序类型 平台：h5 原生：。。。
     */

    List<App> getAppListByType(String type);

    void update(int[] args);

    List<HotItem> getHotListView();

    List<Message> getMessage();

    List<App> getTable();

    List<App> getAppList(int type);

    List<String> getAppTypeList();

    List<App> getAppListByText(String text);

    List<City> getCityList();

    /**
     * Two ways to look up a single City: by name or by code.
     */
    City getCityByName(String name);

    City getCityByCode(String code);

    String getHotViewVersion();

    String getAppViewVersion();

    List<Banner> getBannerList();

    String getBannerVersion();

    /**
     * 公告（消息）列表（完整）
     * @param page 页索引（从 1 开始）,必须
     * @param pageSize 每页条数,必须
     * @return
     */
    List<Message> getGongGaoMsg(int page, int pageSize);

    /**
     * 获取公告消息总数
     * @return
     */
    Long getGongGaoMsgCount();

    /**
     * 公告版本号
     * @return
     */
    String getGonggaoVersion();

}
