/*
 * Writes tables to .xls files with jxl in two steps. initExcel creates the file with one sheet and
 * a header row. writeObjListToExcel then reopens that file and adds each inner list as a row under
 * the header. Both methods print errors instead of throwing them.
 */
package com.selvelix.pursuit_evasion.excel;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 用 jxl 导出 Excel：initExcel 建表并写表头，writeObjListToExcel 在表头下逐行写数据
 */
public class ExcelUtils {

	public static void initExcel(String fileName, String sheetName, String[] colName) {
		WritableWorkbook workbook = null;
		try {
			workbook = Workbook.createWorkbook(new File(fileName));
			WritableSheet sheet = workbook.createSheet(sheetName, 0);
			for (int col = 0; col < colName.length; col++) {
				sheet.addCell(new Label(col, 0, colName[col]));
			}
			workbook.write();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(workbook);
		}
	}

	/**
	 * 写完后给 handler 发 what=2
	 */
	public static void writeObjListToExcel(List<ArrayList<String>> objList, String fileName, Context c,
			Handler handler) {
		WritableWorkbook workbook = null;
		try {
			File file = new File(fileName);
			// jxl cannot edit a workbook in place, so the existing file is read and a writable
			// copy is created over it. This needs initExcel to have run first; otherwise
			// getWorkbook throws and nothing is written.
			Workbook book = Workbook.getWorkbook(file);
			workbook = Workbook.createWorkbook(file, book);
			book.close();
			WritableSheet sheet = workbook.getSheet(0);
			for (int row = 0; row < objList.size(); row++) {
				List<String> list = objList.get(row);
				for (int col = 0; col < list.size(); col++) {
					// The row offset of 1 skips the header: objList index 0 goes to sheet row 1,
					// and index 1 goes to row 2.
					sheet.addCell(new Label(col, row + 1, list.get(col)));
				}
			}
			workbook.write();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(workbook);
		}
		// Sent after the finally block, so the handler receives what=2 whether or not the write
		// succeeded.
		handler.sendEmptyMessage(2);
	}

	private static void close(WritableWorkbook workbook) {
		if (workbook != null) {
			try {
				workbook.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
