/*
 * Keeps one text value in a one-row SQLite table. onCreate makes the row with "T" when the
 * database file is first created; getRating reads it, and updateRating overwrites it by its fixed
 * id.
 */
package com.renrolin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the rating state in one row: "T" until the user has rated, then what updateRating stored.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "easytouch.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_RATING = "rating";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_VALUE = "value";
    /**
     * Id of the only row; every query and update selects it with "id = ?".
     */
    private static final String RATING_ROW = "1";

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RATING + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_VALUE + " TEXT NOT NULL)");
        // The row is seeded here because updateRating only updates and never inserts, so without
        // this row no rating could be stored.
        db.execSQL("INSERT INTO " + TABLE_RATING + " VALUES (?, ?)", new Object[]{RATING_ROW, "T"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getRating() {
        Cursor cursor = getReadableDatabase().query(TABLE_RATING, new String[]{COLUMN_VALUE},
                COLUMN_ID + " = ?", new String[]{RATING_ROW}, null, null, null);
        try {
            // Falls back to "T" when no row matches, the same value the seeded row starts with;
            // the finally closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : "T";
        } finally {
            cursor.close();
        }
    }

    public void updateRating(String rating) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VALUE, rating);
        getWritableDatabase().update(TABLE_RATING, values, COLUMN_ID + " = ?", new String[]{RATING_ROW});
    }
}
