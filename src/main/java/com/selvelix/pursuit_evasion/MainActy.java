/*
 * Drives an ID-card check screen: a background scanner thread reads cards, and each result is
 * shown, looked up in the local verification database and stored as a check record. Almost all
 * timing goes through m_handler: message 3 starts one scan, message 2 ticks a one-second
 * countdown, and 5, 6, 1211 and 1212 report progress and completion of data imports. Imports come
 * from plain text, XOR-encoded text or Excel files picked in another activity, and are parsed off
 * the main thread into field maps for DataUtils. Lifecycle callbacks stop scanning on pause and
 * restart it on return, using m_bIsInitScan and m_isClickInput so that only one path schedules the
 * next scan.
 */
package com.selvelix.pursuit_evasion;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbefen.task.TaskQueue;
import com.zalbefen.task.WorkThread;
import com.selvelix.pursuit_evasion.api.P3ScanICApi;
import com.selvelix.pursuit_evasion.app.PursuitEvasionApp;
import com.selvelix.pursuit_evasion.data.ICInfo;
import com.selvelix.pursuit_evasion.dialog.NewCustomDialog;
import com.selvelix.pursuit_evasion.utils.DataUtils;
import com.selvelix.pursuit_evasion.utils.RSAEncrypt;
import com.selvelix.pursuit_evasion.view.ActionItem;
import com.selvelix.pursuit_evasion.view.TitlePopup;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.EncodingUtils;

@SuppressLint({ "ShowToast", "ResourceAsColor", "SdCardPath",
		"SimpleDateFormat", "DefaultLocale" })
public class MainActy extends CommActy {

	private static final String PACKAGE_NAME = "com.selvelix.pursuit_evasion";
	// Path of the app's private databases folder, used only as the destination of the asset
	// database copy.
	private static final String DATABASE_PATH = "/data/data/" + PACKAGE_NAME
			+ "/databases";

	private TitlePopup titlePopup;
	private ImageView m_imageView;
	private AnimationDrawable m_anim;
	private TextView m_number_tv;
	private PursuitEvasionApp m_app;

	// Number of consecutive scan errors; it picks the retry delay and is reset to 0 by a
	// successful read.
	private int m_count = 0;
	private boolean m_bIsInitScan;
	
	// Selects the countdown text: 1 means no data has been loaded yet, 0 means scanning will start
	// when the countdown ends.
	private int m_flag = 0;
	// Seconds left in the countdown that message 2 shows and decrements once per tick.
	private int m_time_count = 4;

	private P3ScanICApi m_P3ScanICApi;
	private ICInfo m_result;

	private Thread m_thread;

	private DataUtils m_dataUtils;

	private boolean m_isClear;

	// Set in onPause and cleared in onResume; while it is true, scan errors do not schedule
	// another scan.
	private boolean isExe;
	
	private TaskQueue m_ProxyTaskQueue;
	private WorkThread m_ProxyWorkThread;

	// Database record matched by the last check; its fields are passed to DescActy when the
	// description link is tapped.
	private Map<String, String> m_map;

	// Check record built from the last scanned card; checkICCard adds the status and stores it for
	// scans.
	private ContentValues m_tempSaveValues = null;

	// Set when the import menu item opens the file picker, so onRestart and onResume do not
	// schedule a scan on the way back.
	private boolean m_isClickInput;
	
