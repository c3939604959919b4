/*
 * Builds the SQLite helper for the local database and creates three tables on first creation:
 * saved accounts, analysis events and pay order statuses. The file location is settled before the
 * superclass constructor runs. It comes from static paths built once per process and a value
 * stored under a preference key, so a choice made on one run is reused later while it still
 * matches. Without external-storage write permission a bare name is used; otherwise a full path
 * under the app's files folder is used.
 */
package com.oblalio.core.db;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.ContextCompat;

import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;

import java.io.File;

/**
 * 数据库helper
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade changes no schema, so raising this number only adds a log line and a version 1
     * file keeps its old tables.
     */
    private static final int DB_VERSION = 2;
    public static final String DB_NAME = "zw_user.db";
    public static final String TABLE_NAME_USER = "user";

    public static final String TABLE_NAME_ANALYSIS_EVENT = "AnalysisEvent";

    public static final String TABLE_NAME_PAY_ORDER_STATUS = "PayOrderStatus";

    /**
     * Set once, on the first construction, from that context's files folder and the package name,
     * then reused for the rest of the process.
     */
    public static String DB_SDCARD_PATH;
    public static String VELVONEX_PATH;

    public DbHelper(Context context) {
        super(context, getMyDatabaseName(context), null, DB_VERSION);
    }

    /**
     * Called inside the super(...) argument, so it can use only static state and the given
     * context.
     */
    private static String getMyDatabaseName(Context context) {
        if (VELVONEX_PATH == null) {
            VELVONEX_PATH = context.getFilesDir().getAbsolutePath() + File.separator +
                    ".bt" + File.separator + SdkInfo.getInstance().getPackageName();
        }
        if (DB_SDCARD_PATH == null) {
            DB_SDCARD_PATH = VELVONEX_PATH + File.separator + DB_NAME;
        }

        // 如果xml存过path直接取
        String cacheDBPath = PreferenceUtil.getString(context, "oblalio_core_user_db_path");
        // A stored value is reused only when it equals one of the two names computed now; for
        // example, a saved full path under another package name fails both tests and is worked out
        // again.
        if (cacheDBPath != null && (cacheDBPath.equals(DB_NAME) || cacheDBPath.equals(DB_SDCARD_PATH))) {
            return cacheDBPath;
        }

        // 如果没有存储权限,数据库存私有
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A bare name makes SQLiteOpenHelper keep the file in the app's default database
            // folder.
            PreferenceUtil.putString(context, "oblalio_core_user_db_path", DB_NAME);
            return DB_NAME;
        }

        // The parent folder must exist before SQLite can create the file at the full path.
        File file = new File(VELVONEX_PATH);
        if(!file.exists()){
            file.mkdirs();
        }

        PreferenceUtil.putString(context, "oblalio_core_user_db_path", DB_SDCARD_PATH);
        return DB_SDCARD_PATH;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DbHelper  onCreate");
        // Each table uses if not exists, so running this on a file that already has the tables
        // leaves them as they are.
        db.execSQL("create table if not exists " + TABLE_NAME_USER +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_account varchar(32) not null ," +
                " password varchar(32) not null," +
                "time int not null);");

        db.execSQL("create table if not exists " + TABLE_NAME_ANALYSIS_EVENT +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "createTime int not null ," +
                " event varchar(64) not null," +
                " userName varchar(64) not null ," +
                " isUploader bit(1) not null);");

//        createTime   创建时间
//        event   事件名称
//        isUploader   是否上传，表示用户是否已经将该事件成功上传服务器

        db.execSQL("create table if not exists " + TABLE_NAME_PAY_ORDER_STATUS +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "order_no varchar(32) not null ," +
                " status varchar(32) not null," +
                " account_token varchar(32) not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper  onUpgrade");
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
