/*
 * ORMLite row for one city. The setters fill it before saving, and it is read back through its
 * generated id, code and name.
 */
package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A city the app serves, from /tcapp/yl/regions.
 */
@DatabaseTable
public class City {
    /**
     * Generated on insert, so getId returns null for a City that has not been created yet.
     */
    @DatabaseField(generatedId = true)
    Integer id;
    /**
     * A separate text column, not the generated key; its setter is named setsId.
     */
    @DatabaseField
    String sId;
    @DatabaseField(index = true)
    String userId;
    @DatabaseField
    String attach;
    @DatabaseField
    Date updateDate;
    /**
     * Indexed for lookups by city; it has no unique constraint, so the table itself does not stop
     * two rows with one code.
     */
    @DatabaseField(index = true)
    String cityCode;
    @DatabaseField
    String cityName;
    @DatabaseField
    String image;
    /**
     * Boxed, so it is null rather than 0 when never set.
     */
    @DatabaseField
    Integer use;

    public City() {
    }

    public Integer getId() {
        return id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setsId(String sId) {
        this.sId = sId;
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

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUse(Integer use) {
        this.use = use;
    }
}
