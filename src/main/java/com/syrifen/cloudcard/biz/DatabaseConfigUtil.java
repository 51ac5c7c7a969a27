/*
 * Runs as a standalone entry point that writes an OrmLite table configuration file named
 * ormlite_config.txt for the entity classes.
 */
package com.syrifen.cloudcard.biz;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseConfigUtil {

    public DatabaseConfigUtil() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public static void main(String[] args) throws Exception {
        // The path is relative, so the file is written into the working directory of the process
        // that runs this main method.
        OrmLiteConfigUtil.writeConfigFile("ormlite_config.txt");
    }
}
