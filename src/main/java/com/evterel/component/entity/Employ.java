/*
 * Looks up one user row by id in the SQLite file "em.db", whose helper creates the t_employ table
 * the first time the database is opened.
 */
package com.evterel.component.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evterel.component.app.XApp;

/**
 * The signed-in user as kept in the local database (table t_employ).
 */
public class Employ {

    public long id;
    public String name;
    public String phone;

    /**
     * The stored user with this id, or null.
     */
    public static Employ findByID(Long id) {
        // Each call opens its own helper and connection, and closes both the cursor and the
        // database before returning, so callers hold nothing open.
        SQLiteDatabase db = new DbHelper(XApp.getInstance()).getReadableDatabase();
        // The id is passed as a bound argument rather than spliced into the SQL text.
        Cursor cursor = db.rawQuery("SELECT id, name, phone FROM t_employ WHERE id = ?",
                new String[]{String.valueOf(id)});
        Employ employ = null;
        if (cursor.moveToFirst()) {
            employ = new Employ();
            // Column indexes follow the SELECT order: 0 id, 1 name, 2 phone.
            employ.id = cursor.getLong(0);
            employ.name = cursor.getString(1);
            employ.phone = cursor.getString(2);
        }
        cursor.close();
        db.close();
        return employ;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Version 1 with an empty onUpgrade, so raising the version number would leave the
            // existing table unchanged.
            super(context, "em.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS t_employ (id INTEGER PRIMARY KEY, name TEXT, phone TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