	// Row count of the Excel sheet being imported; the divisor of the progress percentage in
	// message 1211.
	private int m_nTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main);
		InitView();
		InitData();
	}

	private void InitView() {
		m_imageView = (ImageView) findViewById(R.id.imageView1);
		m_anim = (AnimationDrawable) m_imageView.getBackground();
		setViewVisible(R.id.status_tv, View.GONE);
	}

	private void InitData() {
		// Creates a "1" folder under the app's external files directory.
		File f = MainActy.this.getExternalFilesDir(null); 
		File file = new File(f.toString()+"/1/");
		file.mkdirs();
		m_dataUtils = new DataUtils(this);
		m_app = PursuitEvasionApp.m_instance;
		int count = m_dataUtils.getCount();
		// The queue is fed Excel row indices by readExcel, and RunThread turns each one into a
		// progress message.
		m_ProxyTaskQueue = new TaskQueue();
		m_ProxyTaskQueue.unlockQueue();
		m_ProxyWorkThread = new RunThread(m_ProxyTaskQueue);
		m_ProxyWorkThread.start();
		m_number_tv = (TextView) findViewById(R.id.see_desc_tv);
		m_number_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		m_number_tv.getPaint().setAntiAlias(true);

		m_P3ScanICApi = new P3ScanICApi();
		m_bIsInitScan = initScan();

		InitPopWindow();
		rsaEncrypt=new RSAEncrypt();
		try {
			rsaEncrypt.loadPrivateKey(null);
		} catch (Exception e) {
		}
		// With data present, the countdown runs for four ticks and the first scan fires at 5000
		// ms. With an empty database, a placeholder record is written by initDatas and scanning
		// starts after 500 ms.
		if (count > 0) {
			m_flag = 0;
			findViewById(R.id.warn_tv).setVisibility(View.VISIBLE);
			m_time_count = 4;
			setTextViewValue(R.id.warn_tv,"5秒后开启扫描功能！");
			m_handler.sendEmptyMessageDelayed(2, 1000);
			m_handler.sendEmptyMessageDelayed(3, 5000);
		} else {
			int openStart = m_app.m_SharedPref.getPrefValue("open_start", 0);
			if(openStart == 0){
				m_app.m_SharedPref.setPrefValue("open_start", 1);
			}
			m_flag = 1;
			findViewById(R.id.warn_tv).setVisibility(View.VISIBLE);
			m_time_count = 4;
			initDatas();
			count = m_dataUtils.getCount();
			m_handler.sendEmptyMessageDelayed(2, 1000);
			m_handler.sendEmptyMessageDelayed(3, 500);
		}
		
		String time = m_dataUtils.getUpdateTime();

		setTextViewValue(R.id.show_count_tv,
				"共有" + count + "条校验库信息");
		
		setTextViewValue(R.id.point_tv,
				"逃犯库更新时间:" + time);
		
		// The title text and the extra ts_tv view depend on whether the app name contains a fixed
		// district name.
		if(this.getResources().getString(R.string.app_name).contains("天山区")){
			 setViewVisible(R.id.ts_tv, View.VISIBLE);
			 setTextViewValue(R.id.mid_tv,"身份证采集");
		}else{
			setTextViewValue(R.id.mid_tv,"身份证核验");
			setViewVisible(R.id.ts_tv, View.GONE);
		}
		
	}

	// Registers the scanner callbacks and always returns true; the result only marks the scanner
	// as initialised for onResume.
	private boolean initScan() {
		m_P3ScanICApi.Init(new P3ScanICApi.OnScanIcByP3() {

			@Override
			public void onStartScan() {

			}

			@Override
			public void onScanErr() {
				// Retry delay grows with repeated failures: the first 20 errors retry after 600
				// ms, later ones after 3000 ms, until a good read resets m_count.
				if (!isExe) {
					if (m_count < 20) {
						m_handler.sendEmptyMessageDelayed(3, 600);
					} else {
						m_handler.sendEmptyMessageDelayed(3, 3000);
					}
					m_count++;
				}
			}

			@Override
			public void onInitDev(boolean bInit) {

			}

			@Override
			public void onInitDeverr() {

			}

			@Override
			public void onScanResult(ICInfo result) {
				// A null result only clears m_result and schedules nothing, so scanning continues
				// only through onScanErr or the lifecycle paths.
				if (result == null) {
					m_result = null;
				} else {
					m_count = 0;
					m_result = result;
					// Message 7 shows and checks the card; the next scan is scheduled 600 ms
					// later, giving a continuous scan loop.
					m_handler.sendEmptyMessage(7);
					m_handler.sendEmptyMessageDelayed(3, 600);
				}
			}
		});
		return true;
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 ends the countdown by dropping the pending tick and hiding the
				// warning.
				m_handler.removeMessages(2);
				findViewById(R.id.warn_tv).setVisibility(View.GONE);
				break;
			// Each tick reschedules itself. With m_time_count 4 the text shows 4, 3, 2, 1 over
			// four seconds; at 0 it posts message 1, which is handled before the next delayed tick
			// and removes it.
			case 2:
				if (m_time_count > 0) {
					if (m_flag == 1) {
						setTextViewValue(R.id.warn_tv,"数据未加载，请先加载数据，" + m_time_count + "秒后关闭此提示！");
									
					} else {
						setTextViewValue(R.id.warn_tv,m_time_count + "秒后开启扫描功能！");							
					}
					m_time_count--;
				} else {
					m_handler.sendEmptyMessage(1);
				}

				m_handler.sendEmptyMessageDelayed(2, 1000);
				break;
			case 3:
				doScanID();
				break;
			case 5:
				// Message 5 runs after a successful import: it stamps the update time, refreshes
				// the count and restarts the five-second countdown before scanning.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				String oldTime = m_dataUtils.getUpdateTime();
				// When the stored time equals this fixed string a new time row is inserted;
				// otherwise the existing row is replaced.
				if ("03-04 16:44".equals(oldTime)) {
					m_dataUtils.inputTime(sdf.format(new Date()));
				} else {
					m_dataUtils.updateTime(oldTime, sdf.format(new Date()));
				}
				int count = m_dataUtils.getCount();
				String time = m_dataUtils.getUpdateTime();
				setTextViewValue(R.id.show_count_tv,
						"共有" + count + "条校验库信息");
				setTextViewValue(R.id.point_tv,"校验库库更新时间:" + time);
				findViewById(R.id.warn_tv).setVisibility(View.VISIBLE);
				setTextViewValue(R.id.warn_tv,"5秒后开启扫描功能！");
				m_flag = 0;
				m_time_count = 4;
				m_handler.sendEmptyMessageDelayed(2, 1000);
				m_handler.sendEmptyMessageDelayed(3, 5000);
				break;
			case 6:
				m_handler.sendEmptyMessageDelayed(5, 1000);
				findViewById(R.id.imageView1_layt).setVisibility(View.GONE);
				m_anim.stop();

				break;
			case 7:
				update2Show(m_result);
				checkICCard(m_result.getId_num(), 1);
				break;
			case 250:
				showErr(msg.arg2);
				break;
			case 1211:
				// Percentage uses integer arithmetic; row 2500 of m_nTotal 5000 gives 250000 /
				// 5000 = 50.
				int loadCount = (Integer) msg.obj;
				setTextViewValue(R.id.data_load_tv, "数据加载 "
						+ (loadCount * 100 / m_nTotal) + "% ，请稍等...");
				break;
			case 1212:
				// Message 1212 follows an Excel import or a failed text import; obj carries the
				// record count to display.
				initScan();
				int count1 = (Integer) msg.obj;
				startScan(count1);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs before onResume, so it still sees m_isClickInput before onResume clears
		// it. Because it sets m_bIsInitScan, onResume then skips its own scan scheduling.
		if(!m_isClickInput) {
			int count = m_dataUtils.getCount();
			if (count > 0) {
				m_flag = 0;
				m_time_count = 4;
				m_bIsInitScan = initScan();
				startScan(count);
				m_isClickInput = false;
			}
		}
	}

	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.top_left_iv:
			finish();
			break;
		case R.id.top_right_layt:
			titlePopup.show(v);
			break;
		case R.id.query_iv:
			EditText et = (EditText) findViewById(R.id.sfzh_et);
			String tempValue = et.getText().toString();
			if(TextUtils.isEmpty(tempValue)){
				setViewVisible(R.id.sfzh_wran_tv, View.VISIBLE);
				setTextViewValue(R.id.sfzh_wran_tv,"身份证号码不能为空！");
				return;
			}
			// Only 18-character input passes, and it is upper-cased so a lower-case final x
			// matches stored numbers ending in X.
			if(tempValue.length() > 18 || tempValue.length() < 18){
				setViewVisible(R.id.sfzh_wran_tv, View.VISIBLE);
				setTextViewValue(R.id.sfzh_wran_tv,"输入的身份证号不正确！");
				return;
			}
			setViewVisible(R.id.sfzh_wran_tv, View.GONE);
			setTextViewValue(R.id.sfzh_wran_tv,"");
			setTextViewValue(R.id.status_tv,"");
			initShowData();
			// Type 0 means a manual lookup: the result is shown but no check record is stored.
			checkICCard(tempValue.toUpperCase(),0);
			break;
		case R.id.see_desc_tv:
			 bundle = new Bundle();
			if(m_map != null){
				bundle.putString("PE_LXMJ", m_map.get("PE_LXMJ"));
				bundle.putString("PE_LXMJDH", m_map.get("PE_LXMJDH"));
				bundle.putString("PE_BZ", m_map.get("PE_BZ"));
				bundle.putString("PE_LGSY", m_map.get("PE_LGSY"));
				bundle.putString("PE_SSD", m_map.get("PE_SSD"));
			}
			onStartActy(DescActy.class, bundle);
		} 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			String tempPath = uri.toString();
			tempPath = Uri.decode(tempPath);
			// The import type comes from the decoded file suffix: ".txt.enc" is type 1 (encoded
			// text), ".txt" type 0, ".xls" type 2.
			if(tempPath.endsWith(".txt.enc")){
				initShowData();
				loadingData(uri,1);
			}else if(tempPath.endsWith(".txt")){
				initShowData();
				loadingData(uri,0);
			}else if (tempPath.endsWith(".xls")){
				initShowData();
				loadingData(uri,2);
			}else{
				Toast.makeText(this, "选择的文件不正确", 2200).show();
			}
		}else if(resultCode == RESULT_CANCELED){
			// Cancelling the picker restarts scanning at once if data exists, since the import
			// menu had removed pending scans.
			int count = m_dataUtils.getCount();
			if(count > 0){
				m_handler.sendEmptyMessageDelayed(3,0);
			}else{
				setTextViewValue(R.id.warn_tv,"数据未加载，请先加载数据，5秒后关闭此提示！");
			}
			setViewVisible(R.id.status_tv, View.VISIBLE);
			String time = m_dataUtils.getUpdateTime();

			setTextViewValue(R.id.show_count_tv,
					"共有" + count + "条校验库信息");
			
			setTextViewValue(R.id.point_tv,"校验库库更新时间:" + time);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Uri string of the Excel file, stored here because ReadExcelTask takes no parameters.
	String path;

	// Shows the loading animation, then parses on a new thread; completion is reported back
	// through messages 6 or 1212.
	private void loadingData(final Uri urlFile, final int type) {
		setTextViewValue(R.id.status_tv,"");
		findViewById(R.id.imageView1_layt).setVisibility(View.VISIBLE);
		m_anim.start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(type == 0  || type == 1){
					loadingDataByFilePath(urlFile,type);
				}else{
					path = urlFile.toString();
					new	ReadExcelTask().execute();
				}
			}
		}).start();
	
	}

	// Drops one trailing backslash, so "abc\" becomes "abc"; null or empty input gives "".
	private String getRealValue(String oldValue) {
		String value = "";
		if (TextUtils.isEmpty(oldValue)) {
			value = "";
		}else {
			if(oldValue.endsWith("\\")) {
				value = oldValue.substring(0,oldValue.length()-1);
			}else {
				value = oldValue;
			}
		}
		return value;
	}

	RSAEncrypt rsaEncrypt;
	
	public InputStream getInputStreamFromString(String str) {
	    return new ByteArrayInputStream(str.getBytes());
	}
	
	private void loadingDataByFilePath(Uri urlFile,int type) {
		try {
			// The file is read as GB2312 text, one record per line.
			InputStreamReader isr = new InputStreamReader(getContentResolver().openInputStream(urlFile),"GB2312");
			BufferedReader reader = new BufferedReader(isr);
			List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
			String readLine;
			Base64 base64=new Base64();
			int index = 0;
			while ((readLine = reader.readLine()) != null) {
				Map<String, String> map = new HashMap<String, String>();
				if(type == 1){
					// Base64 decode, then XOR with the repeating key
					byte[] deBytes=base64.decode(readLine.getBytes());
					String keyStr="pe123@456";
			        byte[] keyBytes=keyStr.getBytes();
			        // Each byte is XORed with the key byte at the same position, cycling through
			        // the key. A byte equal to its key byte is zeroed first, so it comes out as
			        // the key byte instead of 0; any other byte d gives d ^ k.
			        for(int i=0,j=0;i<deBytes.length;i++){
			            if(keyBytes[j % keyBytes.length] == deBytes[i]){
			                deBytes[i] = 0;
			            }
			            deBytes[i] ^= keyBytes[j++ % keyBytes.length];
			        }
			        readLine=new String(deBytes,"GBK");
			        readLine = new String(readLine.getBytes("UTF-8"),"UTF-8"); 
				}
				
				
				// An escaped comma is turned into a full-width comma so it stays inside its field
				// when the line is split.
				if(readLine.contains("\\,")){
					readLine = readLine.replace("\\,", "，");
				}
				Log.e("TRYZ", "---------123--------"+index);
				// Lines without a comma or of 16 characters or fewer are skipped and do not
				// advance index, so index counts only the lines that are split.
				if (!readLine.contains(",") || readLine.length() <= 16)
					continue;
				String[] tempData = readLine.split(",");
				index++;
				// More than eight fields aborts the whole import: the collected rows are discarded
				// and message 250 reports the line number in index.
				if (tempData.length > 8) {
					listData = new ArrayList<Map<String, String>>();
					Message msg = Message.obtain();
					msg.what = 250;
					msg.arg2 = index;
					m_handler.sendMessage(msg);
					break;
				}
				// A header line whose first field is "XM" is skipped.
				if (getRealValue(tempData[0]).equals("XM"))
					continue;
				map.put("NAME", EncodingUtils.getString(getRealValue(tempData[0])
						.getBytes("utf-8"),"utf-8"));
				map.put("NUMBER", EncodingUtils.getString(getRealValue(tempData[1])
						.getBytes("utf-8"),"utf-8"));
				// Fields map by position: 0 NAME, 1 NUMBER, 2 PE_LGSY, 3 PE_ADDR, 4 PE_SSD, 5
				// PE_LXMJ, 6 PE_LXMJDH, 7 PE_BZ, with missing trailing fields set to "". For
				// example, "A,B,C,D" gives PE_LGSY C, PE_ADDR D and empty others.
				if (tempData.length > 2) {
					if (tempData.length > 2 && tempData.length <= 8) {
						map.put("PE_LGSY", EncodingUtils.getString((getRealValue(tempData[2]) + "")
								.getBytes("utf-8"),"utf-8"));
						map.put("PE_ADDR","");
						map.put("PE_SSD","");
						map.put("PE_LXMJ","");
						map.put("PE_LXMJDH","");
						map.put("PE_BZ","");
					}
					if (tempData.length > 3 && tempData.length <= 8) {
						map.put("PE_ADDR", EncodingUtils.getString((getRealValue(tempData[3]) + "")
								.getBytes("utf-8"),"utf-8"));
						map.put("PE_SSD","");
						map.put("PE_LXMJ","");
						map.put("PE_LXMJDH","");
						map.put("PE_BZ","");
					}
					if (tempData.length > 4 && tempData.length <= 8) {
						map.put("PE_SSD", EncodingUtils.getString((getRealValue(tempData[4]) + "")
								.getBytes("utf-8"),"utf-8"));
						map.put("PE_LXMJ","");
						map.put("PE_LXMJDH","");
						map.put("PE_BZ","");
					}
					if (tempData.length > 5 && tempData.length <= 8) {
						map.put("PE_LXMJ", EncodingUtils.getString((getRealValue(tempData[5]) + "")
								.getBytes("utf-8"),"utf-8"));
						map.put("PE_LXMJDH","");
						map.put("PE_BZ","");
					}
					if (tempData.length > 6 && tempData.length <= 8) {
						map.put("PE_LXMJDH", EncodingUtils.getString((getRealValue(tempData[6]) + "")
								.getBytes("utf-8"),"utf-8"));
						map.put("PE_BZ", "");
					}
					if (tempData.length > 7 && tempData.length <= 8) {
						map.put("PE_BZ", EncodingUtils.getString((getRealValue(tempData[7]) + "")
								.getBytes("utf-8"),"utf-8"));
					}

				} else {
					map.put("PE_ADDR", "");
					map.put("PE_LGSY", EncodingUtils.getString("逃犯".getBytes("utf-8"),"utf-8"));
					map.put("PE_SSD", "");
					map.put("PE_LXMJ", "");
					map.put("PE_LXMJDH", "");
					map.put("PE_BZ", "");
				}
				listData.add(map);
			}
			reader.close();
			// When DataUtils reports success, message 6 follows after one second and message 5 one
			// second after that; any other outcome, including exceptions, restarts scanning
			// through message 1212 with the current count.
			if (m_dataUtils.inputDatas2(listData,m_isClear)) {
				m_handler.sendEmptyMessageDelayed(6, 1000);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_handler.obtainMessage(1212, m_dataUtils.getCount()).sendToTarget();

	}

	// Fills the card views and builds m_tempSaveValues with the same values, two timestamp formats
	// (seconds and minutes), the photo as PNG bytes and a pinyin form of the name.
	private void update2Show(ICInfo result) {
		setTextViewValue(R.id.name_tv,result.getName());
		setTextViewValue(R.id.sex_tv,result.getSex());
		setTextViewValue(R.id.native_tv,result.getNation_str());
		setTextViewValue(R.id.birth_day_tv,result.getBirth_year()
		+ " 年 " + result.getBirth_month()
		+ " 月 " + result.getBirth_day()
		+" 日 ");
		setTextViewValue(R.id.ic_card_number_tv, result.getId_num());
		setTextViewValue(R.id.addr_tv,result.getAddress());
		setTextViewValue(R.id.office_tv,result.getSign_office());
		setTextViewValue(R.id.user_day_tv, result.getUseful_s_date_year() + "."
						+ result.getUseful_s_date_month() + "."
						+ result.getUseful_s_date_day() + "--"
						+ result.getUseful_e_date_year() + "."
						+ result.getUseful_e_date_month() + "."
						+ result.getUseful_e_date_day());
		setImageViewBitmap(R.id.photo_iv, result.getBitmap());
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 Date d = new Date();
		setTextViewValue(R.id.check_time_tv, sdf.format(d));
		m_tempSaveValues = new ContentValues();
		m_tempSaveValues.put("PE_NAME", result.getName());
		m_tempSaveValues.put("PE_SEX", result.getSex());
		m_tempSaveValues.put("PE_NATION", result.getNation_str());
		m_tempSaveValues.put("PE_BRITH_DAY", result.getBirth_year()
				+ " 年 " + result.getBirth_month()
				+ " 月 " + result.getBirth_day()
				+" 日 ");
		m_tempSaveValues.put("PE_NUMBER", result.getId_num());
		m_tempSaveValues.put("PE_ADDR", result.getAddress());
		m_tempSaveValues.put("PE_OFFICE", result.getSign_office());
		m_tempSaveValues.put("PE_USE_DAY", result.getUseful_s_date_year() + "."
				+ result.getUseful_s_date_month() + "."
				+ result.getUseful_s_date_day() + "--"
				+ result.getUseful_e_date_year() + "."
				+ result.getUseful_e_date_month() + "."
				+ result.getUseful_e_date_day());
		m_tempSaveValues.put("PE_CHECK_TIME_SS",sdf.format(d));
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		m_tempSaveValues.put("PE_CHECK_TIME",sdf1.format(d));
		Bitmap bm = result.getBitmap();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		m_tempSaveValues.put("PE_PHOTO", os.toByteArray());
		m_tempSaveValues.put("CP_PINYIN", getPinYin(result.getName()));
	}

	// An empty map from checkIcCard2 means no match and status 0; a match vibrates, shows the
	// stored name and PE_LGSY in red, sets status 1 and reveals the description link. Only type 1
	// stores the record, and it relies on m_tempSaveValues set by update2Show just before.
	private void checkICCard(String number, int type) {
		if(!TextUtils.isEmpty(number)){
			m_map = m_dataUtils.checkIcCard2(number);
			
			setViewVisible(R.id.status_tv, View.VISIBLE);
			if (m_map == null || m_map.size() == 0) {
				setTextViewValue(R.id.status_tv,"正常");
				setTextColor(R.id.status_tv, R.color.btn_click);
				if (m_tempSaveValues != null)
					m_tempSaveValues.put("PE_CHECK_STATUS", 0);
				setDescVisible(View.GONE);
			} else {
				doVibrator();
				setTextViewValue(R.id.name_tv,m_dataUtils.getName(number));
				setTextViewValue(R.id.status_tv,m_map.get("PE_LGSY"));
				setTextColor(R.id.status_tv, R.color.red);
				if (m_tempSaveValues != null)
					m_tempSaveValues.put("PE_CHECK_STATUS", 1);
				setDescVisible(View.VISIBLE);
			}
			if (type == 1)
				m_dataUtils.inputNewData(m_tempSaveValues);
		}

	}

	private void setDescVisible(int visible) {
		setViewVisible(R.id.see_desc_tv, visible);
	}

	// Replaces the database file with the bundled "pe.db" asset in 2048-byte chunks, then posts
	// message 5; on an IO error the partial file is deleted. Because run() is called directly, the
	// copy executes on the caller's thread.
	private void copyDatabaseFromAssets(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String databaseFilename = DATABASE_PATH + "/pe.db";
				File dir = new File(DATABASE_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(databaseFilename);
				if (file.exists()) {
					file.delete();
				}
				try {
					file.createNewFile();
					InputStream is = context.getResources().getAssets()
							.open("pe.db");
					FileOutputStream fos = new FileOutputStream(databaseFilename);
					byte[] buffer = new byte[2048];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.flush();
					fos.close();
					is.close();
					m_handler.sendEmptyMessageDelayed(5,1000);
				} catch (IOException e) {
					new File(databaseFilename).delete();
				}
			}
		}).run();

	}

	@Override
	protected void onResume() {
		super.onResume();
		isExe = false;
		// Rescans only when data exists and onPause has cleared m_bIsInitScan; a preceding
		// onRestart will already have set it again.
		if(!m_isClickInput) {
			int count = m_dataUtils.getCount();
			if (count > 0 && !m_bIsInitScan) {
				initScan();
				m_handler.sendEmptyMessageDelayed(3, 500);
			}
		}
		m_isClickInput = false;
		
		if(this.getResources().getString(R.string.app_name).contains("天山区")){
			setTextViewValue(R.id.mid_tv,m_app.m_SharedPref.getPrefValue("title_str", "身份证采集"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing these lets onResume reinitialise; removing message 3 and setting isExe stop
		// both the scheduled and the error-driven scans before the scanner is closed.
		m_bIsInitScan = false;
		m_handler.removeMessages(3);
		isExe = true;
		if (m_P3ScanICApi != null)
			m_P3ScanICApi.onCloseScan();
	}

	private void doScanID() {
		doScanIC();
	}

	// Each scan runs on a new thread; the outcome arrives through the callbacks registered in
	// initScan.
	private void doScanIC() {
		m_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				m_P3ScanICApi.onScanIC2P3();
			}
		});
		m_thread.start();
	}

	/** 初始化右上角弹出控件 **/
	private void InitPopWindow() {
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Menu positions are 0 import, 1 add record, 2 history, 3 about, matching the switch
		// below.
		titlePopup.addAction(new ActionItem(MainActy.this, "导入校验库"));
		titlePopup.addAction(new ActionItem(MainActy.this, "新增校验库"));
		titlePopup.addAction(new ActionItem(MainActy.this, "历史数据"));
		titlePopup.addAction(new ActionItem(MainActy.this, "关          于"));
		titlePopup
				.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position) {
						switch (position) {
						// Import cancels all countdown, scan and refresh messages and marks
						// m_isClickInput before asking whether to clear old data.
						case 0:
							findViewById(R.id.warn_tv).setVisibility(View.GONE);
							m_handler.removeMessages(1);
							m_handler.removeMessages(2);
							m_handler.removeMessages(3);
							m_handler.removeMessages(5);
							m_isClickInput = true;
							showInputData();
							break;
						case 1:
							m_handler.removeMessages(1);
							m_handler.removeMessages(2);
							m_handler.removeMessages(3);
							m_handler.removeMessages(5);
							onStartActy(AddDateActy.class);
							break;
						case 2:
							onStartActy(ListDatasActy.class);
							break;
						case 3:
							onStartActy(AboutActy.class);
							break;
						default:
							break;
						}
					}
				});
	}

	// Clears all card fields, the status, the photo, the number input and the description link
	// before a new lookup or import.
	private void initShowData() {
		setTextViewValue(R.id.name_tv,"");
		setTextViewValue(R.id.sex_tv,"");
		setTextViewValue(R.id.native_tv,"");
		setTextViewValue(R.id.birth_day_tv,"");
		setTextViewValue(R.id.ic_card_number_tv,"");
		setTextViewValue(R.id.addr_tv,"");
		setTextViewValue(R.id.office_tv,"");
		setTextViewValue(R.id.user_day_tv,"");
		setTextViewValue(R.id.check_time_tv,"");
		setTextViewValue(R.id.status_tv,"");
		setImageViewBitmap(R.id.photo_iv, null);
		EditText et = (EditText) findViewById(R.id.sfzh_et);
		et.setText("");
		setDescVisible(View.GONE);
	}


	// Consumes row indices queued by readExcel and forwards each one to the UI thread as progress
	// message 1211.
	private class RunThread extends WorkThread {

	    public RunThread(TaskQueue storage) {
	        super(storage);
	    }

	    @Override
	    public void taskWork(Object taskData) {
	        
	    	int loadCount = (Integer)taskData;
	    	
	    	Log.e("TRYZ","------------sas-------"+loadCount);
	    	
			Message msg = Message.obtain();
			msg.what = 1211;
			msg.obj = loadCount;
			m_handler.sendMessage(msg);
	    }
	    
	}
	
	// The choice sets m_isClear, which only the text import passes on; the Excel import always
	// passes false.
	private void showInputData() {
		NewCustomDialog.Builder ab = new NewCustomDialog.Builder(this);
		ab.setTitle("提示");
		ab.setMessage("导入校验库时，是否删除历史导入的数据？");
		ab.setPositiveButton("删  除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						m_isClear = true;
						readData();
					}
				});
		ab.setNegativeButton("不删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						m_isClear = false;
						readData();
					}
				});
		ab.show();
	}
	
	private void showErr(int num) {
		NewCustomDialog.Builder ab = new NewCustomDialog.Builder(this);
		ab.setTitle("提示");
		// Tells the user which counted line had too many fields, hinting at full-width versus
		// ASCII commas.
		ab.setMessage("检测到导入的数据存在错误(中英文\",\"错误)，第"+num+"行，请确认导入数据的书写格式");
		ab.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		ab.show();
	}
	
	// Reads the first sheet, mapping columns by the sheet's column count the same way the text
	// import maps fields. A row whose first cell is "姓名" is skipped.
	private void readExcel(String filePath) {
		try {
			InputStream is = getContentResolver().openInputStream(Uri.parse(filePath));
			Workbook book = Workbook.getWorkbook(is);
			is.close();
		    book.getNumberOfSheets();  
		    Sheet sheet = book.getSheet(0);  
		    int Rows = sheet.getRows();
		    m_nTotal = Rows;
		    int Cols = sheet.getColumns();
		    List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		    long len = System.currentTimeMillis();
	        for (int j = 0; j < Rows; j++) {
	    		Log.e("TRYZ","---------Rows--------"+j);
	    		Map<String, String> map = new HashMap<String, String>();
	    		if(EncodingUtils.getString(sheet.getCell(0, j).getContents().getBytes("utf-8"),"utf-8").equals("姓名"))
	    			continue;
	    		map.put("NAME", EncodingUtils.getString(sheet.getCell(0,j).getContents().getBytes("utf-8"),"utf-8"));
	    		map.put("NUMBER", EncodingUtils.getString(sheet.getCell(1,j).getContents().getBytes("utf-8"),"utf-8"));
	    		if (Cols > 2) {
	    			if (Cols > 2 && Cols <= 8) {
						map.put("PE_LGSY", EncodingUtils.getString((sheet.getCell(2,j).getContents() + "")
								.getBytes("utf-8"),"utf-8"));
	    				map.put("PE_ADDR","");
	    				map.put("PE_SSD","");
	    				map.put("PE_LXMJ","");
	    				map.put("PE_LXMJDH","");
	    				map.put("PE_BZ","");
	    			}
	    			if (Cols > 3 && Cols <= 8) {
						map.put("PE_ADDR", EncodingUtils.getString((sheet.getCell(3,j).getContents() + "")
								.getBytes("utf-8"),"utf-8"));
	    				map.put("PE_SSD","");
	    				map.put("PE_LXMJ","");
	    				map.put("PE_LXMJDH","");
	    				map.put("PE_BZ","");
	    			}
	    			if (Cols > 4 && Cols <= 8) {
						map.put("PE_SSD", EncodingUtils.getString((sheet.getCell(4,j).getContents() + "")
								.getBytes("utf-8"),"utf-8"));
	    				map.put("PE_LXMJ","");
	    				map.put("PE_LXMJDH","");
	    				map.put("PE_BZ","");
	    			}
	    			if (Cols > 5 && Cols <= 8) {
						map.put("PE_LXMJ", EncodingUtils.getString((sheet.getCell(5,j).getContents() + "")
								.getBytes("utf-8"),"utf-8"));
	    				map.put("PE_LXMJDH","");
	    				map.put("PE_BZ","");
	    			}
	    			if (Cols > 6 && Cols <= 8) {
						map.put("PE_LXMJDH", sheet.getCell(6,j).getContents() + "");
						map.put("PE_BZ", "");
	    			}
	    			if (Cols > 7 && Cols <= 8) {
	    				map.put("PE_BZ", EncodingUtils.getString((sheet.getCell(7, j).getContents() + "")
	    						.getBytes("utf-8"),"utf-8"));
	    			}
	    		} else {
	    			map.put("PE_ADDR", "");
	    			map.put("PE_LGSY", EncodingUtils.getString("逃犯".getBytes("utf-8"),"utf-8"));
	    			map.put("PE_SSD", "");
	    			map.put("PE_LXMJ", "");
	    			map.put("PE_LXMJDH", "");
	    			map.put("PE_BZ", "");
	    		}
	    		listData.add(map);
	    		// Sheets of up to 5000 rows are stored in one batch at the last row. Larger sheets
	    		// are flushed whenever j is a multiple of 5000, with a 500 ms pause, then once
	    		// more at the last row; for 12000 rows the flushes come at j 0, 5000, 10000 and
	    		// 11999.
	    		if(Rows <= 5000){
	    			if (j == Rows - 1) {
	    				m_dataUtils.inputDatas2(listData,false);
	    				m_flag = 0;
	    				m_time_count = 4;
	    				Message msg = Message.obtain();
	    				msg.what = 1212;
	    				// The count sent to message 1212 is the sheet row count, header row
	    				// included.
	    				msg.obj = Rows;
	    				m_handler.sendMessage(msg);
	    			}
	    		}else{
	    			if (j % 5000 == 0) {
	    				m_dataUtils.inputDatas2(listData,false);
	    				Thread.sleep(500);
	    				listData.clear();
	    			}else if (j == Rows - 1) {
	    				m_dataUtils.inputDatas2(listData,false);
	    				m_flag = 0;
	    				m_time_count = 4;
	    				Message msg = Message.obtain();
	    				msg.what = 1212;
	    				msg.obj = Rows;
	    				m_handler.sendMessage(msg);
	    			}
	    		}
	    		// Every row, skipped or not, is queued for a progress update.
	    		m_ProxyTaskQueue.addTask(j);
	    	}
	        Log.e("TRYZ","----------time----------"+(System.currentTimeMillis()-len)/1000);
	        book.close();
		} catch (Exception e) {
			// Any failure while reading restarts scanning with whatever count the database now
			// holds.
			m_handler.obtainMessage(1212, m_dataUtils.getCount()).sendToTarget();
		}

	}
	
	private class ReadExcelTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			readExcel(path);
			return null;
		}
	}

	// Ends the loading view and restarts the usual flow: a countdown ticking every second and the
	// first scan after five seconds.
	private void startScan(int count1) {
		if(m_anim != null)
			m_anim.stop();
		findViewById(R.id.imageView1_layt).setVisibility(View.GONE);
		findViewById(R.id.warn_tv).setVisibility(View.VISIBLE);
		setTextViewValue(R.id.warn_tv,"5秒后开启扫描功能！");
		m_handler.sendEmptyMessageDelayed(2, 1000);
		m_handler.sendEmptyMessageDelayed(3, 5000);
		String time = m_dataUtils.getUpdateTime();
		setTextViewValue(R.id.show_count_tv,"共有" + count1 + "条校验库信息");
		setTextViewValue(R.id.point_tv,"校验库库更新时间:" + time);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Locks the task queue that RunThread takes work from.
		m_ProxyTaskQueue.lockQueue();
	}
	
	// Seeds an empty database with one fixed placeholder record so later starts see a non-zero
	// count.
	private void initDatas() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("NAME", "vtry");
			map.put("NUMBER", "12345678901234");
			map.put("PE_LGSY", EncodingUtils.getString("逃犯".getBytes("utf-8"),"utf-8"));
			map.put("PE_ADDR", "");
			map.put("PE_SSD", "");
			map.put("PE_LXMJ", "");
			map.put("PE_LXMJDH", "");
			map.put("PE_BZ", "");
			List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
			listData.add(map);
			m_dataUtils.inputDatas2(listData,false);
		} catch (UnsupportedEncodingException e) {
		}
	}
	
}
