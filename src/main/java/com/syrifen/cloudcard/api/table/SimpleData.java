package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A plain table that DatabaseHelper creates and hands a DAO for.
 */
@DatabaseTable
public class SimpleData {
    @DatabaseField(generatedId = true)
    Integer id;

    public SimpleData() {
    }
}
