/*
 * Drives the watch-list import and query screens end to end under Robolectric. Each test seeds one
 * entry before launch and imports a text, encrypted, or Excel file through the menu's delete/keep
 * dialog and a faked document picker. It then waits for the count label and the loading overlay,
 * and queries numbers through the status field or DataUtils. The pick helpers need a launched main
 * activity, and a content stream is registered only for files that exist.
 */
package com.selvelix.pursuit_evasion;

import static com.selvelix.pursuit_evasion.AppDriver.run;
import static com.selvelix.pursuit_evasion.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.selvelix.pursuit_evasion.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@RunWith(RobolectricTestRunner.class)
public class WatchListTest {
	static final String HEADER = "XM,SFZH,LGSY,DZ,SSD,LXMJ,LXMJDH,BZ";
	static final String ZHANG = "张三,650102199001020012,在逃,解放路1号,天山区,李警官,13800000000,备注";
	static final String LI = "李四,650102199001020034,吸毒";

	Activity main;

	@Before
	public void start() throws Exception {
		// No card file is named, so the ICard stub reports no card while the import screens are
		// tested.
		System.clearProperty("icard.file");
		// The seeded entry is why a keep-import of one row counts two, and why this number reads
		// 正常 after a delete-import.
		MainActyTest.watch("王五", "650102198001010011", "在逃", "");
		main = AppDriver.launch().get();
	}

	static File external(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	/** Menu 导入校验库, the delete/keep choice, then the picker answers with the file's document. */
	void pick(boolean delete, String name) throws Exception {
		// The external-storage document URI is built from the encoded file name; a stream is
		// registered only for an existing file, so an unwritten name such as watch.csv resolves to
		// nothing.
		Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A" + Uri.encode(name));
		if (external(name).exists()) {
			shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(external(name)));
		}
		pick(delete, uri);
	}

	void pick(boolean delete, Uri answer) {
		AppDriver.menu(main, 0);
		assertEquals("导入校验库时，是否删除历史导入的数据？", AppDriver.dialogText(R.id.message));
		// The positive button means delete old entries and the negative button means keep them.
		AppDriver.dialogButton(delete ? R.id.positiveButton : R.id.negativeButton);
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The picker intent is answered with RESULT_OK and the chosen URI, as a document picker
		// would answer.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(answer));
	}

	boolean loaded(int count) throws Exception {
		// This polls for up to 4000 ms and needs both the updated count text and the hidden
		// overlay, so a count shown while loading still runs does not pass.
		return AppDriver.runUntil(4000, () -> text(main, R.id.show_count_tv).equals("共有" + count + "条校验库信息")
				&& main.findViewById(R.id.imageView1_layt).getVisibility() == View.GONE);
	}

	String check(String number) {
		((EditText) main.findViewById(R.id.sfzh_et)).setText(number);
		main.findViewById(R.id.query_iv).performClick();
		return text(main, R.id.status_tv);
	}

	static void write(String name, String... lines) throws Exception {
		external(name).getParentFile().mkdirs();
		// Lines are joined with CRLF and encoded as GB2312, so the importer must handle that line
		// ending and charset.
		Files.write(external(name).toPath(), String.join("\r\n", lines).getBytes("GB2312"));
	}

