/*
 * Reads and writes rows of the cache_data table, one per type key, through a CacheDbHelper built
 * from the database name and version string resources. Callers must run initHelper once, then
 * openReadable or openWritable before any query, insert, update or delete, since those all use the
 * database opened last. Expiry dates are stored as text in a fixed pattern and parsed back on
 * read.
 */
package fr.taltanix.ola.android.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache.CacheDbHelper;
import fr.taltanix.ola.android.dto.cache.SimpleCacheData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe objet standard pour la gestion des requetes en base
 *
 */
public class CacheDao {

    /**
     * Second precision: the milliseconds of an expiry Date are lost on the round trip through
     * text.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private CacheDbHelper dbHelper;

    private SQLiteDatabase database;

    protected Context context;

    public void initHelper() {
        String databaseName = this.context.getString(R.string.database_name);
        String versionString = this.context.getString(R.string.database_version);

        // The version resource must be a decimal integer, or parseInt throws
        // NumberFormatException.
        int versionInt = Integer.parseInt(versionString);
        this.dbHelper = new CacheDbHelper(this.context, databaseName, null,
                versionInt);

    }

    public void openWritable(){
        database = dbHelper.getWritableDatabase();
    }

    public void openReadable(){
        database = dbHelper.getReadableDatabase();
    }

    public long insert(SimpleCacheData simpleCache){
        Date expiry = simpleCache.getExpiry();

        ContentValues values = new ContentValues();
        values.put("data", simpleCache.getData());
        values.put("type", simpleCache.getType());
        values.put("expiry", dateFormat.format(expiry));
        // SQLite stores a Boolean from ContentValues as 1 or 0, which readCursor turns back into a
        // boolean with getInt.
        values.put("expiry_logout", simpleCache.getExpiryOnLogout());

        return database.insert("cache_data", null, values);
    }

    public int update(SimpleCacheData simpleCache){
        Date expiry = simpleCache.getExpiry();

        ContentValues values = new ContentValues();
        values.put("data", simpleCache.getData());
        values.put("expiry", dateFormat.format(expiry));

        // Only data and expiry are rewritten for the matching type; the stored expiry_logout value
        // stays as it was.
        return database.update("cache_data", values, "type=?", new String[] { simpleCache.getType() });
    }

    public SimpleCacheData query(String type){

        String[] columns = new String[]{"data", "type", "expiry", "expiry_logout"};

        Cursor cursor = database.query("cache_data", columns, "type=?", new String[]{ type }, null, null, null);

        return readCursor(cursor);
    }

    private SimpleCacheData readCursor(Cursor cursor) {
        // Only the first matching row is read; an empty result gives null.
        if(cursor.getCount() == 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        SimpleCacheData cache = new SimpleCacheData();
        cache.setData(cursor.getString(0));
        cache.setType(cursor.getString(1));
        cache.setExpiryOnLogout(cursor.getInt(3) == 0 ? false : true);

        try {
            // An expiry that cannot be parsed gives null, so callers treat the entry as missing.
            cache.setExpiry(dateFormat.parse(cursor.getString(2)));
        } catch (ParseException e) {
            Log.e("bacasable", "Impossible de parser la date d'expiration");
            cursor.close();
            return null;
        }

        cursor.close();
        return cache;
    }

    public void deleteByType(String type) {
        database.delete("cache_data", "type=?", new String[]{type});
    }

    public void deleteExpired() {
        // Removes every row flagged as ending with the session, whatever its expiry date.
        database.delete("cache_data", "expiry_logout=?", new String[]{"1"});
    }

}
