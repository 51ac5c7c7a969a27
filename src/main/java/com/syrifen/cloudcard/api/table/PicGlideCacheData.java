/*
 * ORMLite table that maps a picture URL to the local path of its cached file. Each row gets a
 * database-generated integer id, and both string columns are plain and unindexed.
 */
package com.syrifen.cloudcard.api.table;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PicGlideCacheData {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String picUrl;
    @DatabaseField
    String picCachePath;

    /**
     * ORMLite uses this no-argument constructor when it builds objects from rows.
     */
    public PicGlideCacheData() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicCachePath() {
        return picCachePath;
    }

    public void setPicCachePath(String picCachePath) {
        this.picCachePath = picCachePath;
    }

    /**
     * String fields are wrapped in single quotes, and null fields print as 'null'.
     */
    @Override
    public String toString() {
        return "PicGlideCacheData{" +
                "id=" + id +
                ", picUrl='" + picUrl + '\'' +
                ", picCachePath='" + picCachePath + '\'' +
                '}';
    }
}
