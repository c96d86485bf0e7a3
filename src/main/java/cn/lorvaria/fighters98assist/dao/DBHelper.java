/*
 * Opens and versions the app's SQLite file and puts a small read/write gate in front of it. init
 * builds the single helper once, and getInstance returns it, so init must run first or getInstance
 * gives null. getDataBase(ReadDB) waits in 100 ms steps while a writer holds the flag, then counts
 * a reader; getDataBase(WritDB) sets the flag. closeDataBase with the same type undoes each step,
 * and all DAOs share this gate state.
 */
package cn.lorvaria.fighters98assist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 * 
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Type codes for getDataBase and closeDataBase; any other value makes getDataBase return null
	 * and closeDataBase change nothing.
	 */
	public static final int ReadDB = 1;

	public static final int WritDB = 2;


	/**
	 * True while a write handle is out; readers in getDataBase sleep until closeDataBase sets it
	 * back to false.
	 */
	private boolean isLockByExec = false;

	private int isLockByQuery = 0;


	/**
	 * Monitors for getDataBase and closeDataBase. They are separate objects, so a close can run
	 * while a reader sleeps inside getDataBase holding getConnKey, and that is what lets the wait
	 * end.
	 */
	public byte[] getConnKey = new byte[0];

	public byte[] closeConnKey = new byte[0];


	private static final String DBNAME = "miraclewarmassist.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file with a lower version.
	 */
	private static final int VERSION = 2;

	// 单例引用
	private static DBHelper helper = null;

	private DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	public static void init(Context context) {
		if (helper == null)
			helper = new DBHelper(context);
		
	}

	public static DBHelper getInstance() {

		return helper;

	}
	/**
	 * Runs only when the file does not exist yet, and creates both tables.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS collect "
				+ "(aid integer primary key , title varchar(100), shorttitle varchar(100), desc varchar(100), pubdate varchar(100), litpic varchar(100), arcurl varchar(100))");
		db.execSQL("CREATE TABLE IF NOT EXISTS adverdata "
				+ "(aid integer primary key , url varchar(200), litpic varchar(200), name varchar(100), token varchar(100),status integer)");
	}

	/**
	 * Only makes sure adverdata exists, so a version 1 file gains that table; IF NOT EXISTS makes
	 * a rerun harmless, and any exception is ignored.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {

			db.execSQL("CREATE TABLE IF NOT EXISTS adverdata "
					+ "(aid integer primary key , url varchar(200), litpic varchar(200), name varchar(100), token varchar(100),status integer)");

		} catch (Exception ex) {

		}
	}

	/** 获取数据库连接 **/
	public SQLiteDatabase getDataBase(int typeCon) {
		SQLiteDatabase result = null;
		synchronized (this.getConnKey) {
			switch (typeCon) {
			case DBHelper.ReadDB:
				// The wait holds getConnKey, so other getDataBase callers queue behind it until
				// the write flag drops.
				while (this.isLockByExec) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				this.isLockByQuery++;
				result = super.getReadableDatabase();
				break;
			case DBHelper.WritDB:
				this.isLockByExec = true;
				result = super.getWritableDatabase();
				break;
			}
			this.getConnKey.notifyAll();
		}
		return result;
	}

	/** 释放数据库连接 **/
	public void closeDataBase(int typeCon, SQLiteDatabase db) {
		synchronized (this.closeConnKey) {
			switch (typeCon) {
			case DBHelper.ReadDB:
				this.isLockByQuery--;
				break;
			case DBHelper.WritDB:
				this.isLockByExec = false;
				break;
			}
			this.closeConnKey.notifyAll();
		}
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
