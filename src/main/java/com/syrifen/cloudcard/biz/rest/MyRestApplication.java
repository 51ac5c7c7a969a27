package com.syrifen.cloudcard.biz.rest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the application context for the REST layer and the preferences it keeps the session in.
 */
public class MyRestApplication {
    private static final MyRestApplication instance = new MyRestApplication();
    private Context context;

    public static MyRestApplication getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return context;
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(MyRestApplication.class.getName(), Context.MODE_PRIVATE);
    }
}
