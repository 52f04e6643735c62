/*
 * Puts the database file db.dat into a folder on the device, either by writing bytes supplied
 * through DatabaseSource or by copying the file bundled in the app's assets. installDatabase picks
 * the source: supplied bytes overwrite the file on every call, while the asset copy is tried only
 * after an app version increase or when the file is missing. prepareFolder runs first on both
 * paths, to create the folder or to remove a db.dat that the assets can replace. copyAssetFile
 * then streams the asset into place.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import app.scanui.DatabaseSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class DatabaseInstaller {
    public final String folderPath;
    public final DatabaseSource dbSource;
    public final String resourceFolder = "Regula";
    public final String dbFileName = "db.dat";
    public final Context context;

    public DatabaseInstaller(Context context, String folderPath, DatabaseSource dbSource) {
        this.folderPath = folderPath;
        this.dbSource = dbSource;
        this.context = context;
    }

    /**
     * Creates the folder when it is missing. When the folder exists, it deletes db.dat from it
     * only if the asset folder lists a file of that name, so a later copy refreshes it. A null
     * path does nothing.
     */
    public final void prepareFolder(Context context, String folderPath) {
        if (folderPath != null) {
            File dir = new File(folderPath);
            if (!dir.exists()) {
                ReaderHolder.getInstance().logger.debug("Creating resources folder");
                dir.mkdirs();
            } else {
                ReaderHolder.getInstance().logger.debug("Folder already exists");
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // remove the old db file if the assets ship a replacement
                        if (file.getName().equals("db.dat")) {
                            try {
                                List<String> items = Arrays.asList(context.getAssets().list("Regula"));
                                if (items.contains(file.getName())) {
                                    ReaderHolder.getInstance().logger.debug("Deleting old support files");
                                    file.delete();
                                }
                            } catch (IOException e) {
                                ReaderHolder.getInstance().logger.error(e);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Copies the named asset in 1 KB chunks to folderPath, overwriting any existing file; nothing
     * happens when the asset folder does not list it. On an I/O error after the output was opened,
     * the partial file is deleted.
     */
    public final void copyAssetFile(Context context, String filename) {
        File oFile = new File(folderPath + "/" + filename);
        OutputStream out = null;

        try {
            String resourcePath = resourceFolder + "/" + filename;
            if (context.getAssets().list(resourceFolder) != null && Arrays.asList(context.getAssets().list(resourceFolder)).contains(filename)) {
                InputStream in = context.getAssets().open(resourcePath);
                out = new FileOutputStream(oFile);

                byte[] buffer = new byte[1024];
                int read = in.read(buffer);
                while (read != -1) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            ReaderHolder.getInstance().logger.error(e);
            if (out != null) {
                oFile.delete();
            }
        }
    }

    public static void install(Context context, String folderPath, DatabaseSource dbSource) {
        DatabaseInstaller di = new DatabaseInstaller(context, folderPath, dbSource);
        di.installDatabase();
    }

    public void installDatabase() {
        File oFile = new File(folderPath + "/" + dbFileName);

        if (dbSource != null && dbSource.getData() != null) {
            if (dbSource.getData() != null) {
                //Byte array dbSource
                try {
                    prepareFolder(context, folderPath);
                    if (!oFile.exists()) {
                        oFile.createNewFile();
                    }
                    FileOutputStream os = new FileOutputStream(oFile);
                    os.write(dbSource.getData());
                    os.close();
                } catch (Exception e) {
                    ReaderHolder.getInstance().logger.exception(e);
                }
            }
        } else if (isAppUpdated(context) || !oFile.exists()) { //case of app update
            // Reached after a version increase or when db.dat is missing; isAppUpdated runs first
            // in the condition, so every call that gets here also records the version. The copy
            // still happens only if db.dat was removed by prepareFolder or never existed.
            prepareFolder(context, folderPath);
            if (!oFile.exists()) {
                //Copy db file from assets into the database directory
                ReaderHolder.getInstance().logger.debug("Copying db.dat file");
                copyAssetFile(context, dbFileName);
            }
        }
    }


    /**
     * Compares the installed versionCode with the one saved under "version_code", then saves the
     * current one, so only the first call after an upgrade returns true. For example, saved 12 and
     * installed 13 gives true, and the next call gives false. If the package lookup fails, 0 is
     * saved and the result is false.
     */
    public final boolean isAppUpdated(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ReaderHolder.getInstance().logger.error(e);
        }

        int preversionCode = PreferenceManager.getDefaultSharedPreferences(context).getInt("version_code", 0);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("version_code", versionCode).apply();

        return (versionCode > preversionCode);
    }
}
