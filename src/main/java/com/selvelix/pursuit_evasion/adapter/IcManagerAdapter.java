/*
 * Binds a list of ICInfo card records to list rows, showing each field with a text label plus the
 * card photo, and adds a delete-selection mode. Selection lives in m_delJsonData, a JSON object
 * keyed by row position as a string, whose value is the record's _id while selected and an empty
 * string once deselected. setListData swaps the list and clears that selection. Outside delete
 * mode a tap opens ListItmeDataActy for the record's _id and a long press sends message 3 to the
 * handler. In delete mode a tap toggles the row's selection, and if every row was shown checked it
 * first drops that state and sends message 1.
 */
package com.selvelix.pursuit_evasion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvelix.pursuit_evasion.ListItmeDataActy;
import com.selvelix.pursuit_evasion.R;
import com.selvelix.pursuit_evasion.data.ICInfo;
import com.selvelix.pursuit_evasion.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class IcManagerAdapter extends BaseAdapter {

	private Context m_cxt;
	private Handler m_handler;
	private List<ICInfo> m_listData;
	private DataUtils m_dataUtils;
	private JSONObject m_delJsonData;
	/**
	 * m_delete shows the check icons and turns taps into selection toggles; m_deleteAll draws
	 * every row checked whatever m_delJsonData holds.
	 */
	private boolean m_delete, m_deleteAll;

	public IcManagerAdapter(final Context cxt, List<ICInfo> listData) {
		this.m_cxt = cxt;
		this.m_dataUtils = new DataUtils(this.m_cxt);
		this.setListData(listData);
	}

	public IcManagerAdapter(final Context cxt, List<ICInfo> listData, Handler h) {
		this.m_cxt = cxt;
		this.m_handler = h;
		this.m_dataUtils = new DataUtils(this.m_cxt);
		this.setListData(listData);
	}

	public void setListData(List<ICInfo> listData) {
		this.setListData(listData, 0);
	}

	/**
	 * A null list becomes an empty one so getCount never fails; flag 0 calls notifyDataSetChanged
	 * and any other value calls notifyDataSetInvalidated.
	 */
	public void setListData(List<ICInfo> listData, int flag) {
		if (null == listData) {
			this.m_listData = new ArrayList<ICInfo>();
		} else {
			this.m_listData = listData;
		}
		if (flag == 0) {
			this.notifyDataSetChanged();
		} else {
			this.notifyDataSetInvalidated();
		}
		// Keys are row positions, so after a list change an old key would point at a different
		// record; the selection is therefore reset.
		this.m_delJsonData = new JSONObject();
	}

	public void setDeleteMode(boolean delete) {
		this.m_delete = delete;
	}

	public void setDeleteAll(boolean delete) {
		this.m_deleteAll = delete;
	}

	/**
	 * Returns the adapter's own object, so later toggles show up in what the caller holds.
	 */
	public JSONObject getDelData() {
		return this.m_delJsonData;
	}

	public void setDelData(JSONObject obj) {
		if (null == obj) {
			this.m_delJsonData = new JSONObject();
		} else {
			this.m_delJsonData = obj;
		}
	}

	@Override
	public int getCount() {
		return this.m_listData.size();
	}

	@Override
	public ICInfo getItem(int position) {
		return this.m_listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {

		ViewHolder m_viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so the lookups run only when a
		// row is first inflated.
		if (null == contentView) {
			m_viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(this.m_cxt).inflate(R.layout.ui_p3_list_item, null);
			m_viewHolder.m_name_tv = (TextView) contentView.findViewById(R.id.name_tv);
			m_viewHolder.m_ic_num_tv = (TextView) contentView.findViewById(R.id.ic_num_tv);
			m_viewHolder.m_sex_tv = (TextView) contentView.findViewById(R.id.sex_tv);
			m_viewHolder.m_time_tv = (TextView) contentView.findViewById(R.id.time_tv);
			m_viewHolder.m_layt = contentView.findViewById(R.id.des_layt);
			m_viewHolder.m_id_scan_photo_iv = (ImageView) contentView.findViewById(R.id.id_scan_photo_iv);
			m_viewHolder.m_nation_tv = (TextView) contentView.findViewById(R.id.nation_tv);
			m_viewHolder.m_birth_tv = (TextView) contentView.findViewById(R.id.birth_tv);
			m_viewHolder.m_addr_tv = (TextView) contentView.findViewById(R.id.addr_tv);
			m_viewHolder.m_use_day_tv = (TextView) contentView.findViewById(R.id.use_day_tv);
			m_viewHolder.m_office_tv = (TextView) contentView.findViewById(R.id.office_tv);
			m_viewHolder.m_del_iv = (ImageView) contentView.findViewById(R.id.del_iv);
			contentView.setTag(m_viewHolder);
		} else {
			m_viewHolder = (ViewHolder) contentView.getTag();
		}

		ICInfo info = this.getItem(position);
		m_viewHolder.m_name_tv.setText("姓名:" + info.getName());
		// The record's _id is kept on the name view's tag so the click listener can read it back
		// from the row view.
		m_viewHolder.m_name_tv.setTag(info.get_id());
		m_viewHolder.m_ic_num_tv.setText("身份证号:" + info.getId_num());
		m_viewHolder.m_sex_tv.setText("性别:" + info.getSex());
		m_viewHolder.m_nation_tv.setText("民族:" + info.getNation_str());
		m_viewHolder.m_birth_tv.setText("出生日期:" + info.getBirth());
		m_viewHolder.m_addr_tv.setText("住址:" + info.getAddress());
		m_viewHolder.m_use_day_tv.setText("有效期:" + info.getUse_day());
		m_viewHolder.m_office_tv.setText("签发机关:" + info.getSign_office());
		m_viewHolder.m_id_scan_photo_iv.setImageBitmap(info.getBitmap());
		m_viewHolder.m_time_tv.setText(info.getCheck_time());
		m_viewHolder.m_del_iv.setVisibility(this.m_delete ? View.VISIBLE : View.GONE);
		// The position as a string is the row's key in m_delJsonData, e.g. row 4 uses "4".
		m_viewHolder.m_del_iv.setTag(position + "");
		if (this.m_deleteAll) {
			m_viewHolder.m_del_iv.setImageResource(R.drawable.ic_check_p);
		} else {
			m_viewHolder.m_del_iv.setImageResource(this.isChoosedDelData(position + "") ? R.drawable.ic_check_p : R.drawable.ic_check_n);
		}

		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the row itself, whose tag is the ViewHolder set above, so ids come from the
				// tags rather than the captured position.
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				if (!m_delete) {
					String _id = viewHolder.m_name_tv.getTag().toString();
					Intent intent = new Intent();
					intent.setClass(m_cxt, ListItmeDataActy.class);
					intent.putExtra("_id", _id);
					m_cxt.startActivity(intent);
				} else {
					// Leaving select-all does not fill m_delJsonData, so with an empty map a tap
					// on row 2 sets m_deleteAll false and stores {"2": id}, leaving only row 2
					// checked.
					if (m_deleteAll) {
						m_deleteAll = false;
						m_handler.sendEmptyMessage(1);
					}
					String _id = viewHolder.m_name_tv.getTag().toString();
					String key = viewHolder.m_del_iv.getTag().toString();
					doCheckDelData(key, _id);
					// Redraws the rows so the check icons match the new selection.
					notifyDataSetChanged();
				}

			}
		});

		contentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!m_delete) {
					Message msg = Message.obtain();
					msg.what = 3;
					m_handler.sendMessage(msg);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		return contentView;
	}

	class ViewHolder {
		TextView m_name_tv;
		TextView m_ic_num_tv;
		TextView m_sex_tv;
		TextView m_time_tv;
		ImageView m_id_scan_photo_iv;
		ImageView m_del_iv;
		View m_layt;
		TextView m_nation_tv;
		TextView m_birth_tv;
		TextView m_addr_tv;
		TextView m_use_day_tv;
		TextView m_office_tv;
	}

	// Toggles the selection state of the item stored under the given key
	private void doCheckDelData(String key, String id) {
		try {
			if (!this.m_delJsonData.has(key)) {
				this.m_delJsonData.put(key, id);
			} else {
				String tempValue = this.m_delJsonData.getString(key);
				this.m_delJsonData.put(key, (!TextUtils.isEmpty(tempValue) ? "" : id));
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * A row counts as selected only if its key exists with a non-empty value; a missing key or an
	 * empty value gives false.
	 */
	private boolean isChoosedDelData(String key) {
		boolean action = false;
		if (this.m_delJsonData.has(key)) {
			try {
				String tempValue = this.m_delJsonData.getString(key);
				action = !TextUtils.isEmpty(tempValue);
			} catch (Exception e) {
			}
		}
		return action;
	}

}
