package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An app of a city's app center, tab bar (app_table) or search list (app_search), mirrored by RestImpl.
 */
@DatabaseTable
public class AllAppData {
    @DatabaseField(generatedId = true)
    Integer id;
    @DatabaseField(index = true)
    String userId;
    @DatabaseField
    String attach;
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
    String type;
    @DatabaseField(index = true)
    String moduleType;
    @DatabaseField(index = true)
    String cityCode;
    @DatabaseField
    int sort;
    @DatabaseField
    Integer use;

    public AllAppData() {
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

    public String getType() {
        return type;
    }

    public String getModuleType() {
        return moduleType;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUse(Integer use) {
        this.use = use;
    }
}