	@Test
	public void importTextDeletesOrKeepsOldEntries() throws Exception {
		write("watch.txt", HEADER, ZHANG);
		// The header row and one data row are imported while the seeded entry is kept, which gives
		// two entries.
		pick(false, "watch.txt");
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView1_layt).getVisibility());
		assertTrue(loaded(2));
		assertTrue(text(main, R.id.point_tv).matches("校验库库更新时间:\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("5秒后开启扫描功能！", text(main, R.id.warn_tv));
		assertEquals("在逃", check("650102199001020012"));
		assertEquals("13800000000", new DataUtils(main).checkIcCard2("650102199001020012").get("PE_LXMJDH"));

		write("Download/li.txt", LI);
		// This pick answers with a file URI instead of a content URI, so both URI kinds are
		// exercised.
		pick(true, Uri.fromFile(external("Download/li.txt")));
		assertTrue(loaded(1));
		assertEquals("吸毒", check("650102199001020034"));
		assertEquals("正常", check("650102198001010011"));
	}

	@Test
	public void importEncryptedText() throws Exception {
		byte[] key = "pe123@456".getBytes();
		StringBuilder file = new StringBuilder();
		for (String line : new String[] { ZHANG, LI }) {
			byte[] bytes = line.getBytes("GBK");
			for (int i = 0; i < bytes.length; i++) {
				// The key bytes repeat across each line; with a 9-byte key, byte 10 is XORed with
				// key[10 % 9], which is key[1].
				bytes[i] ^= key[i % key.length];
			}
			// Each encrypted line is Base64-encoded on its own line, and the file has no header
			// row.
			file.append(Base64.getEncoder().encodeToString(bytes)).append("\n");
		}
		Files.write(external("watch.txt.enc").toPath(), file.toString().getBytes("GB2312"));
		pick(true, "watch.txt.enc");
		assertTrue(loaded(2));
		assertEquals("在逃", check("650102199001020012"));
		assertEquals("吸毒", check("650102199001020034"));
		// A stored ID number must not appear in any log message after the import.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("650102199001020012"));
		}
	}

	@Test
	public void importExcelKeepsOldEntries() throws Exception {
		WritableWorkbook book = Workbook.createWorkbook(external("watch.xls"));
		WritableSheet sheet = book.createSheet("逃犯", 0);
		String[][] rows = { { "姓名", "身份证号", "列管事由" }, { "张三", "650102199001020012", "在逃" },
				{ "李四", "650102199001020034", "吸毒" } };
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < 3; c++) {
				sheet.addCell(new Label(c, r, rows[r][c]));
			}
		}
		book.write();
		book.close();
		pick(true, "watch.xls");
		// This waits on the database count instead of the label, with the overlay hidden as well.
		assertTrue(AppDriver.runUntil(4000, () -> new DataUtils(main).getCount() == 3
				&& main.findViewById(R.id.imageView1_layt).getVisibility() == View.GONE));
		assertEquals("5秒后开启扫描功能！", text(main, R.id.warn_tv));
		assertEquals("吸毒", check("650102199001020034"));
	}

	@Test
	public void badLineWrongFileAndCancel() throws Exception {
		write("bad.txt", HEADER, ZHANG, ZHANG + ",多余");
		pick(true, "bad.txt");
		assertTrue(AppDriver.runUntil(3000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
				&& AppDriver.dialogText(R.id.message).contains("第3行")));
		assertTrue(loaded(1));
		run(1500);
		// The update label must still show this fixed stamp after the rejected import.
		assertEquals("校验库库更新时间:03-04 16:44", text(main, R.id.point_tv));

		// Picks of files that do not exist leave the count at one.
		pick(true, Uri.fromFile(external("missing.txt")));
		assertTrue(loaded(1));
		pick(true, Uri.fromFile(external("missing.xls")));
		assertTrue(loaded(1));

		Map<String, String> noReason = new HashMap<String, String>();
		noReason.put("NAME", "赵六");
		noReason.put("NUMBER", "650102198001010022");
		// A row without a reason field is rejected: inputDatas2 returns false and nothing is
		// added.
		assertFalse(new DataUtils(main).inputDatas2(Collections.singletonList(noReason), true));
		assertEquals(1, new DataUtils(main).getCount());

		pick(false, "watch.csv");
		assertEquals("选择的文件不正确", ShadowToast.getTextOfLatestToast());

		AppDriver.menu(main, 0);
		AppDriver.dialogButton(R.id.negativeButton);
		// A cancelled picker with null data must leave the list unchanged.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("共有1条校验库信息", text(main, R.id.show_count_tv));
		AppDriver.card(RuntimeEnvironment.getApplication().getCacheDir(), "张三", "650102199001020012");
		// A card read must still reach the name field within 1500 ms after the cancelled pick.
		assertTrue(AppDriver.runUntil(1500, () -> text(main, R.id.name_tv).equals("张三")));
	}

	@Test
	public void addOneEntry() throws Exception {
		AppDriver.menu(main, 1);
		Activity add = Robolectric.buildActivity(AddDateActy.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Validation runs in order, so an empty form reports the missing name before the missing
		// ID number.
		add.findViewById(R.id.add_ok_layt).performClick();
		assertEquals("姓名不能为空", AppDriver.dialogText(R.id.title));
		((EditText) add.findViewById(R.id.add_name_tv)).setText("张三");
		add.findViewById(R.id.add_ok_layt).performClick();
		assertEquals("身份证号不能为空", AppDriver.dialogText(R.id.title));
		((EditText) add.findViewById(R.id.add_ic_tv)).setText("650102199001020012");
		((EditText) add.findViewById(R.id.add_lgsy_tv)).setText("在逃");
		((EditText) add.findViewById(R.id.add_lxmjdh_tv)).setText("13800000000");
		add.findViewById(R.id.add_ok_layt).performClick();
		assertEquals("保存成功！", AppDriver.dialogText(R.id.title));
		// The add screen finishes itself within 2000 ms of the save dialog, and the new entry is
		// then queryable.
		run(2000);
		assertTrue(add.isFinishing());
		assertEquals("在逃", check("650102199001020012"));
		assertEquals("13800000000", new DataUtils(main).checkIcCard2("650102199001020012").get("PE_LXMJDH"));
	}
}
