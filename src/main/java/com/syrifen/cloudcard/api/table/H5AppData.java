package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An H5 app the app keeps up to date: its id, version and whether it is in use.
 */
@DatabaseTable
public class H5AppData {
    @DatabaseField(generatedId = true)
    Integer id;
    @DatabaseField
    String appId;
    @DatabaseField
    String version;
    @DatabaseField
    boolean useState;

    public H5AppData() {
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }
}
