/*
 * ORMLite row for one notice, shaped like AppConfigData but with createDate and without type or
 * sort. The setters fill a row before it is saved, and the getters return the text, link, image
 * and dates the screens show.
 */
package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A city's notice (moduleType notice), mirrored by RestImpl.getAnnouncements.
 */
@DatabaseTable
public class NoticeData {
    @DatabaseField(generatedId = true)
    Integer id;
    /**
     * The four indexed columns (userId, appId, moduleType, cityCode) speed up lookups that filter
     * on them; none of them is unique.
     */
    @DatabaseField(index = true)
    String userId;
    @DatabaseField
    String attach;
    /**
     * updateDate and createDate are separate columns. getUpdateTime reads the first and
     * getCreateDate the second, so callers must pick the right one.
     */
    @DatabaseField
    Date updateDate;
    @DatabaseField(index = true)
    String appId;
    @DatabaseField
    String desc;
    @DatabaseField
    String url;
    @DatabaseField
    String image;
    @DatabaseField
    Date createDate;
    @DatabaseField(index = true)
    String moduleType;
    @DatabaseField(index = true)
    String cityCode;
    /**
     * Boxed, so it stays null, not 0, when never set.
     */
    @DatabaseField
    Integer use;

    public NoticeData() {
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Pairs with setUpdateDate; only the accessor names differ from the column name.
     */
    public Date getUpdateTime() {
        return updateDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setUse(Integer use) {
        this.use = use;
    }
}
