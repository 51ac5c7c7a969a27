// Stand-in (stubs/) for the encrypted SQLite database of the mPaaS ORMLite variant: it hands on to
// Android's (unencrypted) SQLiteDatabase, which it wraps.
package com.alibaba.sqlcrypto.sqlite;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }
}
