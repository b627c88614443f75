/*
 * The SDK's database: one login record per user, replaced at each sign-in.
 */
package com.dalrevex.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrevex.sdk.db.entity.LoginRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class DataRepository extends SQLiteOpenHelper {

    /**
     * The cached helper, replaced whenever getInstance is given a different application context.
     */
    private static DataRepository instance;
    private final Context appContext;

    private DataRepository(Context context) {
        // Opens or creates "union_sdk.db" at schema version 1; onCreate runs on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, "union_sdk.db", null, 1);
        appContext = context;
    }

    /** One repository per application, so a new application gets its own. */
    public static synchronized DataRepository getInstance(Context context) {
        Context app = context.getApplicationContext();
        // != compares identity; the stored context is already the application context, so calls
        // from any Activity of the same app reuse one helper.
        if (instance == null || instance.appContext != app) {
            instance = new DataRepository(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id as primary key is what lets the CONFLICT_REPLACE insert keep one row per user;
        // getLoginRecords reads columns by position, so this column order must stay.
        db.execSQL("CREATE TABLE login_record (user_id TEXT PRIMARY KEY, login_type TEXT, token TEXT, name TEXT, last_login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveLoginRecord(LoginRecordEntity record) {
        ContentValues values = new ContentValues();
        values.put("user_id", record.userId);
        values.put("login_type", record.loginType);
        values.put("token", record.token);
        values.put("name", record.name);
        values.put("last_login_time", record.lastLoginTime);
        // On a duplicate user_id the old row is deleted and the new one inserted, so user "u1"
        // signing in again leaves a single u1 row with the newer token and time.
        getWritableDatabase().insertWithOnConflict("login_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Newest first. */
    public List<LoginRecordEntity> getLoginRecords() {
        List<LoginRecordEntity> list = new ArrayList<>();
        // Null columns select every column in table order, which the index-based getters below
        // rely on; try-with-resources closes the cursor, and an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query("login_record", null, null, null, null, null, "last_login_time DESC")) {
            while (cursor.moveToNext()) {
                LoginRecordEntity record = new LoginRecordEntity();
                record.userId = cursor.getString(0);
                record.loginType = cursor.getString(1);
                record.token = cursor.getString(2);
                record.name = cursor.getString(3);
                // Rows with the same last_login_time come back in no defined order.
                record.lastLoginTime = cursor.getLong(4);
                list.add(record);
            }
        }
        return list;
    }
}
