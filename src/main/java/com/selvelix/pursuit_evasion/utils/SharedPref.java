/*
 * Stores and reads string and int settings in the app-private preferences file "share", through
 * one SharedPreferences and one Editor made in the constructor; each setter commits at once, so a
 * later get sees the new value.
 */
package com.selvelix.pursuit_evasion.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
	private SharedPreferences m_sps;
	private SharedPreferences.Editor m_editor;

	public SharedPref(Context context) {
		m_sps = context.getSharedPreferences("share", Context.MODE_PRIVATE);
		m_editor = m_sps.edit();
	}
	
	public void setPrefValue(String sKey,String sValue) {
		m_editor.putString(sKey, sValue);
		m_editor.commit();
	}
	
	public String getPrefValue(String sKey,String sDefValue) {
		return m_sps.getString(sKey,sDefValue);
	}
	
	public void setPrefValue(String sKey,int nValue) {
		m_editor.putInt(sKey, nValue);
		m_editor.commit();		
	}
	
	public int getPrefValue(String sKey,int nDefValue) {
		return m_sps.getInt(sKey, nDefValue);
	}
}
