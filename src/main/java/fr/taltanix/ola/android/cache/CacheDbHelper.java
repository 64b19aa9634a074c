package fr.taltanix.ola.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper de creation et de mise a jour de la base du cache
 *
 */
public class CacheDbHelper extends SQLiteOpenHelper {


    /**
     * Constructeur par defaut
     * @param context                 : context de l'activite principale
     * @param name                    : nom de la base
     * @param factory                 : factory de la connexion database
     * @param version                 : version de la base
     */
    public CacheDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // type has no unique constraint, so putCache keeps one row per type. expiry is text in the
        // DAO's date format, and expiry_logout holds 0 or 1.
        String sql = "CREATE TABLE cache_data (data TEXT NOT NULL, type TEXT NOT NULL, expiry TEXT NOT NULL, expiry_logout INTEGER);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade to any version drops every cached row and rebuilds the table.
        db.execSQL("DROP TABLE cache_data;");
        onCreate(db);
    }

}
