/*
 * Displays one stored record, found by the "_id" string extra of the launching intent, across the
 * text and image views of the info layout. onCreate binds the container, looks the record up
 * through DataUtils and, if one is found, posts message 0 so update2Show fills the views on the
 * main thread after onCreate returns. A missing intent or an unknown id leaves the layout
 * unfilled.
 */
package com.selvelix.pursuit_evasion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.selvelix.pursuit_evasion.data.ICInfo;
import com.selvelix.pursuit_evasion.utils.DataUtils;

public class ListItmeDataActy extends CommActy {
	/**
	 * The handler is built during construction, so it binds to the creating thread's looper;
	 * returning false lets Handler's own handleMessage run after the callback.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:
				update2Show(m_icInfo);
				break;

			default:
				break;
			}
			return false;
		}
	});
	private int m_PhotoSwitch;
	private DataUtils m_dataUtils;
	private LinearLayout m_content_layt;
	private ICInfo m_icInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_info);
		InitView();
		InitData();
	}

	private void InitView() {
		m_content_layt = (LinearLayout) findViewById(R.id.content_layt);
	}

	private void InitData() {
		m_dataUtils = new DataUtils(this);
		Intent intent = getIntent();
		if(intent!=null){
			String id = intent.getStringExtra("_id");
			m_icInfo = m_dataUtils.getIcInfo(id);
			// A null lookup result skips the message, so update2Show never receives null.
			if(m_icInfo!=null){
				Message msg = Message.obtain();
				msg.what = 0;
				m_handler.sendMessage(msg);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhcx_ic_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_content_layt != null) {
			m_content_layt.removeAllViews();
		}
	}

	private void update2Show(ICInfo result) {
		setTextViewValue(R.id.name_content_tv, result.getName());
		setTextViewValue(R.id.sex_content_tv, result.getSex());
		setTextViewValue(R.id.native_content_tv, result.getNation_str());
		setTextViewValue(R.id.body_content_tv, result.getBirth());
		setTextViewValue(R.id.ic_card_num_tv, result.getId_num());
		setTextViewValue(R.id.add_content_tv, result.getAddress());
		setTextViewValue(R.id.ic_office_content_tv, result.getSign_office());
		setTextViewValue(R.id.ic_use_date_content_tv, result.getUse_day());
		setImageViewBitmap(R.id.ic_card_logo, result.getBitmap());
		setTextViewValue(R.id.ic_input_time_content_tv,
				result.getCheck_time_ss());
		// The similarity label and the photo appear only when m_PhotoSwitch is 1; any other value
		// hides the label and sets a null bitmap on the photo view.
		setViewVisible(R.id.ic_similarity_tv, m_PhotoSwitch == 1 ? View.VISIBLE
				: View.GONE);
		setImageViewBitmap(R.id.info_photo_iv, m_PhotoSwitch == 1 ? result.getBitmap() : null);
	}
}
