/*
 * Wraps the ICard reader. Init stores the listener and opens the device on a new thread, reporting
 * onInitDev(true) only when Open returns 0. onScanIC2P3 reads a card on the caller's thread,
 * copies each field into a new ICInfo and passes it to onScanResult, or calls onScanErr when the
 * read fails. Init must run first, since the listener it sets is used by every scan.
 */
package com.selvelix.pursuit_evasion.api;

import android.util.Log;

import com.selvelix.pursuit_evasion.data.ICInfo;
import com.rsk.api.ICard;
import com.rsk.api.ICardInfo;

public class P3ScanICApi {

	public interface OnScanIcByP3 {
		public void onStartScan();

		public void onScanResult(ICInfo info);

		public void onScanErr();

		public void onInitDev(boolean result);

		public void onInitDeverr();
	}

	private OnScanIcByP3 m_OnScanIcByP3;

	public void Init(OnScanIcByP3 listener) {

		this.m_OnScanIcByP3 = listener;

		new Thread() {
			public void run() {
				int nResult = ICard.Open();
				try {
					// Open runs outside the try, so onInitDeverr fires only if the listener's own
					// onInitDev throws; both callbacks run on the background thread.
					m_OnScanIcByP3.onInitDev(nResult == 0);
				} catch (Exception e) {
					m_OnScanIcByP3.onInitDeverr();
				}
			};
		}.start();
	}

	public void onCloseScan() {
		ICard.Close();
	}

	public void onScanIC2P3() {

		this.m_OnScanIcByP3.onStartScan();

		ICardInfo info = new ICardInfo();
		ICInfo newInfo = new ICInfo();

		// Blocks until the reader returns; 0 means the card was read and info is filled.
		int nResult = ICard.Read(info);

		if (nResult == 0) {

			newInfo.setName(info.name);
			newInfo.setSex(info.sex);
			newInfo.setNation_str(info.nation_str);
			newInfo.setBirth_year(info.birth_year);
			newInfo.setBirth_month(info.birth_month);
			newInfo.setBirth_day(info.birth_day);
			newInfo.setAddress(info.address);
			newInfo.setId_num(info.id_num);
			newInfo.setSign_office(info.sign_office);
			newInfo.setUseful_s_date_year(info.useful_s_date_year);
			newInfo.setUseful_s_date_month(info.useful_s_date_month);
			newInfo.setUseful_s_date_day(info.useful_s_date_day);

			// If copying the end date throws, the year gets a fixed text marker and month and day
			// are left empty.
			try {
				newInfo.setUseful_e_date_year(info.useful_e_date_year);
				newInfo.setUseful_e_date_month(info.useful_e_date_month);
				newInfo.setUseful_e_date_day(info.useful_e_date_day);
			} catch (Exception e) {
				// 长期有效
				String useful_end_time = "永久";
				newInfo.setUseful_e_date_year(useful_end_time);
				newInfo.setUseful_e_date_month("");
				newInfo.setUseful_e_date_day("");
			}
			newInfo.setPhoto(info.photo);
			newInfo.setBitmap(info.getPhotoBitmap());
			Log.e("TRYZ", "-------newInfo.toString()-----" + newInfo.toString());
			this.m_OnScanIcByP3.onScanResult(newInfo);

		} else {
			this.m_OnScanIcByP3.onScanErr();
		}
	}
}
