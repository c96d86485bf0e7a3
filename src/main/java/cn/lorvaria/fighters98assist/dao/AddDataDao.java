/*
 * Reads and writes the adverdata table, and also reads the collect table, through the one shared
 * DBHelper. Each method asks DBHelper.getDataBase for a ReadDB or WritDB handle and runs its SQL
 * inside a transaction. It then returns the handle through closeDataBase with the same type, so
 * DBHelper's reader count and write flag move back. Reads build a fresh list per call and give it
 * back even when the query throws. Writes log SQLException through LogUtil and return nothing.
 */
package cn.lorvaria.fighters98assist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.fighters98assist.data.AdverData;
import cn.lorvaria.fighters98assist.data.CollectData;
import cn.lorvaria.fighters98assist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is public as well as getInstance, but every instance shares the static
 * openHelper, so all of them work on the same DBHelper.
 */
public class AddDataDao {
	private final Context context;
	/**
	 * Built on the first getInstance call and returned on every later one; the Context from that
	 * first call is the one kept.
	 */
	private static AddDataDao adverDataDao = null;
	private static DBHelper openHelper = null;//使用单例

	public AddDataDao(Context context) {
		this.context = context;
		// openHelper is static, so only the first constructed instance runs DBHelper.init; init
		// itself keeps its first helper and ignores later contexts.
		if (openHelper == null) {
			DBHelper.init(context);
			openHelper = DBHelper.getInstance();
		}
	}

	public static AddDataDao getInstance(Context context) {
		if (adverDataDao == null)
			adverDataDao = new AddDataDao(context);
		return adverDataDao;
	}
	//查询adverdata数据库
	@SuppressLint("NewApi")
	public List<AdverData> getAdverDataList(String litpic) {
		List<AdverData> DataList = new ArrayList<AdverData>();
		try {
			// ReadDB makes getDataBase wait while a write handle is out, then counts this reader
			// until the matching closeDataBase below.
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.ReadDB);
			db.beginTransaction();
			// litpic is bound as a parameter, so it is matched as a literal value, quotes and all.
			Cursor cursor = db.rawQuery("select aid, url, litpic, name, token,status from adverdata where litpic=?",
					new String[] { litpic });
			// Each matching row becomes one AdverData; no match leaves the list empty.
			while (cursor.moveToNext()) {
				AdverData adverData = new AdverData();
						adverData.setAid(cursor.getInt(cursor
						.getColumnIndex("aid")));
						adverData.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
						adverData.setLitpic(cursor.getString(cursor
						.getColumnIndex("litpic")));
						adverData.setName(cursor.getString(cursor
						.getColumnIndex("name")));
						adverData.setToken(cursor.getString(cursor
						.getColumnIndex("token")));
						adverData.setStatus(cursor.getInt(cursor
						.getColumnIndex("status")));
						DataList.add(adverData);
			}
			cursor.close();
			// The transaction only wraps a read, so marking it successful commits nothing; it lets
			// endTransaction finish without a rollback.
			db.setTransactionSuccessful();
			db.endTransaction();
			// Must pass ReadDB, the same type used in getDataBase, so the reader count goes back
			// down.
			openHelper.closeDataBase(DBHelper.ReadDB, db);
		} catch (Exception e) {
			e.toString();
		}
		return DataList;
	}



	/**
	 * 保存
	 * 
	 * @param adverData
	 */
	@SuppressLint("NewApi")
	public synchronized void saveAdverData(AdverData adverData, int status) {
		try {
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.WritDB);
			db.beginTransaction();
			try {
				// aid is the table's integer primary key, so inserting an aid already stored
				// throws SQLException, which is logged below and leaves the old row as it was.
				db.execSQL(
						"insert into adverdata(aid, url, litpic, name, token,status) values(?,?,?,?,?,?) ",
						new Object[] { adverData.getAid(), adverData.getUrl(),
								adverData.getLitpic(), adverData.getName(),
								adverData.getToken(), status });
				db.setTransactionSuccessful();
			} finally {
				// Runs on failure too: without setTransactionSuccessful the insert rolls back, and
				// closeDataBase clears the write flag so readers can go on.
				db.endTransaction();
				openHelper.closeDataBase(DBHelper.WritDB, db);
			}

		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * Removes the adverdata row with this aid; an aid with no row removes nothing. aid is an int,
	 * so the built SQL can only hold a number, e.g. "delete from adverdata where aid = 7".
	 */
	public void delete(int aid) {
		try {
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.WritDB);
			db.beginTransaction();
			try {
				String sql = "delete from adverdata where aid = " + aid;
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Placed after the finally block, so the write handle is handed back only once
			// endTransaction has returned.
			openHelper.closeDataBase(DBHelper.WritDB, db);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * Reads the collect table, not adverdata, the same way CollectDao.queryCollectData does; aid
	 * is the primary key, so the list holds zero or one entry.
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
