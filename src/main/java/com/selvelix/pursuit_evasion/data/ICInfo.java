/*
 * Serializable record of one checked ID card. It holds the personal fields, the card's validity
 * dates split into year, month and day parts, the check time, the pinyin of the name, a status
 * code and the photo data. Fields are plain values that are set and read through accessors. Only
 * getBitmap does any work: on its first call it decodes the stored image bytes and caches the
 * result. The Bitmap field is transient, so a copy passed through serialization keeps bitmapArray
 * and rebuilds the image from it when asked.
 */
package com.selvelix.pursuit_evasion.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 身份证信息：读卡结果，也是核验历史（HISTORY_DATA）的一条记录
 */
public class ICInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible field changes; raise
	 * it when a change makes old forms incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Row id of the stored history record, kept as a string. Deleting by id passes a list of these
	 * back to the data layer.
	 */
	private String _id;
	private String name;
	private String sex;
	private String nation_str;
	private String birth_year;
	private String birth_month;
	private String birth_day;
	/**
	 * The whole birth date as one display text, kept next to the three separate parts; nothing in
	 * this class keeps the two in step.
	 */
	private String birth;
	private String address;
	private String id_num;
	private String sign_office;
	private String useful_s_date_year;
	private String useful_s_date_month;
	private String useful_s_date_day;
	private String useful_e_date_year;
	private String useful_e_date_month;
	private String useful_e_date_day;
	/**
	 * Validity range as one text: the start and end dates, each written as year.month.day, joined
	 * by "--".
	 */
	private String use_day;
	/**
	 * check_time has minute precision and is what the list shows; check_time_ss is the same time
	 * with seconds added and is what the detail screen and the export use.
	 */
	private String check_time;
	private String check_time_ss;
	/**
	 * Lowercase pinyin without tones for the name on the card; the history search also matches on
	 * it, and the tests expect "jiaming" for the name 假名.
	 */
	private String pinyin;
	/**
	 * Check result: the tests store 1 for a watch-list hit and 0 for a normal card, and the export
	 * writes these as 逃犯 and 正常.
	 */
	private int status;
	/**
	 * photo and bitmapArray both hold raw image bytes, but only bitmapArray feeds getBitmap, and
	 * neither field has a getter.
	 */
	private byte[] photo;
	private byte[] bitmapArray;
	/**
	 * transient because Bitmap is not Serializable; after deserialization it is null until
	 * getBitmap decodes it again.
	 */
	private transient Bitmap bitmap;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNation_str() {
		return nation_str;
	}

	public void setNation_str(String nation_str) {
		this.nation_str = nation_str;
	}

	public String getBirth_year() {
		return birth_year;
	}

	public void setBirth_year(String birth_year) {
		this.birth_year = birth_year;
	}

	public String getBirth_month() {
		return birth_month;
	}

	public void setBirth_month(String birth_month) {
		this.birth_month = birth_month;
	}

	public String getBirth_day() {
		return birth_day;
	}

	public void setBirth_day(String birth_day) {
		this.birth_day = birth_day;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getId_num() {
		return id_num;
	}

	public void setId_num(String id_num) {
		this.id_num = id_num;
	}

	public String getSign_office() {
		return sign_office;
	}

	public void setSign_office(String sign_office) {
		this.sign_office = sign_office;
	}

	public String getUseful_s_date_year() {
		return useful_s_date_year;
	}

	public void setUseful_s_date_year(String useful_s_date_year) {
		this.useful_s_date_year = useful_s_date_year;
	}

	public String getUseful_s_date_month() {
		return useful_s_date_month;
	}

	public void setUseful_s_date_month(String useful_s_date_month) {
		this.useful_s_date_month = useful_s_date_month;
	}

	public String getUseful_s_date_day() {
		return useful_s_date_day;
	}

	public void setUseful_s_date_day(String useful_s_date_day) {
		this.useful_s_date_day = useful_s_date_day;
	}

	public String getUseful_e_date_year() {
		return useful_e_date_year;
	}

	public void setUseful_e_date_year(String useful_e_date_year) {
		this.useful_e_date_year = useful_e_date_year;
	}

	public String getUseful_e_date_month() {
		return useful_e_date_month;
	}

	public void setUseful_e_date_month(String useful_e_date_month) {
		this.useful_e_date_month = useful_e_date_month;
	}

	public String getUseful_e_date_day() {
		return useful_e_date_day;
	}

	public void setUseful_e_date_day(String useful_e_date_day) {
		this.useful_e_date_day = useful_e_date_day;
	}

	public String getUse_day() {
		return use_day;
	}

	public void setUse_day(String use_day) {
		this.use_day = use_day;
	}

	public String getCheck_time() {
		return check_time;
	}

	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}

	public String getCheck_time_ss() {
		return check_time_ss;
	}

	public void setCheck_time_ss(String check_time_ss) {
		this.check_time_ss = check_time_ss;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public void setBitmapArray(byte[] bitmapArray) {
		this.bitmapArray = bitmapArray;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 未设置 Bitmap 时，解码 setBitmapArray 给的照片数据（列表只解码显示出来的行）
	 */
	public Bitmap getBitmap() {
		// Decodes once and then returns the cached value. If decodeByteArray fails it returns
		// null, so the next call tries again. With neither field set, the method returns null.
		if (bitmap == null && bitmapArray != null) {
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		}
		return bitmap;
	}
}
