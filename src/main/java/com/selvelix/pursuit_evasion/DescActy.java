/*
 * Displays the details of one record passed in the intent's "bundle" extra under PE_ keys. The
 * contact's phone number is shown underlined and coloured. Tapping it places a call to that
 * number. The launching intent must include that bundle, since getBundleExtra returns null without
 * it and the first getString would then throw.
 */
package com.selvelix.pursuit_evasion;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class DescActy extends CommActy
{
	private String m_phoneNumber;
	private TextView m_number_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_desc);
		InitData();
	}
	private void InitData()
	{
		Intent intent = getIntent();
    	Bundle bundle = intent.getBundleExtra("bundle");
    	String lxmj_str = bundle.getString("PE_LXMJ");
    	m_phoneNumber = bundle.getString("PE_LXMJDH");
    	String bz = bundle.getString("PE_BZ");
    	String addr_desc_str = bundle.getString("PE_LGSY");
    	String ssd = bundle.getString("PE_SSD");
    	
    	m_number_tv = (TextView)findViewById(R.id.lxmjdh_tv);
    	// The underline and colour mark the number as tappable, matching the lxmjdh_tv case in
    	// onClick.
    	m_number_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
    	m_number_tv.getPaint().setColor(getResources().getColor(R.color.num_color));
    	m_number_tv.getPaint().setAntiAlias(true);//抗锯齿 
    	
    	setTextViewValue(R.id.lgsy_tv,addr_desc_str);
    	setTextViewValue(R.id.sds_tv,ssd);
    	setTextViewValue(R.id.lxmj_tv,lxmj_str);
    	m_number_tv.setText(m_phoneNumber);
    	setTextViewValue(R.id.bz_tv,bz);
	}
	
	public void onClick(View v) 
	{
		switch(v.getId()){
		    case R.id.desc_back:{
		    	finish();
		    	break;
		    }
		    case R.id.lxmjdh_tv:{
		    	// No call is attempted for a null or empty number; ACTION_CALL dials directly
		    	// rather than opening the dialer, which requires the CALL_PHONE permission.
		    	if(!TextUtils.isEmpty(m_phoneNumber)){
					//调用系统的拨号服务实现电话拨打功能
					// 封装一个拨打电话的intent， 并且将电话号码包装成一个Uri对象传入
					Intent phone_intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + m_phoneNumber)); 
					startActivity(phone_intent);
		    	}
		    	break;
		    }
		}
	}

}
