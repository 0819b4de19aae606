/*
 * Keeps text drafts and their image paths in one SQLite table, and getInstance hands back one
 * shared helper. add and update join the paths with commas and set LastDate to the current time in
 * whole seconds. get reads every row back, splits the paths and turns the seconds into a Date. Ids
 * come from the AUTOINCREMENT key, and update and delete match rows by them.
 */
package cn.nordenex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * 草稿数据库辅助类 用来操作草稿数据库
 *
 */
public class DraftDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Draft.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "Drafts";
	/**
	 * Order matters because get reads columns by index: 0 Id, 1 Message, 2 ImagePath, 3 LastDate.
	 */
	public static final String[] SESSION_COLS = new String[] { "Id", "Message", "ImagePath", "LastDate" };

	public static class DraftInfo
	{
		public int id;
		public String message;
		public ArrayList<String> imagePaths;
		public Date date;

		public DraftInfo(int id, String message, ArrayList<String> imagePaths, Date date)
		{
			this.id = id;
			this.message = message;
			this.imagePaths = imagePaths;
			this.date = date;
		}
	}

	private static DraftDBHelper helper = null;
	private static final Object sync = new Object();

	/**
	 * Double-checked locking: the second null test stops two threads that both passed the first
	 * test from each building a helper.
	 */
	public static DraftDBHelper getInstance(Context context) {
		if (helper == null) {
			synchronized (sync) {
				if (helper == null)
					helper = new DraftDBHelper(context);
			}
		}

		return helper;
	}

	private DraftDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表语句
		String mTableSql = "CREATE TABLE `" + TABLE_NAME + "` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `Message` VARCHAR," +
				"`ImagePath` VARCHAR,`LastDate` INTEGER) ";
		db.execSQL(mTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version bump drops the table, losing every saved draft, before recreating it empty.
		db.execSQL("drop table " + TABLE_NAME);
		this.onCreate(db);
	}

	/**
	 * Returns every draft in the order the query yields them and never returns null; an empty
	 * table gives an empty list.
	 */
	public ArrayList<DraftInfo> get() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, SESSION_COLS, null, null, null, null, null, null);

		ArrayList<DraftInfo> list = null;

		try {
			list = new ArrayList<DraftInfo>();
			while (cursor.moveToNext()) {
				ArrayList<String> imagePaths = new ArrayList<String>();
				// 图片路径以逗号分隔存储
				String[] storedPaths = cursor.getString(2).isEmpty() ? new String[0] : cursor.getString(2).split(",");
				// An empty ImagePath gives no paths and "a.jpg,b.jpg" gives two, so a stored path
				// must not itself contain a comma.
				if (storedPaths != null && storedPaths.length > 0)
					for (String path : storedPaths)
						imagePaths.add(path);
				// LastDate 以秒为单位存储
				DraftInfo draftInfo = new DraftInfo(cursor.getInt(0),
						cursor.getString(1),
						imagePaths,
						new Date(cursor.getLong(3) * 1000));
				list.add(draftInfo);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	public void add(String message, ArrayList<String> imagePaths)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues map = new ContentValues();
		map.put("Message", message);
		boolean isFirst = true;
		StringBuilder stringBuilder = new StringBuilder();
		// A comma goes only before each path after the first, so [a, b] becomes "a,b"; an empty
		// list stores "", which get reads back as no paths.
		for (String path : imagePaths)
		{
			if (!isFirst)
				stringBuilder.append(",");
			else
				isFirst = false;
			stringBuilder.append(path);
		}
		map.put("ImagePath", stringBuilder.toString());
		// Stored in seconds, not milliseconds; get multiplies by 1000 to rebuild the Date.
		map.put("LastDate", System.currentTimeMillis() / 1000);
		db.insert(TABLE_NAME, null, map);
	}

	/**
	 * Rewrites the message, paths and LastDate of the row whose Id matches; an unknown id changes
	 * no row.
	 */
	public void update(int id, String message, ArrayList<String> imagePaths) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues map = new ContentValues();
		map.put("Message", message);
		boolean isFirst = true;
		StringBuilder stringBuilder = new StringBuilder();
		for (String path : imagePaths)
		{
			if (!isFirst)
				stringBuilder.append(",");
			else
				isFirst = false;
			stringBuilder.append(path);
		}
		map.put("ImagePath", stringBuilder.toString());
		map.put("LastDate", System.currentTimeMillis() / 1000);
		db.update(TABLE_NAME, map, "Id=?", new String[] { String.valueOf(id) });
	}

	public void delete(int id)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, "Id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Deletes every row but keeps the table, and AUTOINCREMENT ids continue rather than restart.
	 */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
}
