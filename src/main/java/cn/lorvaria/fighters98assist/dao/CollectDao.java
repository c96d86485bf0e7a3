/*
 * Stores and reads saved entries in the collect table through the shared DBHelper. Each method
 * takes a handle from DBHelper.getDataBase as ReadDB or WritDB and works inside a transaction. It
 * returns the handle through closeDataBase with the same type, so DBHelper's reader count and
 * write flag move back. getCollectList returns every row and queryCollectData at most one, since
 * aid is the primary key; saveCollectData inserts one row and delete removes one. Reads hand back
 * an empty or partial list when something throws; writes log SQLException through LogUtil.
 */
package cn.lorvaria.fighters98assist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.fighters98assist.data.CollectData;
import cn.lorvaria.fighters98assist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库辅助类
 * 
 * 
 */
public class CollectDao {

	private final Context context;
	/**
	 * Shared instance from getInstance, built once from the first caller's Context.
	 */
	private static CollectDao collectDao = null;
	/**
	 * Separate static field from the one in AddDataDao, but both end up pointing at the same
	 * DBHelper singleton.
	 */
	private static DBHelper openHelper = null;

	public CollectDao(Context context) {
		this.context = context;
		// Only the first instance created initialises DBHelper; later ones reuse the stored
		// helper.
		if (openHelper == null) {
			DBHelper.init(context);
			openHelper = DBHelper.getInstance();
		}
	}

	public static CollectDao getInstance(Context context) {
		if (collectDao == null)
			collectDao = new CollectDao(context);
		return collectDao;
	}

	// 查询collect数据库
	@SuppressLint("NewApi")
	public List<CollectData> getCollectList() {
		List<CollectData> DataList = new ArrayList<CollectData>();
		try {
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.ReadDB);
			db.beginTransaction();
			// No WHERE and no ORDER BY, so every saved row comes back in the order SQLite returns
			// it.
			Cursor cursor = db.rawQuery(
					"select aid, title, shorttitle, desc, pubdate, litpic, arcurl from collect ",
					new String[] {});
			// One CollectData per row; an empty table gives an empty list.
			while (cursor.moveToNext()) {
				CollectData collectData = new CollectData();
				collectData.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				collectData.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				collectData.setShortTitle(cursor.getString(cursor
						.getColumnIndex("shorttitle")));
				collectData.setDesc(cursor.getString(cursor
						.getColumnIndex("desc")));
				collectData.setPubdate(cursor.getString(cursor
						.getColumnIndex("pubdate")));
				collectData.setLitpic(cursor.getString(cursor
						.getColumnIndex("litpic")));
				collectData.setArcurl(cursor.getString(cursor
						.getColumnIndex("arcurl")));
				DataList.add(collectData);
			}
			cursor.close();
			// Nothing is written, so this only lets endTransaction close the transaction without a
			// rollback.
			db.setTransactionSuccessful();
			db.endTransaction();
			// ReadDB matches the getDataBase call above, so DBHelper's reader count drops again.
			openHelper.closeDataBase(DBHelper.ReadDB, db);
		} catch (Exception e) {
			e.toString();
		}
		return DataList;
	}

	/**
	 * 保存资讯
	 * 
	 * @param collectData
	 */
	@SuppressLint("NewApi")
	public synchronized void saveCollectData(CollectData collectData) {
		try {
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.WritDB);
			db.beginTransaction();
			try {
				db.execSQL(
						"insert into collect(aid, title, shorttitle, desc, pubdate, litpic, arcurl) values(?,?,?,?,?,?,?) ",
						new Object[] { collectData.getAid(), collectData.getTitle(),
								collectData.getShortTitle(), collectData.getDesc(),
								collectData.getPubdate(), collectData.getLitpic(),
								collectData.getArcurl() });
				db.setTransactionSuccessful();
			} finally {
				// Runs on failure too: the insert rolls back and the write flag in DBHelper is
				// cleared, letting waiting readers continue.
				db.endTransaction();
				openHelper.closeDataBase(DBHelper.WritDB, db);
			}
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * Removes the collect row with this aid; if none exists nothing changes and no error is
	 * raised.
	 */
	public void delete(int aid) {
		try {
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.WritDB);
			db.beginTransaction();
			try {
				String sql = "delete from collect where aid = " + aid;
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Runs after the finally block, so the write handle is released only once
			// endTransaction has returned.
			openHelper.closeDataBase(DBHelper.WritDB, db);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * Returns a list of zero or one entry, since aid is the primary key; e.g. aid 5 gives "...
	 * from collect where aid=5". An empty list means the entry is not stored.
	 */
	public List<CollectData> queryCollectData(int aid) {
		List<CollectData> DataList = new ArrayList<CollectData>();
		try {
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.ReadDB);
			db.beginTransaction();
			Cursor cursor = db.rawQuery(
					"select aid, title, shorttitle, desc, pubdate, litpic, arcurl from collect where aid="
							+ aid, new String[] {});
			while (cursor.moveToNext()) {
				CollectData collectData = new CollectData();
				collectData.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				collectData.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				collectData.setShortTitle(cursor.getString(cursor
						.getColumnIndex("shorttitle")));
				collectData.setDesc(cursor.getString(cursor
						.getColumnIndex("desc")));
				collectData.setPubdate(cursor.getString(cursor
						.getColumnIndex("pubdate")));
				collectData.setLitpic(cursor.getString(cursor
						.getColumnIndex("litpic")));
				collectData.setArcurl(cursor.getString(cursor
						.getColumnIndex("arcurl")));
				DataList.add(collectData);
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			openHelper.closeDataBase(DBHelper.ReadDB, db);
		} catch (Exception e) {
			e.toString();
		}
		return DataList;
	}
}
