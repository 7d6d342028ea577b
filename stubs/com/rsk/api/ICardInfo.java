/*
 * Stand-in for the ID-card reader SDK's card record (the real SDK ships with the reader device).
 * ICard.Read fills these fields from a card file; see ICard.
 */
package com.rsk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ICardInfo {
	public String name;
	public String sex;
	public String nation_str;
	public String birth_year;
	public String birth_month;
	public String birth_day;
	public String address;
	public String id_num;
	public String sign_office;
	public String useful_s_date_year;
	public String useful_s_date_month;
	public String useful_s_date_day;
	public String useful_e_date_year;
	public String useful_e_date_month;
	public String useful_e_date_day;
	public byte[] photo;

	public Bitmap getPhotoBitmap() {
		return photo == null ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
	}
}
