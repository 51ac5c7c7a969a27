/*
 * Gives each app installation a stable random id kept in a file named INSTALLATION in the app's
 * files directory. The first call in a process writes a new random UUID string there if the file
 * is missing, then reads the file and caches its text in a static field for later calls.
 */
package com.syrifen.qrlib.crypto;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Installation id
 *
 */

public class InstallationId {

    private static String installationId = null;

    /**
     * synchronized so concurrent first calls can't both create the file; any I/O error is rethrown
     * as an unchecked RuntimeException.
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                installationId = readInstallationId(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readInstallationId(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file as the id; a UUID string written by writeInstallationFile is 36
        // bytes.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
