/*
 * Robolectric tests of the history list. Each test seeds HISTORY_DATA rows directly through the
 * app's SQLite helper, opens the list from item 2 of the main menu, and then drives search,
 * paging, the detail screen, deletion and Excel export. Each test launches a fresh main screen
 * with the card file property cleared, so no scan adds rows of its own. The list fills in on the
 * app's own threads, so the helpers advance the looper until the loading dialog closes before they
 * read rows.
 */
package com.selvelix.pursuit_evasion;

import static com.selvelix.pursuit_evasion.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvelix.pursuit_evasion.data.ICInfo;
import com.selvelix.pursuit_evasion.db.MySQLiteOpenHelper;
import com.selvelix.pursuit_evasion.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Main screen launched before each test; openList opens the history list through this
	 * activity's menu.
	 */
	Activity main;

	@Before
	public void start() throws Exception {
		System.clearProperty("icard.file");
		main = AppDriver.launch().get();
	}

	/**
	 * Inserts count identical rows in a single transaction, which keeps the 10001-row paging test
	 * fast.
	 */
	static void records(int count, String name, String pinyin, String number, String time) {
		SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < count; i++) {
			ContentValues cv = new ContentValues();
			cv.put("PE_NAME", name);
			cv.put("CP_PINYIN", pinyin);
			cv.put("PE_NUMBER", number);
			cv.put("PE_SEX", "男");
			cv.put("PE_NATION", "汉");
			cv.put("PE_BRITH_DAY", "1990 年 01 月 02 日 ");
			cv.put("PE_ADDR", "天山区");
			cv.put("PE_OFFICE", "天山分局");
			cv.put("PE_USE_DAY", "2015.03.04--2035.03.04");
			cv.put("PE_CHECK_TIME", time);
			cv.put("PE_CHECK_TIME_SS", time + ":30");
			// The status depends on the number: one ending in 11 gets 1, a watch-list hit, and any
			// other number gets 0.
			cv.put("PE_CHECK_STATUS", number.endsWith("11") ? 1 : 0);
			db.insert("HISTORY_DATA", null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	Activity openList() throws Exception {
		AppDriver.menu(main, 2);
		// visible() attaches the window so the ListView lays out its children, which the later
		// getChildAt call needs; run(100) lets the loading start.
		Activity list = Robolectric.buildActivity(ListDatasActy.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
		AppDriver.run(100);
		return list;
	}

	static ListView listView(Activity list) {
		return (ListView) list.findViewById(R.id.show_id_lv);
	}

	/** The listed rows, once the list's loading dialog has closed. */
	static int rows(Activity list) throws Exception {
		// Waits on whichever dialog was shown last. A cap of 5 s of app time makes a stuck load
		// fail this assertion instead of hanging the test.
		assertTrue(AppDriver.runUntil(5000, () -> !ShadowDialog.getLatestDialog().isShowing()));
		return listView(list).getAdapter().getCount();
	}

	static View row(Activity list, int position) {
		// Builds the row view from the adapter instead of the ListView's children, so any position
		// can be read, including positions off screen.
		return listView(list).getAdapter().getView(position, null, listView(list));
	}

	static void query(Activity list, String number, String name, String time) {
		((EditText) list.findViewById(R.id.query_ic_card_et)).setText(number);
		((EditText) list.findViewById(R.id.query_name_et)).setText(name);
		((EditText) list.findViewById(R.id.query_time_et)).setText(time);
		// Each query reloads the list, so callers call rows afterwards to wait for the reload to
		// finish.
		list.findViewById(R.id.query_btn).performClick();
	}

	@Test
	public void listAndSearchHistory() throws Exception {
		records(1, "张三", "zhangsan", "650102199001020012", "2026-12-15 09:00");
		records(1, "王五", "wangwu", "650102198001010011", "2026-12-16 10:00");
		Activity list = openList();
		// Row 0 is the record with the later check time, so the list is ordered newest first.
		assertEquals(2, rows(list));
		String first = AppDriver.screen(row(list, 0));
		assertTrue(first, first.contains("姓名:王五\n身份证号:650102198001010011\n性别:男\n民族:汉\n出生日期:1990 年 01 月 02 日 \n"
				+ "住址:天山区\n有效期:2015.03.04--2035.03.04\n签发机关:天山分局\n2026-12-16 10:00"));

		// The number search matches a substring: 99001 appears only inside the first record's
		// number.
		query(list, "99001", "", "");
		assertEquals(1, rows(list));
		assertTrue(AppDriver.screen(row(list, 0)).startsWith("姓名:张三\n"));
		// The name search matches the pinyin column, with a partial "wang", as well as the Chinese
		// name itself.
		query(list, "", "wang", "");
		assertEquals(1, rows(list));
		query(list, "", "张", "");
		assertEquals(1, rows(list));
		// The time search takes a day string that matches only the later record.
		query(list, "", "", "2026-12-16");
		assertEquals(1, rows(list));
		query(list, "", "", "");
		assertEquals(2, rows(list));

		((EditText) list.findViewById(R.id.query_ic_card_et)).setText("6501");
		((EditText) list.findViewById(R.id.query_name_et)).setText("wang");
		// The clear button only empties the query fields; the test checks the text and does not
		// wait for a reload.
		list.findViewById(R.id.query_clear_btn).performClick();
		assertEquals("", text(list, R.id.query_ic_card_et));
		assertEquals("", text(list, R.id.query_name_et));
	}

	@Test
	public void loadMorePastOnePage() throws Exception {
		// 10001 rows is one more than a page, so the first load stops at 10000 and load more
		// fetches the last row.
		records(10001, "张三", "zhangsan", "650102199001020012", "2026-12-15 09:00");
		Activity list = openList();
		assertEquals(10000, rows(list));
		list.findViewById(R.id.load_more_tv).performClick();
		assertEquals(10001, rows(list));
	}

	@Test
	public void openOneRecord() throws Exception {
		records(1, "张三", "zhangsan", "650102199001020012", "2026-12-15 09:00");
		Activity list = openList();
		assertEquals(1, rows(list));
		// Tapping a row starts the detail screen, and run(0) then flushes the work it posted, so
		// the fields are filled before they are read.
		row(list, 0).performClick();
		Activity item = Robolectric.buildActivity(ListItmeDataActy.class, shadowOf(list).getNextStartedActivity()).setup().get();
		AppDriver.run(0);
		assertEquals("张三", text(item, R.id.name_content_tv));
		assertEquals("650102199001020012", text(item, R.id.ic_card_num_tv));
		assertEquals("2015.03.04--2035.03.04", text(item, R.id.ic_use_date_content_tv));
		// The detail screen shows the check time with seconds, the form stored in
		// PE_CHECK_TIME_SS, not the minute form the list shows.
		assertEquals("2026-12-15 09:00:30", text(item, R.id.ic_input_time_content_tv));
	}

	@Test
	public void deleteChosenOrAllRecords() throws Exception {
		records(1, "张三", "zhangsan", "650102199001020012", "2026-12-15 09:00");
		records(2, "王五", "wangwu", "650102198001010011", "2026-12-16 10:00");
		Activity list = openList();
		// Three rows: the single record plus the two identical copies of the second one.
		assertEquals(3, rows(list));
		// On the list screen, menu item 2 turns on delete mode and shows the delete button.
		AppDriver.menu(list, 2);
		assertEquals(View.VISIBLE, list.findViewById(R.id.del_tv).getVisibility());
		list.findViewById(R.id.del_tv).performClick();
		// Nothing is chosen yet, so delete only shows a message and removes nothing.
		assertEquals("没有要删除的数据！", AppDriver.dialogText(R.id.message));
		// Row 2 is the oldest record, which is the single one, since the list is newest first.
		// After it is deleted, both remaining rows are the copies, and substring(3) drops the
		// three-character label in front of the name.
		row(list, 2).performClick();
		list.findViewById(R.id.del_tv).performClick();
		assertEquals("是否删除选中的1条信息? ", AppDriver.dialogText(R.id.message));
		AppDriver.dialogButton(R.id.positiveButton);
		assertEquals(2, rows(list));
		assertEquals("王五", AppDriver.screen(row(list, 1)).split("\n")[0].substring(3));

		// The top-left button leaves delete mode. A long press on the first visible row turns it
		// on again, and top_right_del_all_tv then chooses both remaining rows.
		list.findViewById(R.id.top_left_tv).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.del_tv).getVisibility());
		listView(list).getChildAt(0).performLongClick();
		AppDriver.run(0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.del_tv).getVisibility());
		list.findViewById(R.id.top_right_del_all_tv).performClick();
		list.findViewById(R.id.del_tv).performClick();
		assertEquals("是否删除选中的2条信息? ", AppDriver.dialogText(R.id.message));
		AppDriver.dialogButton(R.id.positiveButton);
		assertEquals(0, rows(list));

		records(2, "张三", "zhangsan", "650102199001020012", "2026-12-15 09:00");
		List<String> ids = new ArrayList<String>();
		for (ICInfo info : MainActyTest.history()) {
			ids.add(info.get_id());
		}
		// delDataByTransaction returns how many rows it removed: the two ids read back through
		// history give 2.
		assertEquals(2, new DataUtils(list).delDataByTransaction(ids));
	}

	static Sheet exported() throws Exception {
		// An export writes one file named cp_ plus 14 digits and .xls into pursuit_evasion under
		// external storage. The file is deleted after it is read, so the next export check again
		// finds exactly one file.
		File[] files = new File(Environment.getExternalStorageDirectory(), "pursuit_evasion").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("cp_\\d{14}\\.xls"));
		Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
		files[0].delete();
		return sheet;
	}

	@Test
	public void exportListedAndAllRecords() throws Exception {
		Activity list = openList();
		AppDriver.menu(list, 0);
		// With an empty list, export only shows this message in the dialog title.
		assertEquals("没有要导出的信息数据！", AppDriver.dialogText(R.id.title));

		records(1, "张三", "zhangsan", "650102199001020012", "2026-12-15 09:00");
		records(1, "王五", "wangwu", "650102198001010011", "2026-12-16 10:00");
		// The rows are seeded after the list opened, so this query both reloads the list and
		// filters it down to one record.
		query(list, "", "zhang", "");
		assertEquals(1, rows(list));
		AppDriver.menu(list, 0);
		assertEquals("是否导出列表数据？", AppDriver.dialogText(R.id.title));
		AppDriver.dialogButton(R.id.positiveButton);
		assertTrue(AppDriver.runUntil(5000, () -> AppDriver.dialogText(R.id.title).equals("数据已成功导出！")));
		Sheet sheet = exported();
		// Two sheet rows, the header and the one listed record, show that exporting the list
		// follows the current filter.
		assertEquals(2, sheet.getRows());
		String[] titles = list.getResources().getStringArray(R.array.excel_lab);
		for (int c = 0; c < titles.length; c++) {
			assertEquals(titles[c], sheet.getCell(c, 0).getContents());
		}
		// Column order of an exported row: check time with seconds, name, pinyin, sex, birth date,
		// address, number, office, validity, an empty column, then the status text, with status 0
		// written as 正常.
		String[] row = { "2026-12-15 09:00:30", "张三", "zhangsan", "男", "1990 年 01 月 02 日 ", "天山区",
				"650102199001020012", "天山分局", "2015.03.04--2035.03.04", "", "正常" };
		for (int c = 0; c < row.length; c++) {
			assertEquals(row[c], sheet.getCell(c, 1).getContents());
		}

		AppDriver.menu(list, 1);
		// The confirm dialog for exporting everything can appear only after a delay, so the test
		// waits up to 8 s of app time for it.
		assertTrue(AppDriver.runUntil(8000, () -> AppDriver.dialogText(R.id.title).equals("是否导出全部数据？")));
		AppDriver.dialogButton(R.id.positiveButton);
		assertTrue(AppDriver.runUntil(5000, () -> AppDriver.dialogText(R.id.title).equals("数据已成功导出！")));
		sheet = exported();
		// Three rows, the header and both records, show that exporting everything ignores the
		// filter. Row 1 is the newest record, and its status 1 is written as 逃犯.
		assertEquals(3, sheet.getRows());
		assertEquals("逃犯", sheet.getCell(10, 1).getContents());
	}
}
