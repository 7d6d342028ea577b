package com.selvelix.pursuit_evasion.app;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.selvelix.pursuit_evasion.utils.SharedPref;

public class PursuitEvasionApp extends Application {

	public static PursuitEvasionApp m_instance;
	public SharedPref m_SharedPref;
	private Handler m_Handler;

	/**
	 * Forwards a copy of each message to the handler given to setHandler, since the message itself
	 * is still being dispatched. The message is dropped when none is set.
	 */
	public Handler m_commHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (null != m_Handler) {
				m_Handler.sendMessage(Message.obtain(msg));
			}

			return false;
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		// The static instance stays null until onCreate runs.
		m_instance = this;
		m_SharedPref = new SharedPref(PursuitEvasionApp.this);
	}

	public void setHandler(Handler h) {
		this.m_Handler = h;
	}
}
