package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * An app of a city's app center, tab bar (app_table) or search list (app_search), mirrored by RestImpl:
 * a table of its own with the columns of AppConfigData.
 */
@DatabaseTable
public class AllAppData extends AppConfigData {

    public String getModuleType() {
        return moduleType;
    }
}
