/*
 * Stores local records in local_records.db. One eagerly created DbManager holds one DaoSession.
 * Each insertOrReplace call opens the database through the application context, creates the table
 * if it is missing, writes one row and closes the database. MyApplication must have run onCreate
 * first, because getAppContext depends on it.
 */
package app.core.module.common.data.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;

/**
 * The app's record database, local_records.db.
 */
public class DbManager {

    private static final DbManager instance = new DbManager();

    private final DaoSession daoSession = new DaoSession();

    public static DbManager getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static class DaoSession {

        /**
         * Stores the record, replacing the row with the same id; a record without an id gets a
         * new row.
         */
        public void insertOrReplace(LocalRecord record) {
            // Mode 0 is Context.MODE_PRIVATE; try-with-resources closes the database after every
            // single write.
            try (SQLiteDatabase db = MyApplication.getAppContext().openOrCreateDatabase("local_records.db", 0, null)) {
                db.execSQL("CREATE TABLE IF NOT EXISTS local_record (id INTEGER PRIMARY KEY, is_point INTEGER, "
                        + "m_desc TEXT, m_other TEXT)");
                ContentValues values = new ContentValues();
                // A null id is stored as NULL in the INTEGER PRIMARY KEY column, so SQLite assigns
                // the next rowid; that new id is not written back into the record.
                values.put("id", record.getId());
                // SQLite has no boolean type, so the flag is stored as 1 or 0.
                values.put("is_point", record.getIsPoint() ? 1 : 0);
                values.put("m_desc", record.getMDesc());
                values.put("m_other", record.getMOther());
                // With CONFLICT_REPLACE, an existing row with the same id is deleted and the new
                // one inserted. A result of -1 means the insert failed.
                if (db.insertWithOnConflict("local_record", null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    throw new IllegalStateException("record not stored");
                }
            }
        }
    }
}
