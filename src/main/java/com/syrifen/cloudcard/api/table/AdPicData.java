package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A launch ad: shown while now lies between beginTime and endTime (ms), rotated by groupId and sort.
 */
@DatabaseTable
public class AdPicData {
    @DatabaseField(generatedId = true)
    Integer id;
    @DatabaseField
    long beginTime;
    @DatabaseField
    long endTime;
    @DatabaseField
    int groupId;
    @DatabaseField
    int sort;
    @DatabaseField
    String picUrl;
    @DatabaseField
    String pointToUrl;

    public AdPicData() {
    }

    public int getGroupId() {
        return groupId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPointToUrl() {
        return pointToUrl;
    }
}
