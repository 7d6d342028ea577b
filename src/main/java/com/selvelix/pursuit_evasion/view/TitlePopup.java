/*
 * Drop-down menu built on PopupWindow. Callers add ActionItems, set a listener and call show with
 * an anchor view. The adapter reads mActionItems directly, so items added before the popup is
 * shown appear as rows. A tap dismisses the menu before the listener is called.
 */
package com.selvelix.pursuit_evasion.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvelix.pursuit_evasion.R;

import java.util.ArrayList;

/**
 * 右上角弹出菜单：点一项时关闭菜单，并把这一项和它的位置交给监听
 */
public class TitlePopup extends PopupWindow {

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		// Passing focusable true, together with the background set below, lets a touch outside the
		// popup or the back key dismiss it.
		super(LayoutInflater.from(context).inflate(R.layout.title_popup, null), width, height, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ListView listView = (ListView) getContentView().findViewById(R.id.title_list);
		listView.setAdapter(new ArrayAdapter<ActionItem>(context, R.layout.popup_item, R.id.tv_text, mActionItems));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					// position indexes mActionItems directly, because the adapter shows that same
					// list in the same order.
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	public void addAction(ActionItem action) {
		mActionItems.add(action);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
