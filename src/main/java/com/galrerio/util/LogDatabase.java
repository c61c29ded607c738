/*
 * Keeps one row of timing data, a delay and the amount remaining, in the logs table of tgn.db,
 * opened through DatabaseContext. insertLog clears the table and writes a new row with remaining
 * equal to delay. updateRemaining and getRemaining then write and read the first row. The schema
 * is version 3, and an upgrade drops and recreates the table, losing the stored row.
 */
package com.galrerio.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDatabase extends SQLiteOpenHelper {
    public LogDatabase(Context context) {
        super(new DatabaseContext(context), "tgn.db", null, 3);
    }

    private void clearLogs() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("logs", null, null);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    private Cursor queryLogs() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from logs", null);
        return c;
    }

    public int getLogCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, "logs");
    }

    public void updateRemaining(long remaining) {
        try {
            log("update " + remaining);
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("remaining", remaining);
            Cursor c = queryLogs();
            if (c == null)
                return;
            c.moveToFirst();
            // Targets the first row by its id; because insertLog leaves a single row, this is the
            // row it wrote.
            db.update("logs", values, "id = ? ", new String[]{c.getInt(0)
                    + ""});
            c.close();
        } catch (Exception e) {
        }
    }

    void log(String msg) {
        System.out.println("db :" + msg);
    }

    public boolean insertLog(int delay) {

        // Clearing first keeps the table at one row, which the first-row reads rely on.
        clearLogs();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("delay", delay);
        values.put("remaining", delay);
        db.insert("logs", null, values);
        return true;
    }

    /**
     * Expects insertLog to have stored a row first. Column 2 is remaining, per the schema in
     * onCreate. Example: after insertLog(30) and updateRemaining(12) it returns 12.
     */
    public int getRemaining() {
        Cursor c = queryLogs();
        if (c == null)
            return 0;
        c.moveToFirst();
        int id = c.getInt(0);
        int delay = c.getInt(1);
        int remaining = c.getInt(2);
        c.close();
        log("getremaining " + remaining);
        return remaining;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table logs " + "(id integer primary key, delay integer,remaining integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS logs");
        onCreate(db);
    }
}
