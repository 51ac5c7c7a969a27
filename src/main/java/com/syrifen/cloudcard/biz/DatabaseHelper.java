/*
 * Opens the password-protected cloud_card.db SQLite database through OrmLite and manages its
 * schema and data-access objects. The constructor sets the password before any DAO can open the
 * file. onCreate builds twelve entity tables when the database is new, and onUpgrade drops those
 * same twelve and calls onCreate again, so any version bump wipes their rows. Each getter creates
 * its DAO on first call and caches it in a field, so later calls reuse that instance. close
 * releases the connection through the superclass and then clears two of the cached fields.
 */
package com.syrifen.cloudcard.biz;

import android.content.Context;
import android.util.Log;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.syrifen.cloudcard.api.table.AdPicData;
import com.syrifen.cloudcard.api.table.Advertisement;
import com.syrifen.cloudcard.api.table.AllAppData;
import com.syrifen.cloudcard.api.table.AppConfigData;
import com.syrifen.cloudcard.api.table.City;
import com.syrifen.cloudcard.api.table.CityCardPicData;
import com.syrifen.cloudcard.api.table.H5AppData;
import com.syrifen.cloudcard.api.table.MessageData;
import com.syrifen.cloudcard.api.table.NoticeData;
import com.syrifen.cloudcard.api.table.PicGlideCacheData;
import com.syrifen.cloudcard.api.table.SimpleData;
import com.syrifen.cloudcard.api.table.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "cloud_card.db";
    /**
     * Raising this above the version stored on the device makes the helper call onUpgrade when the
     * database is next opened, which discards all table data.
     */
    private static final int DATABASE_VERSION = 2;

    private Dao<SimpleData, Integer> simpleDao = null;
    private Dao<User, Integer> userDao = null;
    private Dao<AdPicData, Integer> adPicData = null;
    private Dao<PicGlideCacheData,Integer> picGlideCacheData = null;
    private Dao<CityCardPicData, Integer> cityCardPicData = null;
    private Dao<AppConfigData,Integer> appConfigDataDao = null;
    private Dao<MessageData,Integer> messageData = null;
    private RuntimeExceptionDao<SimpleData, Integer> simpleRuntimeDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        try
        {
            // use password
            String useruser = "12345678";
            // The password has to be set here, before any DAO or query opens the file; an
            // exception is only printed, so construction still succeeds.
            setPassword(useruser);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Boolean.FALSE unboxes to false, so this branch never runs; it only keeps a reference to
        // ClassVerifier in the bytecode.
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            com.syrifen.cloudcard.api.mpaas.Log.i(DatabaseHelper.class.getName(), "onCreate");
            // createTableIfNotExists skips a table that already exists, so running onCreate again
            // never fails on a table that is already present.
            TableUtils.createTableIfNotExists(connectionSource, SimpleData.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, AdPicData.class);
            TableUtils.createTableIfNotExists(connectionSource, PicGlideCacheData.class);
            TableUtils.createTableIfNotExists(connectionSource, CityCardPicData.class);
            TableUtils.createTableIfNotExists(connectionSource, AppConfigData.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageData.class);
            TableUtils.createTableIfNotExists(connectionSource, Advertisement.class);
            TableUtils.createTableIfNotExists(connectionSource, H5AppData.class);
            TableUtils.createTableIfNotExists(connectionSource, City.class);
            TableUtils.createTableIfNotExists(connectionSource, NoticeData.class);
            TableUtils.createTableIfNotExists(connectionSource, AllAppData.class);

        } catch (SQLException e) {
            com.syrifen.cloudcard.api.mpaas.Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // The overridden signature cannot throw SQLException, so it is wrapped and the
            // database open that triggered onCreate fails instead of continuing with a partial
            // schema.
            throw new RuntimeException(e);
        }
    }

    private void log(String msg) {
        LoggerFactory.getTraceLogger().info("alidb", msg);
    }

    /**
     * Any version change drops the listed tables and rebuilds them through onCreate, discarding
     * their rows. oldVer and newVer are never consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            com.syrifen.cloudcard.api.mpaas.Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // The true argument makes dropTable ignore errors, such as a table that was never
            // created, so one missing table does not stop the remaining drops.
            TableUtils.dropTable(connectionSource, SimpleData.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, AdPicData.class, true);
            TableUtils.dropTable(connectionSource, PicGlideCacheData.class, true);
            TableUtils.dropTable(connectionSource, CityCardPicData.class, true);
            TableUtils.dropTable(connectionSource, AppConfigData.class, true);
            TableUtils.dropTable(connectionSource, MessageData.class, true);
            TableUtils.dropTable(connectionSource, Advertisement.class, true);
            TableUtils.dropTable(connectionSource, City.class, true);
            TableUtils.dropTable(connectionSource, H5AppData.class, true);
            TableUtils.dropTable(connectionSource, NoticeData.class, true);
            TableUtils.dropTable(connectionSource, AllAppData.class, true);
            // Recreates all twelve tables on the same connection source, so after an upgrade the
            // schema matches the current entity classes, with every table empty.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            com.syrifen.cloudcard.api.mpaas.Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            // Wrapped for the same reason as in onCreate: the overridden signature cannot throw
            // SQLException, so the failure surfaces as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks the DAO up from the superclass on first call and stores it in messageData; later calls
     * return that stored instance. If getDao throws, the field stays null, so the next call tries
     * again.
     */
    public Dao<MessageData,Integer> getMessageDataDao() throws SQLException {
        if (null == messageData) {
            messageData = getDao(MessageData.class);
        }
        return messageData;
    }

    /**
     * Same lazy lookup and caching as getMessageDataDao, held in appConfigDataDao.
     */
    public Dao<AppConfigData,Integer> getAppConfigDao() throws SQLException {
        if (null == appConfigDataDao) {
            appConfigDataDao = getDao(AppConfigData.class);
        }
        return appConfigDataDao;
    }

    /**
     * Same lazy lookup and caching, held in userDao.
     */
    public Dao<User, Integer> getUserDao() throws SQLException {
        if (null == userDao) {
            userDao = getDao(User.class);
        }
        return userDao;
    }

    public Dao<AdPicData, Integer> getAdPicData() throws SQLException {
        if (null == adPicData) {
            adPicData = getDao(AdPicData.class);
        }
        return adPicData;
    }

    public Dao<PicGlideCacheData, Integer> getPicGlideCacheData() throws SQLException {
        if (null == picGlideCacheData) {
            picGlideCacheData = getDao(PicGlideCacheData.class);
        }
        return picGlideCacheData;
    }

    /**
     * Same lazy lookup and caching, held in cityCardPicData.
     */
    public Dao<CityCardPicData, Integer> getCityCardPicData() throws SQLException {
        if (null == cityCardPicData) {
            cityCardPicData = getDao(CityCardPicData.class);
        }
        return cityCardPicData;
    }

    @Override
    public void close() {
        // The superclass close runs first; only simpleDao and simpleRuntimeDao are reset
        // afterwards, and the other cached DAO fields keep their instances.
        super.close();
        simpleDao = null;
        simpleRuntimeDao = null;
    }
}
