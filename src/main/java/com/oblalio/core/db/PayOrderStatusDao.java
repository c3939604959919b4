/*
 * Stores, lists and deletes pay order records in one table, each holding an order number, a status
 * and an account token. Every call opens the database through DbManager and closes it again before
 * returning.
 */
package com.oblalio.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.core.common.bean.PayOrderStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付状态存储表
 */
public class PayOrderStatusDao {
    private static PayOrderStatusDao sInstance;

    public static PayOrderStatusDao getInstance() {
        if (null == sInstance) {
            sInstance = new PayOrderStatusDao();
        }
        return sInstance;
    }

    /**
     * Returns true when insert gives a row id and false when it gives -1; the same order number
     * can be added twice because the column has no unique constraint.
     */
    public boolean add(String orderNo, String status, String accountToken) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("order_no", orderNo);
        values.put("status", status);
        values.put("account_token", accountToken);
        long rt = db.insert(DbHelper.TABLE_NAME_PAY_ORDER_STATUS, null, values);
        values.clear();
        DbManager.getInstance().closeDatabase();
        return rt != -1;
    }

    public List<PayOrderStatus> findAll() {
        List<PayOrderStatus> data = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // With no order clause the rows come back in no guaranteed order.
        Cursor cursor = db.query(DbHelper.TABLE_NAME_PAY_ORDER_STATUS,
                new String[]{"order_no", "status","account_token"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Skips rows whose order number is empty or equals the placeholder account name that
            // UserDao keeps in the user table.
            if (!cursor.getString(0).equals(UserDao.CUR_ACCOUNT) && !cursor.getString(0).equals("")) {
                PayOrderStatus payOrderStatus = new PayOrderStatus();
                payOrderStatus.setOrder_no(cursor.getString(0));
                payOrderStatus.setStatus(cursor.getString(1));
                payOrderStatus.setAccount_token(cursor.getString(2));

                data.add(payOrderStatus);
            }
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return data;
    }
    /**
     * 删除已知订单
     * @param orderNo 订单号
     * @return true 成功 false 失败
     */
    public boolean delete(String orderNo) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // Deletes every row with that order number and returns true if at least one row went.
        int row = db.delete(DbHelper.TABLE_NAME_PAY_ORDER_STATUS, "order_no=?", new String[] {orderNo});
        DbManager.getInstance().closeDatabase();
        return row != 0;
    }
}
