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

public class AddDataDao {
	private final Context context;
	private static AddDataDao collectDao = null;
	private static DBHelper openHelper = null;//使用单例

	public AddDataDao(Context context) {
		this.context = context;
		if (openHelper == null) {
			DBHelper.init(context);
			openHelper = DBHelper.getInstance();
		}
	}

	public static AddDataDao getInstance(Context context) {
		if (collectDao == null)
			collectDao = new AddDataDao(context);
		return collectDao;
	}
	//查询adverdata数据库
	@SuppressLint("NewApi")
	public List<AdverData> getCollectList(String packagename) {
		List<AdverData> DataList = new ArrayList<AdverData>();
		try {
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.ReadDB);
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select aid, url, litpic, name, token,status from adverdata where litpic=?",
					new String[] { packagename });
			while (cursor.moveToNext()) {
				AdverData collectData = new AdverData();
						collectData.setAid(cursor.getInt(cursor
						.getColumnIndex("aid")));
						collectData.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
						collectData.setLitpic(cursor.getString(cursor
						.getColumnIndex("litpic")));
						collectData.setName(cursor.getString(cursor
						.getColumnIndex("name")));
						collectData.setToken(cursor.getString(cursor
						.getColumnIndex("token")));
						collectData.setStatus(cursor.getInt(cursor
						.getColumnIndex("status")));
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



	/**
	 * 保存
	 * 
	 * @param collectData
	 */
	@SuppressLint("NewApi")
	public synchronized void saveAdverData(AdverData collectData, int status) {
		try {
			SQLiteDatabase db = openHelper.getDataBase(DBHelper.WritDB);
			db.beginTransaction();
			try {
				db.execSQL(
						"insert into adverdata(aid, url, litpic, name, token,status) values(?,?,?,?,?,?) ",
						new Object[] { collectData.getAid(), collectData.getUrl(),
								collectData.getLitpic(), collectData.getName(),
								collectData.getToken(), status });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				openHelper.closeDataBase(DBHelper.WritDB, db);
			}

		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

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
			openHelper.closeDataBase(DBHelper.WritDB, db);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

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
