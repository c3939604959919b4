package com.oblalio.core.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理: shares one writable database among the DAOs. Every openDatabase() is paired with a
 * closeDatabase(); the database is opened on the first open and closed on the last close.
 */
public class DbManager {

    private static DbManager sInstance;
    private static DbHelper sDbHelper;

    /**
     * Counts opens minus closes. The database is closed only when the count drops back to 0.
     */
    private final AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    /**
     * Only the first helper is kept. Later calls are ignored, even with another helper.
     */
    public static synchronized void initializeInstance(DbHelper helper) {
        if (sInstance == null) {
            sInstance = new DbManager();
            sDbHelper = helper;
        }
    }

    /**
     * Null until initializeInstance has run.
     */
    public static synchronized DbManager getInstance() {
        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Both methods are synchronized, so an open cannot get the database while the last close
        // is shutting it.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = sDbHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }
}
