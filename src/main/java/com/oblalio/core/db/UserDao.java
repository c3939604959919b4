/*
 * Keeps saved accounts in the user table. It can add them, change a password or timestamp, delete
 * them, look one up by name, and list them either unordered or newest timestamp first. Every
 * method opens the database through DbManager and closes it again before returning, so no call
 * holds the database open for the next. Building the singleton makes sure a placeholder row named
 * CUR_ACCOUNT with an empty password exists. Both list methods hide that row, along with any row
 * with an empty account name.
 */
package com.oblalio.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理存放在本地数据库的用户数据
 */
public class UserDao {

    /**
     * Reserved name of the placeholder row; PayOrderStatusDao also filters its rows on this value.
     */
    public static final String CUR_ACCOUNT = "cur";

    private static UserDao sInstance;

    public static UserDao getInstance() {
        if (null == sInstance) {
            sInstance = new UserDao();
        }
        return sInstance;
    }

    /**
     * Runs one lookup and possibly one insert, so the first getInstance call already touches the
     * database.
     */
    private UserDao() {
        if (!findUserAccount(CUR_ACCOUNT)) {
            add(CUR_ACCOUNT, "");
        }
    }

    /**
     * Stamps the row with the current unix time; a second add with the same name makes another row
     * because user_account is not unique.
     */
    public boolean add(String username, String password) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_account", username);
        values.put("password", password);
        values.put("time", TimeUtil.unixTime());
        long rowId = db.insert(DbHelper.TABLE_NAME_USER, null, values);
        values.clear();
        DbManager.getInstance().closeDatabase();
        return rowId != -1;
    }

    public boolean delete(String username) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        int row = db.delete(DbHelper.TABLE_NAME_USER, "user_account=?", new String[] {username});
        DbManager.getInstance().closeDatabase();
        return row != 0;
    }

    /**
     * Touches every row with that name, which moves the account to the front of
     * findAllByTimeOrder.
     */
    public boolean updateTime(String username) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("time", TimeUtil.unixTime());
        int row = db.update(DbHelper.TABLE_NAME_USER, values, "user_account=?", new String[] {username});
        values.clear();
        DbManager.getInstance().closeDatabase();
        return row != 0;
    }

    /**
     * Returns false when no row matched; a missing account is not inserted.
     */
    public boolean update(String username, String password) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("password", password);
        values.put("time", TimeUtil.unixTime());
        int row = db.update(DbHelper.TABLE_NAME_USER, values, "user_account=?", new String[] {username});
        values.clear();
        DbManager.getInstance().closeDatabase();
        return row != 0;
    }

    public boolean findUserAccount(String username) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
                new String[]{"password"},
                "user_account=?",
                new String[]{username},
                null,
                null,
                null);
        // Only whether a row exists matters; the selected password is never read.
        if (cursor.moveToNext()) {
            cursor.close();
            DbManager.getInstance().closeDatabase();
            return true;
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return false;
    }

    public String findPassword(String username) {
        // The empty string is also the not-found result, so a missing account and a stored empty
        // password look the same, and with duplicate rows the first one the cursor gives wins.
        String result = "";
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
                new String[]{"password"},
                "user_account=?",
                new String[]{username}
                , null,
                null,
                null
        );
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return result;
    }

    public List<UserInfo> findAll() {
        List<UserInfo> data = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // With no order clause the rows come back in no guaranteed order.
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
                new String[]{"user_account", "password"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!cursor.getString(0).equals(CUR_ACCOUNT) && !cursor.getString(0).equals("")) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(cursor.getString(0));
                userInfo.setPassword(cursor.getString(1));
                data.add(userInfo);
            }
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return data;
    }

    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> data = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
                new String[]{"user_account", "password"},
                null, null, null, null, "time desc");
        while (cursor.moveToNext()) {
            if (!cursor.getString(0).equals(CUR_ACCOUNT) && !cursor.getString(0).equals("")) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(cursor.getString(0));
                userInfo.setPassword(cursor.getString(1));
                data.add(userInfo);
            }
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return data;
    }
}
