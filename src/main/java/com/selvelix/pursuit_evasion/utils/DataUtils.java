/*
 * Wraps the app's SQLite database, reached through one MySQLiteOpenHelper, for three tables:
 * PUR_EVASION, a list of people keyed by PE_NUMBER that is bulk-loaded from maps and looked up by
 * number; HISTORY_DATA, check records read back as ICInfo objects with optional filters and
 * paging; and TIME, which holds the last update time. Most write paths open the writable database,
 * do their work and close it before returning. The query helpers leave the database open because
 * the returned Cursor still reads from it, so each caller closes the cursor instead. The
 * transactional bulk loaders compile one insert statement per call and run every row in one
 * transaction, so a failed load leaves the table as it was.
 */
package com.selvelix.pursuit_evasion.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.selvelix.pursuit_evasion.data.ICInfo;
import com.selvelix.pursuit_evasion.db.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtils {
	/**
	 * Shared by every method; each call asks it for a database rather than holding one open
	 * between calls.
	 */
	private MySQLiteOpenHelper m_helper = null;
	public DataUtils(Context context) {
		m_helper = new MySQLiteOpenHelper(context);
	}
	
	/**
	 * Adds one check record; returns the new row id, or -1 when the insert fails.
	 */
	public long inputNewData(ContentValues values) {
		
		return _input("HISTORY_DATA", values);
	}
	
	/**
	 * Inserts each map as a PUR_EVASION row without a transaction, so each insert stands alone and
	 * a failing row does not undo earlier ones. A missing key stores NULL rather than failing.
	 * Source keys NAME and NUMBER go to PE_NAME and PE_NUMBER; the other keys match their column
	 * names.
	 */
	public void inputDatas(List<Map<String,String>> listData) {
		SQLiteDatabase db = m_helper.getWritableDatabase();
		for (Map<String,String> map : listData) {
			ContentValues cv = new ContentValues();
			cv.put("PE_NAME", map.get("NAME"));
			String num = map.get("NUMBER");
			cv.put("PE_NUMBER", num);
			String addr = map.get("PE_ADDR");
			cv.put("PE_ADDR", addr);//地址
			String lgsy = map.get("PE_LGSY");
			cv.put("PE_LGSY", lgsy);
			String ssd = map.get("PE_SSD");
			cv.put("PE_SSD", ssd);//所属地
			String lxmj = map.get("PE_LXMJ");
			cv.put("PE_LXMJ", lxmj);//联系民警
			String lxmjdh = map.get("PE_LXMJDH");
			cv.put("PE_LXMJDH", lxmjdh);//联系电话		
			String bz = map.get("PE_BZ");
			cv.put("PE_BZ", bz);//备注
			db.insert("PUR_EVASION", null, cv);
		}
		db.close();
	}
	
	/**
	 *通过ID获取Ic卡信息
	 * @param _ID
	 * @return
	 */
	public ICInfo getIcInfo(String _ID) {
		// "1 == 1" is always true, so with a null or empty id there is no filter and the first row
		// of the whole table is returned; the AND clause is appended only for a non-empty id.
		String selection = "1 == 1";
		String[] selectionArgs = null;
		if (_ID != null && !"".equals(_ID)) {
			selection += (" AND _ID" 
					+ " = ?");
			selectionArgs = new String[] { _ID };
		} 		
		Cursor cursor = _query("HISTORY_DATA", selection, selectionArgs);
		if (cursor != null) {
			// Created before moving the cursor, so an id with no row gives an empty ICInfo, not
			// null; null comes back only when the query yields no cursor.
			ICInfo icinfo = new ICInfo();
			if (cursor.moveToFirst()) {
				   String _id = cursor.getString(cursor.getColumnIndex(
						   "_ID"));
				   String ic_num = cursor.getString(cursor.getColumnIndex(
						   "PE_NUMBER"));
			       String ic_name = cursor.getString(cursor.getColumnIndex(
			    		   "PE_NAME"));
			       String ic_address = cursor.getString(cursor.getColumnIndex(
			    		   "PE_ADDR"));
			       String sex_str = cursor.getString(cursor.getColumnIndex(
			    		   "PE_SEX"));
			       String birthday = cursor.getString(cursor.getColumnIndex(
			    		   "PE_BRITH_DAY"));
			       String nation_str = cursor.getString(cursor.getColumnIndex(
			    		   "PE_NATION"));
			       String check_time = cursor.getString(cursor.getColumnIndex(
			    		   "PE_CHECK_TIME"));		      
			       String time_out = cursor.getString(cursor.getColumnIndex(
			    		   "PE_CHECK_TIME_SS"));
			       String sign_office = cursor.getString(cursor.getColumnIndex(
			    		   "PE_OFFICE"));
			       String use_day = cursor.getString(cursor.getColumnIndex(
			    		   "PE_USE_DAY"));
			       String cp_pinyin = cursor.getString(cursor.getColumnIndex(
			    		   "CP_PINYIN"));
			       int status = cursor.getInt(cursor.getColumnIndex(
			    		   "PE_CHECK_STATUS"));
			       byte[] img_array = cursor.getBlob(cursor.getColumnIndex(
			    		   "PE_PHOTO"));
			       if (img_array != null) {
			    	   // The photo is decoded into a Bitmap here, while the list queries below
			    	   // keep the raw bytes.
			    	   Bitmap bmp = BitmapFactory.decodeByteArray(
			    			   img_array, 0, img_array.length);
			    	   icinfo.setBitmap(bmp);
			       }
			       icinfo.set_id(_id);
			       icinfo.setName(ic_name);
			       icinfo.setAddress(ic_address);
			       icinfo.setSex(sex_str);
			       icinfo.setBirth(birthday);
			       icinfo.setId_num(ic_num);
			       icinfo.setNation_str(nation_str);
			       icinfo.setCheck_time(check_time);
			       icinfo.setCheck_time_ss(time_out);
			       icinfo.setSign_office(sign_office);
			       icinfo.setUse_day(use_day);
			       icinfo.setPinyin(cp_pinyin);
			       icinfo.setStatus(status);     
			}
			cursor.close();
			return icinfo;
		}
		return null;
	}
	
	
	/**
	 * 批量删除 带事物
	 * @param listId
	 * @return
	 */
	public long delDataByTransaction(List<String> listId) {		
	   // Sums the rows removed across all ids, or 0 when anything fails, since a failure rolls
	   // every delete back.
	   long lResult = 0;
       SQLiteDatabase db = m_helper.getWritableDatabase(); 
       try {
	      db.beginTransaction();
	      for(String id : listId) {
		     String sql = "delete from HISTORY_DATA"
				+ " where _ID = ?";
		     // Compiled again for each id; index 1 fills the single placeholder.
		     SQLiteStatement stmt = db.compileStatement(sql);	  
		     stmt.bindString(1, String.valueOf(id));
		     // For example, ids "3" and "7" each matching one row give 1 + 1 = 2; an id with no
		     // row adds 0.
		     long rtn = stmt.executeUpdateDelete();
		     lResult += rtn;	
	      } 
	      db.setTransactionSuccessful();
	   } catch (Exception e){
		   // The exception skips setTransactionSuccessful, so endTransaction rolls back all
		   // deletes and 0 matches the table's state.
		   lResult = 0;
	    }finally{
		  try {
			    db.endTransaction();	       
		  	    db.close();	       
		    } catch (Exception e2) {
		    	lResult = 0;
			}
		}
		return lResult;   
	}
	
	public void delDuplicateNumbers() {
		SQLiteDatabase delDB = m_helper.getWritableDatabase();	
		try {
			// Keeps, for each PE_NUMBER, only the row with the smallest _ID: rows 4, 9 and 12
			// sharing one number leave only row 4. GROUP BY puts all NULL numbers in one group, so
			// only the lowest of those survives.
			String sql = "delete from PUR_EVASION where _ID not in ( select min(_ID) from "
				+"PUR_EVASION group by PE_NUMBER )";			
			SQLiteStatement stmt = delDB.compileStatement(sql);
			delDB.beginTransaction();
			// Its return value is not used; the delete is committed only if no exception is
			// thrown.
			stmt.executeInsert();
			delDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
			    delDB.endTransaction();
			    delDB.close();
			} catch (Exception e2) {
			}
	     }	
    } 
	   
	public boolean clearAll() {
		// True only when at least one row was removed, so clearing an already empty table returns
		// false.
		return delData() > 0;
	}
	
	//清空数据重新入库
	public boolean inputDatas21(List<Map<String,String>> listData) {
		// Always clears the table before loading.
		return inputDatas2(listData, true);
	}
	
	public boolean inputDatas2(List<Map<String,String>> listData,boolean bDelTable) {
		// Null or empty input returns false before the database is opened, so the table is not
		// cleared even when bDelTable is true.
		if (listData == null || listData.size() <= 0) 
			return false;
		
		boolean bflag = false;
		SQLiteDatabase db = m_helper.getWritableDatabase();
		 try {
			String sql = "insert into PUR_EVASION" 
			+ "(PE_NAME,PE_NUMBER"
		    + ",PE_ADDR,PE_LGSY" 
		    + ",PE_SSD,PE_LXMJ"
		    + ",PE_LXMJDH,PE_BZ)"
			+ " values(?,?,?,?,?,?,?,?)";			
			// Compiled once and rebound for every row; each bindString replaces the previous row's
			// value at that index.
			SQLiteStatement stmt = db.compileStatement(sql);
			db.beginTransaction();
			//删除以前的数据
			if (bDelTable) {
				// Inside the transaction, so the clear is undone when the inserts fail.
				db.delete("PUR_EVASION", null, null);
			}
			int i = 0;
			for (Map<String,String> map : listData) {
				++i;
				// Logs the 1-based index of the row about to be inserted.
				Log.e("TRYZ", "---------index--------" + i);
				// bindString throws on null, so a missing map key aborts the whole load; the catch
				// returns false and the transaction, the clear included, rolls back.
				stmt.bindString(1, map.get("NAME"));
				stmt.bindString(2, map.get("NUMBER"));
				String addr = map.get("PE_ADDR");				
				stmt.bindString(3, addr);//地址
				String lgsy = map.get("PE_LGSY");
				stmt.bindString(4, lgsy);
				String ssd = map.get("PE_SSD");				
				stmt.bindString(5, ssd);//所属地
				String lxmj = map.get("PE_LXMJ");		
				stmt.bindString(6, lxmj);//联系民警
				String lxmjdh = map.get("PE_LXMJDH");
				stmt.bindString(7, lxmjdh);//联系电话		
				String bz = map.get("PE_BZ");
				stmt.bindString(8, bz);//备注
				long rtn = stmt.executeInsert();
				// executeInsert returns -1 for an insert that fails without throwing; returning
				// here skips setTransactionSuccessful, so the finally block rolls back every row,
				// the clear included.
				if (rtn < 0) {
					return bflag;
				}
			}			
			db.setTransactionSuccessful();
			bflag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
				  try {
					    db.endTransaction();
					    db.close() ;
				   } catch (Exception e2) {
				}
		   }
		return bflag;
	}
	
	/***
	 *   分批数据在一个事务内批量入库
	 * @param listData
	 * @return
	 */
	public boolean inputDatas3(List<List<Map<String,String>>> listData,boolean bDelTable) { 
		// Same load as inputDatas2, but the rows arrive as a list of batches that are inserted in
		// order.
		if (listData == null || listData.size() <= 0) 
			return false;
			
		boolean bflag = false;
		SQLiteDatabase db = m_helper.getWritableDatabase();
	   try {
			String sql = "insert into PUR_EVASION" 
			+ "(PE_NAME,PE_NUMBER"
		    + ",PE_ADDR,PE_LGSY" 
		    + ",PE_SSD,PE_LXMJ"
		    + ",PE_LXMJDH,PE_BZ)"
			+ " values(?,?,?,?,?,?,?,?)";			
			SQLiteStatement stmt = db.compileStatement(sql);
			db.beginTransaction();
			//清空 原表PUR_EVASION数据，
			if(bDelTable){
				db.delete("PUR_EVASION", null, null);
			}
			// All batches share one transaction, with the clear; a single failing row discards
			// every batch and undoes the clear.
			for (List<Map<String,String>> list : listData) {
				for(Map<String,String> map : list){
					stmt.bindString(1, map.get("NAME"));
					stmt.bindString(2, map.get("NUMBER"));
					String addr = map.get("PE_ADDR");				
					stmt.bindString(3, addr);//地址
					String lgsy = map.get("PE_LGSY");
					stmt.bindString(4, lgsy);
					String ssd = map.get("PE_SSD");				
					stmt.bindString(5, ssd);//所属地
					String lxmj = map.get("PE_LXMJ");		
					stmt.bindString(6, lxmj);//联系民警
					String lxmjdh = map.get("PE_LXMJDH");
					stmt.bindString(7, lxmjdh);//联系电话		
					String bz = map.get("PE_BZ");
					stmt.bindString(8, bz);//备注
					long rtn = stmt.executeInsert();
					// Same early return as in inputDatas2: the transaction ends unmarked and every
					// batch is rolled back.
					if (rtn < 0) {
						return bflag;
					}
				}
			}
			db.setTransactionSuccessful();
			bflag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			  try {
				    db.endTransaction();
				    db.close() ;
			   } catch (Exception e2) {
			}
	    }
		return bflag;
	}
	
	/**
	 * Appends rows without clearing the table, with the same all-or-nothing transaction and
	 * null-value failure as inputDatas2.
	 */
	public boolean inputRawData(List<Map<String,String>> listData){
		if (listData == null || listData.size() <= 0) 
			return false;
	
		boolean bflag = false;
		SQLiteDatabase db = m_helper.getWritableDatabase();
	   try {
			String sql = "insert into PUR_EVASION" 
			+ "(PE_NAME,PE_NUMBER"
		    + ",PE_ADDR,PE_LGSY" 
		    + ",PE_SSD,PE_LXMJ"
		    + ",PE_LXMJDH,PE_BZ)"
			+ " values(?,?,?,?,?,?,?,?)";			
			SQLiteStatement stmt = db.compileStatement(sql);
			db.beginTransaction();
			for (Map<String,String> map : listData) {				
				stmt.bindString(1, map.get("NAME"));
				stmt.bindString(2, map.get("NUMBER"));
				String addr = map.get("PE_ADDR");				
				stmt.bindString(3, addr);//地址
				String lgsy = map.get("PE_LGSY");
				stmt.bindString(4, lgsy);
				String ssd = map.get("PE_SSD");				
				stmt.bindString(5, ssd);//所属地
				String lxmj = map.get("PE_LXMJ");		
				stmt.bindString(6, lxmj);//联系民警
				String lxmjdh = map.get("PE_LXMJDH");
				stmt.bindString(7, lxmjdh);//联系电话		
				String bz = map.get("PE_BZ");
				stmt.bindString(8, bz);//备注
				long rtn = stmt.executeInsert();
				if (rtn < 0) {
					return bflag;
				}
			}
			db.setTransactionSuccessful();
			bflag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			  try {
				    db.endTransaction();
				    db.close() ;
			   } catch (Exception e2) {
			}
	    }
		return bflag;
	}
	
	//分页查询，检查逃犯
	public List<ICInfo> getInfosByLimit(String pe_number,
			String check_time, String name, int pageIndex,int pageCount) {
		// Each non-empty filter adds a LIKE clause with %value% substring matching; args are added
		// in the same order as the ? placeholders, the name twice for its two.
		String selection = " 1 == 1 ";
		List<String> args = new ArrayList<String>();
		// SQLite reads "LIMIT a,b" as offset a, count b, so pageIndex is a row offset: pageIndex
		// 20 with pageCount 10 gives LIMIT 20,10, skipping the 20 newest matches and returning the
		// next 10.
		String strLimit = "" + String.valueOf(pageIndex) + ","
				+ String.valueOf(pageCount);
		if(!TextUtils.isEmpty(pe_number)) {
			selection += " AND PE_NUMBER LIKE ?";
			args.add("%" + pe_number + "%");
		}
		
		if(!TextUtils.isEmpty(check_time)) {
			selection += " AND PE_CHECK_TIME LIKE ?";
			args.add("%" + check_time + "%");
		}
		
		if(!TextUtils.isEmpty(name)) {
			selection += " AND (CP_PINYIN LIKE ? OR PE_NAME LIKE ?)";
			args.add("%" + name + "%");
			args.add("%" + name + "%");
		}
		
		SQLiteDatabase db = m_helper.getReadableDatabase();
		// The inner query picks only the matching _IDs, newest first and limited; the outer query
		// then reads full rows, photo included, for just those ids and sorts again, since IN keeps
		// no order.
		String tsql =  "SELECT _ID"
		               + " FROM HISTORY_DATA"
		               + " WHERE " + selection 
		               + " ORDER BY _ID DESC"
		               + " LIMIT " + strLimit;
		
		String sql= "SELECT * FROM HISTORY_DATA"
		    + " WHERE  _ID in(" +tsql +") ORDER BY _ID DESC";
		
		long s = System.currentTimeMillis();
		// Every placeholder sits in the inner query, so the args array lines up with them.
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
		Log.e("TRYZ", "----------time---" + (System.currentTimeMillis() - s));
		if (cursor != null ) {
			List<ICInfo> listIcInfo = new ArrayList<ICInfo>();
			while (cursor.moveToNext()) {
				ICInfo icinfo = new ICInfo();
			   String _id = cursor.getString(cursor.getColumnIndex(
					   "_ID"));
			   String ic_num = cursor.getString(cursor.getColumnIndex(
					   "PE_NUMBER"));
		       String ic_name = cursor.getString(cursor.getColumnIndex(
		    		   "PE_NAME"));
		       String ic_address = cursor.getString(cursor.getColumnIndex(
		    		   "PE_ADDR"));
		       String sex_str = cursor.getString(cursor.getColumnIndex(
		    		   "PE_SEX"));
		       String birthday = cursor.getString(cursor.getColumnIndex(
		    		   "PE_BRITH_DAY"));
		       String nation_str = cursor.getString(cursor.getColumnIndex(
		    		   "PE_NATION"));
		       String check_time2 = cursor.getString(cursor.getColumnIndex(
		    		   "PE_CHECK_TIME"));		      
		       String time_out = cursor.getString(cursor.getColumnIndex(
		    		   "PE_CHECK_TIME_SS"));
		       String sign_office = cursor.getString(cursor.getColumnIndex(
		    		   "PE_OFFICE"));
		       String use_day = cursor.getString(cursor.getColumnIndex(
		    		   "PE_USE_DAY"));
		       int status = cursor.getInt(cursor.getColumnIndex(
		    		   "PE_CHECK_STATUS"));
		       byte[] img_array = cursor.getBlob(cursor.getColumnIndex(
		    		   "PE_PHOTO"));
		       String py = cursor.getString(cursor.getColumnIndex(
		    		   "CP_PINYIN"));
		       // The photo is kept as raw bytes, not decoded.
		       if (img_array != null) {
		    	   icinfo.setBitmapArray(img_array);		    	   
		       }
		       icinfo.set_id(_id);
		       icinfo.setName(ic_name);
		       icinfo.setAddress(ic_address);
		       icinfo.setSex(sex_str);
		       icinfo.setBirth(birthday);
		       icinfo.setId_num(ic_num);
		       icinfo.setNation_str(nation_str);
		       icinfo.setCheck_time(check_time2);
		       icinfo.setCheck_time_ss(time_out);
		       icinfo.setStatus(status);
		       icinfo.setSign_office(sign_office);
		       icinfo.setUse_day(use_day);
		       icinfo.setPinyin(py);
		       listIcInfo.add(icinfo);
			}
			Log.e("TRYZ", "----------time--0-" + (System.currentTimeMillis() - s));
			
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
			
			return listIcInfo;
		}
		return null;
	}
	
	
	/***
	 * 得到所有数据（不读取照片）
	 * @return
	 */
	public List<ICInfo> getAllInfos() {
		
		// Reads every HISTORY_DATA row, newest _ID first, without filters or paging.
		SQLiteDatabase db = m_helper.getReadableDatabase();
		String tsql =  "SELECT * FROM HISTORY_DATA"
		               + " ORDER BY _ID DESC";	
		Cursor cursor = db.rawQuery(tsql, null);
		if (cursor != null ) {
			List<ICInfo> listIcInfo = new ArrayList<ICInfo>();
			while (cursor.moveToNext()) {
				ICInfo icinfo = new ICInfo();
			   String _id = cursor.getString(cursor.getColumnIndex(
					   "_ID"));
			   String ic_num = cursor.getString(cursor.getColumnIndex(
					   "PE_NUMBER"));
		       String ic_name = cursor.getString(cursor.getColumnIndex(
		    		   "PE_NAME"));
		       String ic_address = cursor.getString(cursor.getColumnIndex(
		    		   "PE_ADDR"));
		       String sex_str = cursor.getString(cursor.getColumnIndex(
		    		   "PE_SEX"));
		       String birthday = cursor.getString(cursor.getColumnIndex(
		    		   "PE_BRITH_DAY"));
		       String nation_str = cursor.getString(cursor.getColumnIndex(
		    		   "PE_NATION"));
		       String check_time = cursor.getString(cursor.getColumnIndex(
		    		   "PE_CHECK_TIME"));		      
		       String time_out = cursor.getString(cursor.getColumnIndex(
		    		   "PE_CHECK_TIME_SS"));
		       String sign_office = cursor.getString(cursor.getColumnIndex(
		    		   "PE_OFFICE"));
		       String use_day = cursor.getString(cursor.getColumnIndex(
		    		   "PE_USE_DAY"));
		       int status = cursor.getInt(cursor.getColumnIndex(
		    		   "PE_CHECK_STATUS"));
		       // The photo column is not read, so img_array stays null and no ICInfo here gets
		       // photo bytes.
		       byte[] img_array = null;
		       String py = cursor.getString(cursor.getColumnIndex(
		    		   "CP_PINYIN"));
		       if (img_array != null) {
		    	   icinfo.setBitmapArray(img_array);		    	   
		       }
		       icinfo.set_id(_id);
		       icinfo.setName(ic_name);
		       icinfo.setAddress(ic_address);
		       icinfo.setSex(sex_str);
		       icinfo.setBirth(birthday);
		       icinfo.setId_num(ic_num);
		       icinfo.setNation_str(nation_str);
		       icinfo.setCheck_time(check_time);
		       icinfo.setCheck_time_ss(time_out);
		       icinfo.setStatus(status);
		       icinfo.setSign_office(sign_office);
		       icinfo.setUse_day(use_day);
		       icinfo.setPinyin(py);
		       listIcInfo.add(icinfo);
			}		
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}			
			return listIcInfo;
		}
		return null;
	}
	
	/**
	 * 查询 逃犯检查记录 总条数
	 * @param number
	 * @param check_time
	 * @param name
	 * @return
	 */
	public int getIcCardCounts(String number,String check_time,String name) {
		// Same filters as getInfosByLimit but without LIMIT, so the result is the total number of
		// matching records across all pages.
		String selection = " 1 == 1 ";
		List<String> args = new ArrayList<String>();
		if(!TextUtils.isEmpty(number)) {
			selection += " AND PE_NUMBER LIKE ?";
			args.add("%" + number + "%");
		}
		
		if(!TextUtils.isEmpty(check_time)) {
			selection += " AND PE_CHECK_TIME LIKE ?";
			args.add("%" + check_time + "%");
		}
		
		if(!TextUtils.isEmpty(name)) {
			selection += " AND (CP_PINYIN LIKE ? OR PE_NAME LIKE ?)";
			args.add("%" + name + "%");
			args.add("%" + name + "%");
		}
		SQLiteDatabase db = m_helper.getReadableDatabase();
		String sql = "SELECT _ID" 
		             + " FROM HISTORY_DATA"
		             + " WHERE " + selection;
		Cursor cs = db.rawQuery(sql, args.toArray(new String[0]));
		if(cs == null) {
			return 0;
		}
		// The count is the number of rows the cursor holds.
		int count = cs.getCount();
		cs.close();
		return count;
	}
	
	/**
	 * 得到上次更新时间
	 * @return
	 */
	public String getUpdateTime() {
		// Returned unchanged when the TIME table has no rows or the query gives no cursor.
		String updatetime = "03-04 16:44";
		Cursor cs = _query("TIME",null);
		if (cs != null ) {
			// With several rows, the last one read wins.
			while (cs.moveToNext()) {
				String time = cs.getString(cs.getColumnIndex("TIME"));
				updatetime = time;
			}
			if(cs != null) {
				cs.close();
				cs = null;
			}
			
			return updatetime;
		}		
		return updatetime;
	}
	
	/**
	 * 更新上次更新时间
	 * @param oldTime
	 * @param newTime
	 * @return
	 */
	public int updateTime(String oldTime,String newTime) {
		// Rewrites every TIME row whose value equals oldTime and returns how many changed, 0 when
		// none matches.
		ContentValues cv = new ContentValues();
		cv.put("TIME", newTime);
		
		String selection = " TIME = ?";
		// String.valueOf on a null String yields the text "null", which is then matched literally.
		return _update("TIME",cv, selection,
				new String[] { String.valueOf(oldTime) });
	}
	
	/**
	 * Adds a TIME row; returns its row id, or -1 on failure.
	 */
	public long inputTime(String updatetime) {
		ContentValues cv = new ContentValues();
		cv.put("TIME", updatetime);
		return _input("TIME", cv);
	}
	
	public String checkIcCard(String pe_number) {
		// Exact PE_NUMBER match; with several matching rows the last one's PE_LGSY is returned,
		// and "" when there is none.
		String selection = " PE_NUMBER = ?";
		Cursor cs = _query("PUR_EVASION",selection,
				new String[] { String.valueOf(pe_number) });
		if (cs != null ) {
			String msg = "";
			while (cs.moveToNext()) {
				msg = cs.getString(cs.getColumnIndex("PE_LGSY"));
			}
			
			cs.close();
			return msg;
		}		
		return "";
	}
	
	public Map<String,String> checkIcCard2(String pe_number) {
		String selection = " PE_NUMBER = ?";
		Cursor cs = _query("PUR_EVASION",selection,
				new String[] { String.valueOf(pe_number) });
		if (cs != null ) {
			// Stays null when no row matches, so an unknown number and a missing cursor both give
			// null; with duplicate numbers each row replaces the map and the last one is returned.
			Map<String,String> map = null;
			while (cs.moveToNext()) {
				map = new HashMap<String, String>();
				String lgsy = cs.getString(cs.getColumnIndex("PE_LGSY"));
				String addr = cs.getString(cs.getColumnIndex("PE_ADDR"));
				String ssd = cs.getString(cs.getColumnIndex("PE_SSD"));
				String lxmj = cs.getString(cs.getColumnIndex("PE_LXMJ"));
				String lxmjdh = cs.getString(cs.getColumnIndex("PE_LXMJDH"));
				String bz = cs.getString(cs.getColumnIndex("PE_BZ"));
				map.put("PE_LGSY", lgsy);
				map.put("PE_ADDR", addr);
				map.put("PE_SSD", ssd);
				map.put("PE_LXMJ", lxmj);
				map.put("PE_LXMJDH", lxmjdh);
				map.put("PE_BZ", bz);
			}			
			cs.close();
			return map;
		}		
		return null;
	}
	
	public String getName(String pe_number){
		String selection = " PE_NUMBER = ?";
		Cursor cs = _query("PUR_EVASION",selection,
				new String[] { String.valueOf(pe_number) });
		if (cs != null ) {
			String name = "";
			// Returns the last matching row's PE_NAME, or "" when the number has no row.
			int icount = cs.getCount();
			while (cs.moveToNext()) {
				name = cs.getString(cs.getColumnIndex("PE_NAME"));
			}			
			cs.close();
			
			if (icount <= 0) 
				name = "";
			return name;
		}	
		return "";
	}
	
	public int getCount() {
		// Counts PUR_EVASION rows by querying all of them.
		Cursor cs = _query("PUR_EVASION",null);
		if (cs == null) {
			return 0;
		}
		int iCount = cs.getCount();
		cs.close();
		return iCount;
	}
	
	/**
	 * 清空PUR_EVASION数据表  的所有数据 
	 * @return
	 */
	public int delData() {
		// A null where clause deletes every row; the result is the number removed.
		return _delete("PUR_EVASION",null);
	}	 
	/**
	 * Each write helper opens the writable database, does one operation and closes it before
	 * returning.
	 */
	private long _input(String tableName, ContentValues values) {
		SQLiteDatabase db = m_helper.getWritableDatabase();
		long lRow = db.insert(tableName, null, values);
		db.close() ;
		return lRow ;
	}
	
	/**
	 * Passes no arguments, so the where clause must hold its values inline.
	 */
	private int _update(String tableName,ContentValues values,String where) {
		SQLiteDatabase db = m_helper.getWritableDatabase();
		int i = db.update(tableName,values,where,null);
		db.close();
		return i;
		
	}
	
	private int _update(String tableName,ContentValues values,String where,String[] whereArgs) {
		SQLiteDatabase db = m_helper.getWritableDatabase();
		int i = db.update(tableName,values,where,whereArgs);
		db.close();
		return i;
	}
	
	private int _delete(String tableName,String where) {
		SQLiteDatabase db = m_helper.getWritableDatabase();
		int lRow = db.delete(tableName, where, null);
		db.close();
		return lRow;
	}
	
	/**
	 * The database stays open because the returned cursor reads from it; the caller must close the
	 * cursor.
	 */
	private Cursor _query(String tableName,String selection) {
		SQLiteDatabase db = m_helper.getReadableDatabase();
		return db.query(tableName, null, selection, null, null, null, null);
	}
	
	private Cursor _query(String tableName,String selection,String[] selectionArgs) {
		SQLiteDatabase db = m_helper.getReadableDatabase();
		return db.query(tableName, null, selection, selectionArgs, null, null, null);
	}
	
	/**
	 * Queries the whole table with no selection, passing the args through as given.
	 */
	private Cursor _queryBySelectionArgs(String tableName,String[] selectionArgs) {
		SQLiteDatabase db = m_helper.getReadableDatabase();
		return db.query(tableName, null, null, selectionArgs, null, null, null);
	}
	//分页查询  -- reserve
	private Cursor _queryByLimit(String tableName,String selection,String limit) {
		SQLiteDatabase db = m_helper.getReadableDatabase();
	    // The limit string is used as the SQL LIMIT, with the newest _ID first.
	    return db.query(tableName,null, selection, null, null, null," _ID desc",limit);
	}
}
