/*
 * Keeps a short list of recently watched channels in a local SQLite table, one row per channel
 * holding the channel id, a language code and an autoincrement key. addRecentChannel first deletes
 * any earlier row for the same channel, then trims one row when more than eleven remain, and then
 * inserts the new row, so a rewatched channel moves to the newest position instead of appearing
 * twice. Each helper opens and closes the database on its own, so these steps run one after
 * another and never share a connection.
 */
package com.evvatec.tvapp.data.db_helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHandler.class.getSimpleName();
    private Context mContext;

    // All Static variables
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "yupptv_tvapp";

    // Recent channel table name
    private static final String TABLE_RECENT_CHANNEL = "recent_channel";

    // Recent channel table column names
    private static final String KEY_ID_AUTO = "id_auto";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_LANG_CODE = "lang_code";

    /**
     * id_auto grows with every insert, so its order is the insertion order; channel_id has no
     * uniqueness constraint, which is why duplicates are cleared in code before each insert.
     */
    private static final String CREATE_TABLE_RECENT_CHANNEL = "CREATE TABLE "
            + TABLE_RECENT_CHANNEL + "(" + KEY_ID_AUTO + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_CHANNEL_ID + " INTEGER, "
            + KEY_LANG_CODE + " TEXT "
            + ")";

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        db.execSQL(CREATE_TABLE_RECENT_CHANNEL);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL(DROP_TABLE + TABLE_RECENT_CHANNEL);
        // Any stored recent channels are lost when the version goes up; the table comes back
        // empty.
        onCreate(db);
    }

    public void addRecentChannel(int channelId, String langCode) {
        deleteExistingRecentChannel(channelId);
        // With twelve rows stored, one is deleted and the insert brings the count back to twelve;
        // with eleven, none is deleted and the insert makes twelve, so the table levels off at
        // twelve rows.
        if (getRecentChannelCount() > 11) {
            deleteLastRecentChannel();
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CHANNEL_ID, channelId);
        values.put(KEY_LANG_CODE, langCode);
        db.insert(TABLE_RECENT_CHANNEL, null, values);
        db.close();
    }

    private void deleteLastRecentChannel() {
        // There is no ORDER BY, so the row removed is whichever one the table scan yields first.
        String selectQuery = "SELECT " + KEY_ID_AUTO + " FROM " + TABLE_RECENT_CHANNEL + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        deleteRecentChannel(Integer.parseInt(cursor.getString(0)));
        cursor.close();
        db.close();
    }

    private void deleteExistingRecentChannel(int channelId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Passing null for the columns selects every column, so index 0 below is id_auto, the
        // first declared column.
        Cursor cursor = db.query(TABLE_RECENT_CHANNEL, null, KEY_CHANNEL_ID + "=?",
                new String[]{String.valueOf(channelId)}, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        // Only the first match is deleted; addRecentChannel keeps at most one row per channel
        // because it always calls this before inserting.
        deleteRecentChannel(Integer.parseInt(cursor.getString(0)));
        cursor.close();
        db.close();
    }

    public int getRecentChannelCount() {
        // Counts by loading every row and taking the cursor's size.
        String countQuery = "SELECT * FROM " + TABLE_RECENT_CHANNEL;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }

    public void deleteRecentChannel(int id_auto) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RECENT_CHANNEL, KEY_ID_AUTO + " = ?",
                new String[]{String.valueOf(id_auto)});
        db.close();
    }

}
