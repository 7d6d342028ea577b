/*
 * Base activity that gives screens short helpers for updating views, starting activities,
 * vibrating, converting to pinyin, opening a file picker and building external storage paths. The
 * view and navigation helpers pass this activity to ActyUtils, and the others call Android or
 * pinyin4j directly. Helpers that take a view id need the subclass's layout to be set first,
 * because the view is looked up in it, as setTextColor does with findViewById.
 */
package com.selvelix.pursuit_evasion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.TextView;

import com.selvelix.pursuit_evasion.utils.ActyUtils;

import java.io.File;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 所有界面的基类：常用的控件操作、界面跳转、震动、拼音与文件路径
 */
public class CommActy extends Activity {

	protected void setTextViewValue(int nVId, String value) {
		ActyUtils.setTextValue(this, nVId, value);
	}

	protected void setViewVisible(int nVId, int visible) {
		ActyUtils.setViewVisible(this, nVId, visible);
	}

	/**
	 * colorRes is a color resource id that getColor resolves, not a color value, and the id must
	 * name a TextView in the current layout.
	 */
	protected void setTextColor(int nVId, int colorRes) {
		((TextView) findViewById(nVId)).setTextColor(getResources().getColor(colorRes));
	}

	protected void setImageViewBitmap(int nVId, Bitmap bm) {
		ActyUtils.setImageBitmap(this, nVId, bm);
	}

	protected void onStartActy(Class<?> clazz) {
		ActyUtils.doStartActy(this, clazz);
	}

	protected void onStartActy(Class<?> clazz, Bundle bundle) {
		ActyUtils.doStartActy(this, clazz, bundle);
	}

	protected void doVibrator() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 1000 ms; the app needs the VIBRATE permission for this call.
		vibrator.vibrate(1000);
	}

	/**
	 * 汉字转小写无声调拼音，其它字符原样保留，如 "张三" -> "zhangsan"
	 */
	protected String getPinYin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			try {
				// Returns null for a character that is not Chinese, so that character is appended
				// unchanged; a character with several readings gives an array and only the first
				// reading is used.
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				sb.append(pinyin == null ? String.valueOf(c) : pinyin[0]);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 打开系统的文件选择器，选中的文件由 onActivityResult 接收
	 */
	protected void readData() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// A subclass's onActivityResult must check request code 1 to receive the chosen file.
		startActivityForResult(intent, 1);
	}

	protected String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	protected void makeDir(File dir) {
		// mkdirs also creates any missing parent folders, and an existing directory is left alone.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
