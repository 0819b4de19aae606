/*
 * Keeps string values under string keys in a single SQLite table. The database is opened in the
 * constructor and reopened on demand by getDb. The inner helper creates the table and reads the
 * outer dbName and dbVersion.
 */
package cn.nordenex.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHttpCache {


    private String dbName = "cache.db";

    private int dbVersion = 1;

    private SQLiteDatabase _db;

    private DatabaseHelper _openHelper = null;

    public SQLiteHttpCache(Context context, String dbName, int version) {
        this.dbName = dbName;
        this.dbVersion = version;
        // Must come after the two assignments above, because the helper's constructor passes the
        // current dbName and dbVersion to SQLiteOpenHelper.
        _openHelper = new DatabaseHelper(context);
        _db = _openHelper.getWritableDatabase();
    }

    public String query(String key) {
        SQLiteDatabase db = getDb();
        String cacheString = null;
        // Returns the first matching row's value, or null when no row matches or the stored value
        // is null.
        Cursor cursor = db.rawQuery(_querySql, new String[]{key});
        if (cursor != null) {

            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                cacheString = cursor.getString(0);
            }
            cursor.close();
        }
        return cacheString;
    }

    public void insertOrUpdate(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        // Tries an update first and inserts only when no row matched, with the transaction
        // committing both steps together. The table has no unique index on key, so writes through
        // this path are what keep one row per key.
        int updatedRows = db.update("cacheTable",
                values,
                "key = ?",
                new String[]{key});
        if (updatedRows <= 0) {
            values.put("key", key);
            db.insert("cacheTable", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void clearCacheDb() {
        getDb().delete("cacheTable", null, null);
    }

    /**
     * Synchronized so that concurrent callers cannot both reopen the database after close.
     */
    public synchronized SQLiteDatabase getDb() {
        if (_db == null || !_db.isOpen()) {
            _db = _openHelper.getWritableDatabase();
        }
        return _db;
    }

    public void close() {
        if (_db != null && _db.isOpen()) {
            _db.close();
        }
    }

    private static final String _querySql = "select value from  cacheTable where key = ?";

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE cacheTable (_id INTEGER PRIMARY KEY, key TEXT, value TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change discards every cached entry rather than migrating it.
            db.execSQL("DROP TABLE IF EXISTS cacheTable");
            onCreate(db);
        }

        @Override
        public synchronized void close() {
            super.close();
        }
    }
}
