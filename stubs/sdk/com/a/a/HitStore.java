/*
 * Stands in for the offline hit store of the bundled AT Internet XiTi tracker, missing from the
 * recovered code. Plain stand-in: a SQLite table of the columns Hit.toContentValues fills, whose
 * row id is the hit's mode (its store key).
 */
package com.a.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HitStore extends SQLiteOpenHelper {

    private static final String TABLE = "hits";

    public HitStore(Context context) {
        super(context, "ATHits.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, time_stamps INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stored with the current time.
     */
    public void store(String url) {
        store(new Hit(url));
    }

    public void store(Hit hit) {
        getWritableDatabase().insert(TABLE, null, hit.toContentValues(0));
    }

    /**
     * Oldest first. Each hit is rebuilt with its row id as mode, so its URL gets "&olt=" and the
     * stored time.
     */
    public List<Hit> getHits() {
        List<Hit> hits = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "url", "time_stamps"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            hits.add(new Hit(cursor.getString(1), cursor.getInt(0), cursor.getLong(2)));
        }
        cursor.close();
        return hits;
    }

    public void delete(int hitId) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(hitId)});
    }
}
