/*
 * Keeps exhibition reminders in a local SQLite table, one row per reminder holding the title,
 * address, reminder time text and exhibition id. A caller builds the adapter with a Context, calls
 * open to get a writable database, then uses createReminder, fetchReminder, updateReminder or
 * delete, and finally calls close. Every data method goes through mDb, which only open sets, so
 * these methods need open to have run first. Fetch and update find a row by _id, while delete
 * matches on the exhibition id.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 展览提醒的本地数据库: 每行一条提醒(展览名, 地址, 提醒时间, 展览id).
 */
public class RemindersDbAdapter {
	private static final String DATABASE_NAME = "reminders.db";
	private static final String DATABASE_TABLE = "reminders";
	/**
	 * Passed to SQLiteOpenHelper; onUpgrade is empty, so raising this number would leave an
	 * existing table as it is.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Autoincremented row key; fetchReminder and updateReminder match on it.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_TITLE = "title";// 展览名
	public static final String KEY_BODY = "body";// 展览地址
	public static final String KEY_DATE_TIME = "reminder_date_time";// yyyy-MM-dd HH:mm
	public static final String KEY_EID = "eid";// 展览id

	/**
	 * Every value column is text, so the exhibition id and the time are stored as strings;
	 * AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
	 */
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " ("
			+ KEY_ROWID + " integer primary key autoincrement, "
			+ KEY_TITLE + " text, "
			+ KEY_BODY + " text, "
			+ KEY_DATE_TIME + " text, "
			+ KEY_EID + " text);";

	private final Context mCtx;
	/**
	 * Created on the first open and kept, so later opens reuse the same helper.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Set by open and used by every data method.
	 */
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Called by SQLiteOpenHelper only when the database file is first created.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public RemindersDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public RemindersDbAdapter open() throws SQLException {
		// 调用方会重复 open, 共用同一个 helper
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(mCtx);
		}
		// Opens the file, or creates it and runs onCreate on first use.
		mDb = mDbHelper.getWritableDatabase();
		// Returning this lets a caller chain the calls, as in new RemindersDbAdapter(ctx).open().
		return this;
	}

	public void close() {
		// Closes the helper's database; a later open reuses the same helper and opens it again.
		mDbHelper.close();
	}

	/**
	 * 新增提醒, 返回行号, 失败返回 -1
	 */
	public long createReminder(String title, String body, String reminderDateTime, String eid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_BODY, body);
		initialValues.put(KEY_DATE_TIME, reminderDateTime);
		initialValues.put(KEY_EID, eid);
		// A null argument is stored as SQL NULL, because no column is declared NOT NULL.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * 按展览id删除(不去了)
	 */
	public boolean delete(String eid) {
		// Removes every row with this eid, so duplicate reminders for one exhibition all go; true
		// when at least one row was deleted.
		return mDb.delete(DATABASE_TABLE, KEY_EID + "=?", new String[] { eid }) > 0;
	}

	/**
	 * 取一条提醒, 游标已移到第一行
	 */
	public Cursor fetchReminder(long rowId) throws SQLException {
		// _id is the primary key, so the result holds at most one row.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_TITLE, KEY_BODY, KEY_DATE_TIME, KEY_EID }, KEY_ROWID + "=?",
				new String[] { String.valueOf(rowId) }, null, null, null, null);
		if (mCursor != null) {
			// On an empty result moveToFirst returns false, but the cursor is still returned, so
			// callers check getCount.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateReminder(long rowId, String title, String body, String reminderDateTime) {
		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, title);
		args.put(KEY_BODY, body);
		args.put(KEY_DATE_TIME, reminderDateTime);
		// The eid is left as it is; the result is true only when a row with rowId was found.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=?",
				new String[] { String.valueOf(rowId) }) > 0;
	}
}
