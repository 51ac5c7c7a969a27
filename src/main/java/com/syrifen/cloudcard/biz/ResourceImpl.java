/*
 * Reads app entries, banners, notices, messages and cities from a local ORMLite database, and
 * starts network refreshes of that data. update takes an array of numeric codes and, after a token
 * refresh check, calls the matching API.getRestApi() fetches; of these, only the launch-ad case
 * writes rows in this class, through updateLaunchAds. Each read method builds a query on a DAO
 * from Install.getDatabaseHelper(), filters it by the city code or user id the REST API currently
 * holds, and maps rows to the json view types. The version methods turn one row's update time into
 * a millisecond string. clearWebViewCache and deleteFile remove web cache databases and folders.
 */
package com.syrifen.cloudcard.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.ResourceApi;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.json.Banner;
import com.syrifen.cloudcard.api.json.HotItem;
import com.syrifen.cloudcard.api.json.Message;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.table.AdPicData;
import com.syrifen.cloudcard.api.table.Advertisement;
import com.syrifen.cloudcard.api.table.AllAppData;
import com.syrifen.cloudcard.api.table.AppConfigData;
import com.syrifen.cloudcard.api.table.City;
import com.syrifen.cloudcard.api.table.MessageData;
import com.syrifen.cloudcard.api.table.NoticeData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ResourceImpl implements ResourceApi{
    static final String TAG = "ResourceImpl";
    /**
     * Appended to the app files directory path, so it must keep its leading slash to form a child
     * path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    public ResourceImpl() {
        com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "ResourceImpl new instance");
        // Boolean.FALSE unboxes to false, so this branch never runs; it only leaves a reference to
        // ClassVerifier in the constructor.
        if (Boolean.FALSE) {
            android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    /**
     * Codes are handled in array order and a repeated code is handled again each time it appears.
     * Codes other than 1, 3, 4, 6, 7, 8, 9 and 10 fall to default and are ignored. For example,
     * {3, 6} fetches modules and tabs, then the ad list and launch ads.
     */
    @Override
    public void update(int [] type){
        // A null or empty array returns before the token check, so no network call is made at all.
        if(type == null || type.length==0){
            com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "is is nulll");
            return;
        }

        // 每次更新子元素都调用下刷新token
        API.getRestApi().checkRefreshToken();

       com.syrifen.cloudcard.api.mpaas.Log.v(TAG, "Resource update size "+ type.length);
        for(int i =0; i< type.length; i++){
            com.syrifen.cloudcard.api.mpaas.Log.v(TAG, "update ["+i+"] = "+ type[i]);
            switch (type[i]){
                // Codes 1 and 7 share one path: user info is fetched only while logged in, and
                // otherwise the code is just logged.
                case 1:
                case 7:
                    if(API.getRestApi().isLogin()) {
                        API.getRestApi().getuserinfo(null);
                    }else{
                        com.syrifen.cloudcard.api.mpaas.Log.i(TAG,"not login");
                    }
                    break;
                case 3:
                    API.getRestApi().getModules(null);
                    API.getRestApi().getTabs();
                    break;
                case 4:
                    API.getRestApi().getAllModules(null);
                    break;
                case 6:
                    API.getRestApi().getAdList(null);
                    // appLaunch's result goes straight into updateLaunchAds, which ignores null,
                    // so the stored launch ads stay as they are when nothing is returned.
                    updateLaunchAds(API.getRestApi().appLaunch(null));
                    // getBannerVersion reads the Advertisement table, so this log shows the stored
                    // banner version after the ad list fetch.
                    com.syrifen.cloudcard.api.mpaas.Log.v(TAG, "getBannerVersion = "+getBannerVersion());
                    break;
                case 8: {
                    API.getRestApi().getCity(null);
                    break;
                }
                case 9: {
                      if(API.getRestApi().isLogin()){
                          API.getRestApi().getAlipayUuid(true);
                      }else{
                          com.syrifen.cloudcard.api.mpaas.Log.i(TAG,"not login");
                      }
                    break;
                }
                case 10:{
                    // Asks for page 1 with 10 rows, using the current time as the time argument.
                    API.getRestApi().getAnnouncements(1,10, System.currentTimeMillis(), true);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The launch ads that the launcher agent shows on the next starts: a changed list (appLaunch
     * gives null when unchanged) replaces the AdPicData rows.
     */
    private void updateLaunchAds(JSONArray ads) {
        // A null list keeps the existing rows; an empty list still reaches the delete below and
        // leaves the table empty.
        if (ads == null) {
            return;
        }
        try {
            Dao<AdPicData, Integer> dao = Install.getDatabaseHelper().getDao(AdPicData.class);
            // All old rows are removed before the new ones are inserted, so the table ends up
            // holding only the entries of this list.
            dao.delete(dao.queryForAll());
            for (int i = 0; i < ads.size(); i++) {
                // Each element is re-parsed from its JSON string; SupportNonPublicField lets
                // fastjson fill AdPicData fields that have no public setter.
                dao.create(JSON.parseObject(ads.getString(i), AdPicData.class, Feature.SupportNonPublicField));
            }
        } catch (SQLException e) {
            // Only SQLException is caught here; a failure partway through the loop leaves whatever
            // rows were already created.
            Log.e(TAG, e);
        }
    }

    /**
     * Matches AppConfigData rows whose cityCode equals the current city and whose moduleType is
     * HOT, with no ordering or limit. Returns an empty list, never null, when the query fails.
     */
    @Override
    public List<HotItem> getHotListView() {
        List<HotItem> list = null;
        try {

            Dao<AppConfigData,Integer> dao=Install.getDatabaseHelper().getAppConfigDao();
            QueryBuilder<AppConfigData,Integer> queryBuilder=dao.queryBuilder();
            Where<AppConfigData,Integer> where = queryBuilder.where();
            where.eq("cityCode",API.getRestApi().getCityCode());
            where.and().eq("moduleType","HOT");

            List<AppConfigData> data= where.query();

            list = new ArrayList<HotItem>(data.size());
            for(AppConfigData d : data){
                com.syrifen.cloudcard.api.mpaas.Log.v(TAG,d.toString());
                HotItem item= new HotItem();
                // The row's desc column becomes the item's display name; the same mapping is used
                // by the other app list methods.
                item.setName(d.getDesc());
                item.setUrl(d.getUrl());
                item.setImageUrl(d.getImage());
                item.setAppId(d.getAppId());
                item.setType(d.getType());
                list.add(item);
            }
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getHotListView size= " + list.size());
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns app_table entries of the current city, sorted by sort ascending and capped at 1000
     * rows. Gives an empty list on SQLException.
     */
    @Override
    public List<App> getTable() {
        List<App> list = null;
        try {

            Dao<AllAppData,Integer> dao=Install.getDatabaseHelper().getDao(AllAppData.class);
            QueryBuilder<AllAppData, Integer> queryBuilder=dao.queryBuilder().orderBy("sort",true);
            queryBuilder.limit(1000l);
            Where<AllAppData,Integer> where = queryBuilder.where();
            where.eq("moduleType", "app_table").and().eq("cityCode", API.getRestApi().getCityCode());
            List<AllAppData> data = where.query();

            list = new ArrayList<>(data.size());
            for (AllAppData d : data) {
                com.syrifen.cloudcard.api.mpaas.Log.v(TAG, d.toString());
                App item = new App();
                item.setName(d.getDesc());
                item.setUrl(d.getUrl());
                item.setAppId(d.getAppId());
                item.setImageUrl(d.getImage());
                item.setType(d.getType());
                list.add(item);
            }
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getAppList size= " + list.size());
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>(7);
        }
        return list;
    }

    /**
     * Searches app_search entries of the current city whose desc contains text, sorted by sort and
     * capped at 10 results. Any % or _ inside text acts as a LIKE wildcard, and a null text is
     * concatenated as the word null.
     */
    @Override
    public List<App> getAppListByText(String text) {
        List<App> list = null;
        try {

            Dao<AllAppData,Integer> dao=Install.getDatabaseHelper().getDao(AllAppData.class);
            QueryBuilder<AllAppData, Integer> queryBuilder=dao.queryBuilder().orderBy("sort",true);
            queryBuilder.limit(10l);
            Where<AllAppData,Integer> where = queryBuilder.where();
            where.eq("moduleType", "app_search").and().eq("cityCode", API.getRestApi().getCityCode());
            where.and().like("desc","%"+text+"%");
            List<AllAppData> data = where.query();

            list = new ArrayList<>(data.size());
            for (AllAppData d : data) {
                com.syrifen.cloudcard.api.mpaas.Log.v(TAG, d.toString());
                App item = new App();
                item.setName(d.getDesc());
                item.setUrl(d.getUrl());
                item.setAppId(d.getAppId());
                item.setImageUrl(d.getImage());
                item.setType(d.getType());
                list.add(item);
            }
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getAppList size= " + list.size());
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>(7);
        }
        return list;
    }

    /**
     * Unlike getTable, a failed query returns null here, so callers must check for null; no
     * matches give an empty list.
     */
    @Override
    public List<App> getAppListByType(String type) {
        List<App> list = null;
        try {

            Dao<AllAppData,Integer> dao=Install.getDatabaseHelper().getDao(AllAppData.class);
            QueryBuilder<AllAppData, Integer> queryBuilder=dao.queryBuilder().orderBy("sort",true);
            queryBuilder.limit(1000l);
            Where<AllAppData,Integer> where = queryBuilder.where();
            where.eq("cityCode", API.getRestApi().getCityCode());
            where.and().eq("moduleType", type);
            List<AllAppData> data = where.query();

            list = new ArrayList<>(data.size());
            for (AllAppData d : data) {
                com.syrifen.cloudcard.api.mpaas.Log.v(TAG, d.toString());
                App item = new App();
                item.setName(d.getDesc());
                item.setUrl(d.getUrl());
                item.setAppId(d.getAppId());
                item.setImageUrl(d.getImage());
                item.setType(d.getType());
                list.add(item);
            }
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getAppListByType size= " + list.size()+" by "+type);
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Returns one moduleType name per group for the current city, leaving out PUBLIC, notice,
     * app_search and app_table. distinct plus groupBy on moduleType collapses rows of the same
     * type into one. Returns null on SQLException.
     */
    @Override
    public List<String> getAppTypeList() {
        List<String> list = null;
        try {

            Dao<AllAppData,Integer> dao=Install.getDatabaseHelper().getDao(AllAppData.class);
            QueryBuilder<AllAppData, Integer> queryBuilder=dao.queryBuilder().distinct().orderBy("sort",true);
            queryBuilder.limit(1000l);
            queryBuilder.groupBy("moduleType");
            Where<AllAppData,Integer> where = queryBuilder.where();
            where.eq("cityCode", API.getRestApi().getCityCode());
            where.and().ne("moduleType", "PUBLIC").and().ne("moduleType", "notice").and().ne("moduleType", "app_search").and().ne("moduleType", "app_table");
            List<AllAppData> data = where.query();

            list = new ArrayList<>(data.size());
            for (AllAppData d : data) {
                list.add(d.getModuleType());
            }
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getAppTypeList size= " + list.size());
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * type 1 reads up to 7 PUBLIC rows from AppConfigData; any other value reads AllAppData rows
     * of the current city except PUBLIC, notice and app_search, so app_table rows are included
     * there. The result is never null.
     */
    @Override
    public List<App> getAppList(int type) {
        List<App> list = null;
        if(type == 1) {
            try {
                Dao<AppConfigData, Integer> dao = Install.getDatabaseHelper().getAppConfigDao();
                QueryBuilder<AppConfigData, Integer> queryBuilder = dao.queryBuilder().orderBy("sort",true);
                queryBuilder.limit(7l);
                Where<AppConfigData, Integer> where = queryBuilder.where();
                where.eq("cityCode", API.getRestApi().getCityCode());
                where.and().eq("moduleType", "PUBLIC");
                List<AppConfigData> data = where.query();

                list = new ArrayList<>(data.size());
                for (AppConfigData d : data) {
                    com.syrifen.cloudcard.api.mpaas.Log.v(TAG, d.toString());
                    App item = new App();
                    item.setName(d.getDesc());
                    item.setUrl(d.getUrl());
                    item.setAppId(d.getAppId());
                    item.setImageUrl(d.getImage());
                    item.setType(d.getType());
                    list.add(item);
                }
                com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getAppList size= " + list.size());

                //显示更多查看全部的图标
                if(list.size() >= 7 || list.size() == 3) {
                    App val = new App();
                    val.setName("更多");
                    val.setImageResId(R.mipmap.home_more);
                    // The native type, the APP_MORE id and a local mipmap image, instead of a URL,
                    // set this entry apart from the database entries.
                    val.setType("native");
                    val.setAppId("APP_MORE");
                    list.add(val);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else{
            try {

                Dao<AllAppData,Integer> dao=Install.getDatabaseHelper().getDao(AllAppData.class);
                QueryBuilder<AllAppData, Integer> queryBuilder=dao.queryBuilder().orderBy("sort",true);
                queryBuilder.limit(1000l);
                Where<AllAppData,Integer> where = queryBuilder.where();
                where.eq("cityCode", API.getRestApi().getCityCode());
                where.and().ne("moduleType", "PUBLIC").and().ne("moduleType", "notice").and().ne("moduleType", "app_search");
                List<AllAppData> data = where.query();

                list = new ArrayList<>(data.size());
                for (AllAppData d : data) {
                    com.syrifen.cloudcard.api.mpaas.Log.v(TAG, d.toString());
                    App item = new App();
                    item.setName(d.getDesc());
                    item.setUrl(d.getUrl());
                    item.setAppId(d.getAppId());
                    item.setImageUrl(d.getImage());
                    item.setType(d.getType());
                    list.add(item);
                }

                com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getAppList size= " + list.size());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        // Covers a SQLException in either branch: list is assigned only after the query returns,
        // so a failed query leaves it null here.
        if(list ==null){
            list = new ArrayList<>(7);
        }
        return list;
    }

    /**
     * Orders HOT rows of the current city by updateDate ascending with a limit of 1, so the one
     * row read is the earliest. With that limit, lastIndex is 1 and the row at index 0 is used.
     * Returns null when no row matches or the row's update time is null.
     */
    @Override
    public String getHotViewVersion() {
        try {
            Dao<AppConfigData,Integer> dao=Install.getDatabaseHelper().getAppConfigDao();
            QueryBuilder<AppConfigData,Integer> queryBuilder=dao.queryBuilder();
            queryBuilder.limit(1l);
            queryBuilder.orderBy("updateDate", true);
            Where<AppConfigData,Integer> where = queryBuilder.where();
            where.eq("cityCode", API.getRestApi().getCityCode()).and().eq("moduleType", "HOT");
            // Running the builder instead of the where object still applies the where clause built
            // just above, since it belongs to this builder.
            List<AppConfigData> data = queryBuilder.query();
            if(data != null && data.size() >0){
                int lastIndex=data.size();
                long updateDate = data.get(lastIndex-1).getUpdateTime().getTime();
                return String.valueOf(updateDate);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as getHotViewVersion but for PUBLIC rows, whose entries getAppList(1) reads.
     */
    @Override
    public String getAppViewVersion() {
        try {
            Dao<AppConfigData,Integer> dao=Install.getDatabaseHelper().getAppConfigDao();
            QueryBuilder<AppConfigData,Integer> queryBuilder=dao.queryBuilder();
            queryBuilder.limit(1l);
            queryBuilder.orderBy("updateDate", true);
            Where<AppConfigData,Integer> where = queryBuilder.where();
            where.eq("cityCode", API.getRestApi().getCityCode()).and().eq("moduleType", "PUBLIC");
            List<AppConfigData> data = queryBuilder.query();
            if(data != null && data.size() >0){
                int lastIndex=data.size();
                long updateDate = data.get(lastIndex-1).getUpdateTime().getTime();
                return String.valueOf(updateDate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the earliest Advertisement updateDate for the current city, or null. A null update
     * time is caught here and also gives null.
     */
    @Override
    public String getBannerVersion() {
        try {
            String cityCode = API.getRestApi().getCityCode();
            Dao<Advertisement,Integer> dao=Install.getDatabaseHelper().getDao(Advertisement.class);
            QueryBuilder<Advertisement,Integer> queryBuilder= dao.queryBuilder();
            queryBuilder.limit(1l);
            queryBuilder.orderBy("updateDate", true);
            queryBuilder.where().eq("cityCode",cityCode);

            List<Advertisement> list = queryBuilder.query();

            if(list.size() >0){
                int lastIndex=list.size();
                long updateDate = list.get(lastIndex-1).getUpdateTime().getTime();
                return String.valueOf(updateDate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Up to 10 advertisements of the current city, ordered by updateDate ascending, keeping only
     * url and image. Gives an empty list when there are none and null on SQLException.
     */
    @Override
    public List<Banner> getBannerList() {
        List<Banner> list = null;
        try {
            String cityCode = API.getRestApi().getCityCode();
            Dao<Advertisement,Integer> dao=Install.getDatabaseHelper().getDao(Advertisement.class);
            QueryBuilder<Advertisement, Integer> queryBuilder=dao.queryBuilder().orderBy("updateDate", true);
            queryBuilder.limit(10l);
            Where<Advertisement, Integer> where = queryBuilder.where();
            where.eq("cityCode",cityCode);
            List<Advertisement> data = where.query();

            list = new ArrayList<>();
            for (Advertisement d : data) {
                com.syrifen.cloudcard.api.mpaas.Log.v(TAG, d.toString());
                Banner item = new Banner();
                item.setUrl(d.getUrl());
                item.setImageUrl(d.getImage());
                list.add(item);
            }
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getBannerList size= " + list.size());
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Counts notice rows of the current city; countOf uses the where clause attached to the
     * builder. Gives 0 on failure.
     */
    @Override
    public Long getGongGaoMsgCount() {
        Long count=0L;
        try {
            String cityCode = API.getRestApi().getCityCode();
            Dao<NoticeData,Integer> dao=Install.getDatabaseHelper().getDao(NoticeData.class);
            QueryBuilder<NoticeData, Integer> queryBuilder=dao.queryBuilder();
            Where<NoticeData, Integer> where = queryBuilder.where();

            where.eq("cityCode",cityCode).and().eq("moduleType","notice");

           count=queryBuilder.countOf();

        } catch (SQLException e) {
            e.printStackTrace();
            count = 0L;
        }
        return count;
    }

    /**
     * page is 1-based. rows is both page size and limit. Results are newest first by createDate.
     */
    @Override
    public List<Message> getGongGaoMsg(int page, int rows) {
        List<Message> list = null;
        try {
            String cityCode = API.getRestApi().getCityCode();

            // Casting to long before multiplying keeps large page numbers from overflowing int.
            // For example page 3 with rows 10 gives offset 20, so rows 21 to 30 are returned.
            long offset = (long) (page - 1) * rows;
            Dao<NoticeData,Integer> dao=Install.getDatabaseHelper().getDao(NoticeData.class);
            QueryBuilder<NoticeData, Integer> queryBuilder=dao.queryBuilder().orderBy("createDate", false).offset(offset).limit((long)rows);
            Where<NoticeData, Integer> where = queryBuilder.where();
            where.eq("cityCode",cityCode).and().eq("moduleType","notice");
            List<NoticeData> data = where.query();

            if (data != null && data.size() > 0) {
                list = new ArrayList<>(data.size());
                for (NoticeData d : data) {
                    com.syrifen.cloudcard.api.mpaas.Log.v(TAG, d.toString());
                    Message item = new Message(d.getDesc(),d.getUrl());
                    item.setDate(d.getCreateDate());
                    item.setImageUrl(d.getImage());
                    // The url passed to the constructor is replaced by the notice detail URL
                    // followed by the row's appId, and the title is set to blank.
                    item.setUrl(API.getNoticeDetailUrl()+d.getAppId());
                    item.setTitle("");
                    list.add(item);
                }

                com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getGongGaoMsg size= " + list.size());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // No rows and a failed query both end here and give an empty list.
        if (list == null) {
            list = new ArrayList<>(4);
        }
        return list;
    }

    /**
     * Unlike the other version methods, no city filter is applied, so the earliest notice row from
     * any city gives the version.
     */
    @Override
    public String getGonggaoVersion() {
        try {
            Dao<AppConfigData,Integer> dao=Install.getDatabaseHelper().getAppConfigDao();
            QueryBuilder<AppConfigData,Integer> queryBuilder=dao.queryBuilder();
            queryBuilder.limit(1l);
            queryBuilder.orderBy("updateDate", true);
            Where<AppConfigData,Integer> where = queryBuilder.where();
            where.eq("moduleType", "notice");
            List<AppConfigData> data = queryBuilder.query();
            if(data != null && data.size() >0){
                int lastIndex=data.size();
                long updateDate = data.get(lastIndex-1).getUpdateTime().getTime();
                return String.valueOf(updateDate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        return null;
    }
    
 
    /**
     * Reads all MessageData rows of the current user id, without ordering or limit, into Messages
     * holding content, type and update time. Gives an empty list on failure.
     */
    @Override
    public List<Message> getMessage() {
        List<Message> list = null;
        try {
            String userId = API.getRestApi().getUserId();
            Dao<MessageData,Integer> dao=Install.getDatabaseHelper().getMessageDataDao();
            QueryBuilder<MessageData, Integer> queryBuilder=dao.queryBuilder();
            Where<MessageData, Integer> where = queryBuilder.where();
            where.eq("userId",userId);
            List<MessageData> data = where.query();
            list = new ArrayList<>(data.size());
            for(MessageData d : data){
                com.syrifen.cloudcard.api.mpaas.Log.v(TAG,d.toString());
                Message item= new Message(d.getContent());
                item.setType(d.getMessageType());
                item.setDate(d.getUpdateTime());
                list.add(item);
            }
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getMessage size= " + list.size());
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>(4);
        }
        return list;
    }

    /**
     * Returns the first City row whose cityCode matches, or null when there is none. Any
     * exception, not only SQLException, is caught and also gives null.
     */
    @Override
    public City getCityByCode(String cityCode) {
        City city=null;
        try {
            Dao<City,Integer> dao=Install.getDatabaseHelper().getDao(City.class);
            QueryBuilder<City,Integer> queryBuilder=dao.queryBuilder();
            queryBuilder.where().eq("cityCode", cityCode);
            List<City> list = queryBuilder.query();
            city = list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            Log.e(TAG,e);
            city = null;
        }
        return city;
    }

    /**
     * Same as getCityByCode but matches on cityName; when several rows share a name, the first one
     * the query returns wins.
     */
    @Override
    public City getCityByName(String cityName) {
        City city=null;
        try {
            Dao<City,Integer> dao=Install.getDatabaseHelper().getDao(City.class);
            QueryBuilder<City,Integer> queryBuilder=dao.queryBuilder();
            queryBuilder.where().eq("cityName",cityName);
            List<City> list = queryBuilder.query();
            city = list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            Log.e(TAG,e);
            city = null;
        }
        return city;
    }

    /**
     * Returns every City row ordered by updateDate ascending, or null when the query throws.
     */
    @Override
    public List<City> getCityList() {
        List<City> list = null;
        try {

            Dao<City,Integer> dao=Install.getDatabaseHelper().getDao(City.class);
            QueryBuilder<City,Integer> queryBuilder=dao.queryBuilder();
            queryBuilder.orderBy("updateDate", true);
            list = queryBuilder.query();
            com.syrifen.cloudcard.api.mpaas.Log.d(TAG,"getCityList size ="+list.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Earliest updateDate among the current user's messages as a millisecond string, or null when
     * there are no messages or the update time is null. Uses the same limit 1 ascending query as
     * the other version methods.
     */
    public String getMessageVersion() {
        try {
            String userId = API.getRestApi().getUserId();
            Dao<MessageData,Integer> dao=Install.getDatabaseHelper().getDao(MessageData.class);
            QueryBuilder<MessageData,Integer> queryBuilder= dao.queryBuilder();
            queryBuilder.limit(1l);
            queryBuilder.orderBy("updateDate", true);
            queryBuilder.where().eq("userId",userId);

            List<MessageData> list = queryBuilder.query();

            if(list.size() >0){
                int lastIndex=list.size();
                long updateDate = list.get(lastIndex-1).getUpdateTime().getTime();
                return String.valueOf(updateDate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Deletes the two web view databases through the context, then the webcache folder under the
     * files directory and the webviewCache folder under the cache directory. Errors while deleting
     * the databases are caught and printed, so folder removal still runs.
     */
    public void clearWebViewCache(Context context) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        }catch (Exception e){e.printStackTrace();}
        File webcacheDir =new File(context.getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path="+webcacheDir.getAbsolutePath());
         File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        // Each folder is deleted only if it exists, so a missing folder is skipped without the "no
        // exists" log from deleteFile.
        if(webviewCacheDir.exists()){deleteFile(webviewCacheDir);}
        if (webcacheDir.exists()) {
            deleteFile(webcacheDir);
        }
       
    }

    /**
     * 递归删除 文件/文件夹
     */
    public void deleteFile(File file) {
        // Deletes a file, or a folder and everything under it, depth first; null input returns at
        // once and a missing path is only logged.
        if (null==file) return;
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                boolean delete = file.delete();
                if(!delete)Log.e(TAG, "delete file false "+file.getAbsolutePath());
                // A plain file needs no further work, so returning here skips the shared delete
                // below.
                return;
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the folder cannot be read, so the loop is skipped
                // and only the delete of the folder itself is tried.
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        File file2 = files[i];
                        deleteFile(file2);
                    }
                }
            }
            // Reached for folders after their children were removed, because a folder can only be
            // deleted once it is empty; a failure is logged, not thrown.
            boolean delete = file.delete();
            if(!delete)Log.e(TAG, "delete file false "+file.getAbsolutePath());
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

}
