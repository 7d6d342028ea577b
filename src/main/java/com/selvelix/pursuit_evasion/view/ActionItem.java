/*
 * Holds one menu title; ArrayAdapter shows each row's text by calling toString.
 */
package com.selvelix.pursuit_evasion.view;

import android.content.Context;

/**
 * 右上角弹出菜单的一项
 */
public class ActionItem {
	private String mTitle;

	public ActionItem(Context context, String title) {
		this.mTitle = title;
	}

	@Override
	public String toString() {
		return mTitle;
	}
}
