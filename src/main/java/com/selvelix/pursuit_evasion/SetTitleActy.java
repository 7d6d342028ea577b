/*
 * Lets the user replace the title stored under the "title_str" preference. The current value, or a
 * default when it is unset, is shown, and the edit box's text is saved on confirm. Empty input is
 * rejected with a notice that message 4 closes 1800 ms later.
 */
package com.selvelix.pursuit_evasion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvelix.pursuit_evasion.app.PursuitEvasionApp;
import com.selvelix.pursuit_evasion.dialog.NewProgressDialog;

public class SetTitleActy extends CommActy {
	private PursuitEvasionApp m_app;
	/**
	 * Message 4 dismisses the empty-title notice opened in onClick.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				if (m_newProgressDialog != null) {
					m_newProgressDialog.dismiss();
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	private NewProgressDialog m_newProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_set_about_title);
		InitData();
	}

	private void InitData() {
		m_app = PursuitEvasionApp.m_instance;
		setTextViewValue(R.id.about_ole_title_tv,
				m_app.m_SharedPref.getPrefValue("title_str", "身份证采集"));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhcx_ic_back:
			finish();
			break;
		case R.id.about_title_left_tv:
			EditText et = (EditText) findViewById(R.id.about_new_title_et);
			// Whitespace-only text is not empty, so it is saved.
			if (TextUtils.isEmpty(et.getText())) {
				m_newProgressDialog = NewProgressDialog.show(SetTitleActy.this, "标题不能设置为空！", false);
				m_handler.sendEmptyMessageDelayed(4, 1800);
				break;
			}
			m_app.m_SharedPref.setPrefValue("title_str", et.getText()
					.toString());
			finish();
			break;
		// The right button leaves without saving the entered text.
		case R.id.about_title_right_tv:
			finish();
			break;

		default:
			break;
		}
	}

}
