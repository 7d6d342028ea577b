/*
 * Owns the SQLite file pe.db at schema version 1. When the file is first created, the framework
 * calls onCreate, which builds three tables: a main record table, a one-column time table and a
 * history table with photo and check-status columns. Callers get database handles from it, and it
 * can also drop a table by name, delete the whole file, or test a table for rows. onUpgrade is
 * empty, so raising VERSION alone leaves existing tables unchanged.
 */
package com.selvelix.pursuit_evasion.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库帮助类
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String PE_DB_NAME = "pe.db";
	public static final String TABLE_NAME = "PUR_EVASION";
	//历史布控数据库表
	public static final String TABLE_NAME_HISTORY = "HISTORY_DATA";
	public static final String TABLE_TIME = "TIME";

	private static final int VERSION = 1;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public MySQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name, factory and version arguments are ignored, so this always opens pe.db with the
		// default cursor factory at VERSION, the same as the one-argument constructor.
		super(context, PE_DB_NAME, null, VERSION);
	}

	public MySQLiteOpenHelper(Context context) {
		
		super(context, PE_DB_NAME, null, VERSION);
	}

	/**
	 * 程序启动之后,只会创建一次
	 */

	public void onCreate(SQLiteDatabase db) {
		// Runs only when pe.db does not exist yet, so a table added here does not reach an
		// existing database.
		createTablePurEvasion(db);
		createTableTime(db);
		createHistoryData(db);
	}

	private void createTablePurEvasion(SQLiteDatabase db) {
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ " (_ID integer primary key autoincrement,"
				+ "PE_NAME VARCHER(40),"
				+ "PE_NUMBER VARCHER(40),"
				+ "PE_ADDR VARCHER(40),"
				+ "PE_LGSY VARCHER(40),"
				+ "PE_SSD VARCHER(40),"
				+ "PE_LXMJ VARCHER(40),"
				+ "PE_LXMJDH VARCHER(20),"
				+ "PE_BZ VARCHER(500))";

		db.execSQL(sql);
	}

	private void createHistoryData(SQLiteDatabase db) {
		String sql = "CREATE TABLE "
				+ TABLE_NAME_HISTORY
				+ " (_ID integer primary key autoincrement,"
				+ "PE_NAME VARCHER(40)," + "PE_SEX VARCHER(2),"
				+ "PE_NUMBER VARCHER(40)," + "PE_NATION VARCHER(40),"
				+ "PE_BRITH_DAY VARCHER(40)," + "PE_ADDR VARCHER(40),"
				+ "PE_OFFICE VARCHER(40)," + "PE_USE_DAY VARCHER(40),"
				+ "PE_PHOTO CLOB," + "PE_CHECK_TIME VARCHER(40),"
				+ "PE_CHECK_TIME_SS VARCHER(40)," + "PE_CHECK_STATUS integer ,"
				+ "CP_PINYIN VARCHER(40))";

		db.execSQL(sql);
	}

	private void createTableTime(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_TIME
				+ " (_ID integer primary key autoincrement," + "TIME VARCHER(40))";

		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// 表结构发生变化的时候,才调用
	}

	/**
	 * tableName is joined straight into the SQL, so it must be a plain table name; without IF
	 * EXISTS, a missing table makes execSQL throw SQLiteException.
	 */
	public void dropTable(String tableName) {
		String dropTable = "DROP TABLE " + tableName;
		SQLiteDatabase db_write = this.getWritableDatabase();
		db_write.execSQL(dropTable);
	}

	public boolean deleteDatabase(Context context) {

		return context.deleteDatabase(PE_DB_NAME);
	}

	public boolean isTableExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			Log.e("sql", "Table name is error");
			return false;
		}
		try {
			// For a missing table, count(*) throws and the catch turns that into false; for an
			// existing table, the result is true only with at least one row, so an empty table
			// also gives false.
			String sql = "select count(*) as c from " + tabName.trim();
			Cursor cursor = this.getReadableDatabase().rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
			cursor.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

}
