/*
 * Form screen that adds one record. A click on the OK button reads eight text fields into a map
 * and rejects the entry if the name or ID number is empty. Otherwise it saves the map as a
 * one-element list through DataUtils.inputRawData. Each outcome is shown in a NewProgressDialog.
 * Delayed handler messages close that dialog after 1800 ms and, only on success, close the
 * activity after 2000 ms.
 */
package com.selvelix.pursuit_evasion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selvelix.pursuit_evasion.dialog.NewProgressDialog;
import com.selvelix.pursuit_evasion.utils.ActyUtils;
import com.selvelix.pursuit_evasion.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDateActy extends CommActy {
	
	private DataUtils m_dataUtils;
	private NewProgressDialog m_newProgressDialog;
	
	/**
	 * Message 1 finishes the activity and message 2 dismisses the dialog most recently assigned to
	 * m_newProgressDialog; both are only ever sent delayed from onClick.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                {
                	finish();
                	break;
                }
                case 2:
                {
                	if(m_newProgressDialog!=null){
                		m_newProgressDialog.dismiss();
                	}
                	break;
                }
            }
            return false;
        }
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_add);
		InitData();
	}

	private void InitData()//初始化数据
	{
		m_dataUtils = new DataUtils(this);
	}
	
	public void onClick(View v)
	{
		switch(v.getId()){
		    case R.id.add_back:{
		    	finish();
		    	break;
		    }
		    case R.id.add_ok_layt:{
		    	List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		    	Map<String, String> map = new HashMap<String, String>();
		    	String name_str = ""+ActyUtils.getEditTextValue(this,R.id.add_name_tv);
				String number_str = ""+ActyUtils.getEditTextValue(this,R.id.add_ic_tv);
				String address_str = ""+ActyUtils.getEditTextValue(this,R.id.add_addr_tv);
				String addr_desc_str = ""+ActyUtils.getEditTextValue(this,R.id.add_lgsy_tv);
		    	String ssd = ""+ActyUtils.getEditTextValue(this,R.id.add_sds_tv);
		    	String lxmj = ""+ActyUtils.getEditTextValue(this,R.id.add_lxmj_tv);
		    	String lxmjdh = ""+ActyUtils.getEditTextValue(this,R.id.add_lxmjdh_tv);
		    	String bz = ""+ActyUtils.getEditTextValue(this,R.id.add_bz_tv);
		    	// The name is checked before the ID number, so only the first empty required field
		    	// is reported; break leaves the switch before anything is saved.
		    	if(TextUtils.isEmpty(name_str)){
		    		m_newProgressDialog = NewProgressDialog.show(this, "姓名不能为空", false);
					m_handler.sendEmptyMessageDelayed(2, 1800);
					break;
		    	}else if(TextUtils.isEmpty(number_str)){
		    		m_newProgressDialog = NewProgressDialog.show(this, "身份证号不能为空", false);
					m_handler.sendEmptyMessageDelayed(2, 1800);
					break;
		    	}
		    	// These PE_ keys match the ones DescActy reads from its bundle, so renaming one
		    	// here breaks that screen's display.
		    	map.put("NAME", name_str);
		    	map.put("NUMBER", number_str);
		    	map.put("PE_ADDR", address_str);
		    	map.put("PE_LGSY", addr_desc_str);
		    	map.put("PE_SSD", ssd);
		    	map.put("PE_LXMJ", lxmj);
		    	map.put("PE_LXMJDH", lxmjdh);
		    	map.put("PE_BZ", bz);
		    	listData.add(map);
		    	// The list always holds exactly this one map; the returned flag alone chooses the
		    	// success or failure message.
		    	boolean flag = m_dataUtils.inputRawData(listData);
		    	if(flag){
					m_newProgressDialog = NewProgressDialog.show(this, "保存成功！", false);
					// Dismissing at 1800 ms and finishing at 2000 ms keeps the success message
					// visible before the screen closes; on failure only the dismiss is queued, so
					// the user can correct the form and retry.
					m_handler.sendEmptyMessageDelayed(2, 1800);
					m_handler.sendEmptyMessageDelayed(1, 2000);
		    	}else{
		    		m_newProgressDialog = NewProgressDialog.show(this, "保存失败！", false);
					m_handler.sendEmptyMessageDelayed(2, 1800);
		    	}
		    	break;
		    }
		}
	}

}
