/*
 * Shows the app's version and a fixed save path. For builds whose app name contains a specific
 * marker text, it also shows a title row holding a stored title. onCreate runs InitData, which
 * takes the application singleton. onRestart then reuses that singleton to refresh the title after
 * the user returns from SetTitleActy, which the title row opens.
 */
package com.selvelix.pursuit_evasion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.selvelix.pursuit_evasion.app.PursuitEvasionApp;

public class AboutActy extends CommActy{
 
	/**
	 * Set once in InitData from the application singleton; onRestart depends on it being assigned
	 * there first.
	 */
	private PursuitEvasionApp m_app;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_set_about);
        InitData();
    }
    
    private void InitData()
    {
    	m_app = PursuitEvasionApp.m_instance;
    	setTextViewValue(R.id.about_version_tv, getVersionName(this));
    	setTextViewValue(R.id.about_save_path_tv,"/话机U盘/pursuit_evasion/");
    	// The title row and its divider are shown only when the app name contains the marker;
    	// otherwise both are hidden, so the title can't be edited.
    	if(getResources().getString(R.string.app_name).contains("天山区")){
    		setViewVisible(R.id.set_about_title_layt,View.VISIBLE);
    		setViewVisible(R.id.set_about_title_v,View.VISIBLE);
    		setTextViewValue(R.id.about_title_tv,m_app.m_SharedPref.getPrefValue("title_str", "身份证采集"));
    	}else{
    		setViewVisible(R.id.set_about_title_v,View.GONE);
    		setViewVisible(R.id.set_about_title_layt,View.GONE);
    	}
        
    }
    
    /**
     * Looks up this app's own package; if the lookup throws NameNotFoundException, the empty
     * default is returned and the version text view shows nothing.
     */
    private String getVersionName(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		String version="";
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Re-reads the stored title under the same condition as InitData, so a title changed in
    	// SetTitleActy shows up without recreating this screen.
    	if(getResources().getString(R.string.app_name).contains("天山区")){
    		setTextViewValue(R.id.about_title_tv,m_app.m_SharedPref.getPrefValue("title_str", "身份证采集"));
    	}
    }
    
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.zhcx_ic_back:
				finish();
				break;
			case R.id.set_about_title_layt:
				Intent pe_setTitle_intent = new Intent();
				pe_setTitle_intent.setClass(this, SetTitleActy.class);
				startActivity(pe_setTitle_intent);
				break;
		}
	}

}
