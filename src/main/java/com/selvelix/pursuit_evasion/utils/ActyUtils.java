/*
 * Static helpers that start Activities and that set or read properties of views found by id in an
 * Activity. Each launch method builds an explicit Intent for the given class. They differ in three
 * ways: whether they check for null, whether a Bundle is nested under the extra "bundle" or merged
 * into the extras, and whether FLAG_ACTIVITY_NEW_TASK is added. The view helpers share one
 * pattern: an id of -1 skips the call, and any other id goes to findViewById and is cast to the
 * expected widget type, so that view must exist in the current layout.
 */
package com.selvelix.pursuit_evasion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 界面工具类  
 * 收集一些常用的界面之间的操作 
 *	
 */
public final class ActyUtils {
	/**
	 * Unlike startActy, this makes no null check on cxt or clazz.
	 */
	public static void doStartActy(Context cxt,Class<?> clazz){	
			Intent intent = new Intent();
			intent.setClass(cxt, clazz);
			cxt.startActivity(intent);
	}
	
	public static void doStartActy(Context cxt,Class<?> clazz, Bundle bundle){	
			Intent intent = new Intent();
			intent.setClass(cxt, clazz);
			// The whole Bundle becomes one extra named "bundle", so the started Activity reads it
			// with getBundleExtra("bundle"), not straight from getExtras().
			intent.putExtra("bundle", bundle);
			cxt.startActivity(intent);
	}
		
	 /**
	  *  设置控件的可见性(使用时注意findViewById的调用)
	  * @param acty 
	  * @param    nVId   控件id 不存在则传值为-1
	  * @return    void    返回类型
	  */
	  public static  void setViewVisible(Activity acty, int nVId, int visible) {
		  // Any id other than -1 must resolve to a view, because the findViewById result is used
		  // directly.
		  if(nVId != -1){
		       View v = acty.findViewById(nVId);
			   v.setVisibility(visible);
		  }
	  }
	
	
	  /** 
	   * 设置控件的可见性根据实际传递过来的控件进行设置！！（容易空指针）
	   * @param view
	   * @param visible
	   */
	  public static void setViewVisible(View view,int visible){
		  // A null view is ignored rather than dereferenced.
		  if(view != null){
				view.setVisibility(visible);
		  }
	  }
	  
	//context 上下文  clazz 要开始的Acty对象
	  public static void startActy(Context context,Class<?> clazz) {
		  if(context == null || clazz == null){
				return;
		  }; 
		   Intent intent = new Intent();
		   intent.setClass(context,clazz);
		   context.startActivity(intent);
	 }
  
	//context 上下文  clazz 要开始的Acty对象
	  public static void startActy(Context context,Class<?> clazz,Bundle bundle) {
		  if(context == null || clazz == null){
				return;
		  }; 
		   Intent intent = new Intent();
		   intent.setClass(context,clazz);
		   // Copies each key of the bundle into the Intent's own extras, so the receiver reads
		   // them from getExtras(); doStartActy nests the bundle instead.
		   intent.putExtras(bundle);
		   context.startActivity(intent);
	  }
	  
	  /**
	   * Application里面强制启动Acty用
	   * @param context
	   * @param clazz
	   */
	  public static void startActy2NewTask(Context context,Class<?> clazz) {
		  if(context == null || clazz == null){
				return;
		  }; 
		   Intent intent = new Intent();
		   // Starting an Activity from a non-Activity context, such as the Application, needs
		   // FLAG_ACTIVITY_NEW_TASK, or startActivity throws AndroidRuntimeException.
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   intent.setClass(context,clazz);
		   context.startActivity(intent);
	  }
	  
	  /**
	   *
	   * @param acty  当前界面
	   * @param nVId   控件id  没有则为-1
	   * @param listener
	   */
	  public static void setViewOnTouchLinstener(Activity acty,int nVId,View.OnTouchListener listener){
		  if(nVId != -1){
			  View v = acty.findViewById(nVId);
			  v.setOnTouchListener(listener);
		  }
	  }
	  
	  
	  /**
	   * 设置ImageView的图片资源
	   * @param acty
	   * @param nVId
	   * @param nDrawable
	   */
	  public static void setImageViewScr(Activity acty,int nVId,int nDrawable){
		  if(nVId!= -1){
			  ImageView iv = (ImageView)acty.findViewById(nVId);
			  iv.setImageResource(nDrawable);
		  }
	  }
	  
	  public static void setTextViewBg(Activity acty,int nVId,int nDrawable){
		  if(nVId!= -1){
			  TextView iv = (TextView)acty.findViewById(nVId);
			  iv.setBackgroundResource(nDrawable);
		  }
	  }
	  
	  /**
	   * 
	   * @param acty
	   * @param nVId
	   * @param title
	   */
	  public static void setTextValue(Activity acty,int nVId,String title){
		  if(nVId != -1){
			  TextView tv = (TextView)acty.findViewById(nVId);
			  tv.setText((title == null ? "" : title));
		  }
	  }
	  
	  /**
	   * 
	   * @param acty
	   * @param nVId
	   * @return
	   */
	  public static CharSequence getEditTextValue(Activity acty,int nVId){
		  // Stays null for -1; otherwise the EditText's own Editable is returned, so later typing
		  // shows through unless the caller copies it with toString().
		  CharSequence charSequence = null;
		  if(nVId != -1){
		         EditText et = (EditText)acty.findViewById(nVId);
		         charSequence = et.getText();
		  }
		  
		  return  charSequence; 
	  }
	  
	  public static void setButtonTitle(Activity acty,int nVId,String title){
		  if(nVId != -1){
			  Button btn = (Button)acty.findViewById(nVId);
			  btn.setText((title == null ? "" : title));
		  }
	  }
	  
	  
	  /**
	   * 
	   * @param acty
	   * @param nVId
	   * @param focusable
	   */
	  public static void setViewFocus(Activity acty,int nVId,boolean focusable){
		  if(nVId != -1){
           // Setting focusable in touch mode as well lets requestFocusFromTouch move focus while
           // the device is in touch mode; focus is requested only when focusable is true.
           View v = acty.findViewById(nVId);
               v.setFocusable(focusable); 
               v.setFocusableInTouchMode(focusable);
               if(focusable){
            	    v.requestFocus();
                    v.requestFocusFromTouch();
               }
		  }
	  }
	  
	  
	  /**
	   * 
	   * @param acty
	   * @param nVId
	   */
	  public static void  setImageBitmap(Activity acty , int  nVId , Bitmap bm ){
		  if(nVId != -1){
			   ImageView  iv = (ImageView)acty.findViewById(nVId);
			   iv.setImageBitmap(bm);
		  }
	  }
	  
	  /**
	   * 
	   * @param acty
	   * @param nVId 设置控件的触屏响应事件  
	   * @param bClick   控件 是否触屏响应（添加到acty里面的控件默认是触屏响应的）
	   */
	  public   static void setClickAble(Activity acty ,int nVId , boolean bClick ){
		  if(nVId != -1){
			   View v =acty.findViewById(nVId);
			   // Only sets the flag; a listener added later with setOnClickListener makes the view
			   // clickable again.
			   v.setClickable(bClick);
		  }
	  }
	  
	  /**
	   * 
	   * @param acty
	   * @param nVId
	   * @param colors
	   */
	  public static void setBtntextColor(Activity acty ,int nVId , int colors){
		  if(nVId != -1){
			   Button btn = (Button)acty.findViewById(nVId);
			   btn.setTextColor(colors);
		  }
	  }
	  
	  

	public static void setBtnBg(Activity acty, int nVId, int resid) {
		if (nVId != -1) {
			Button btn = (Button) acty.findViewById(nVId);
			btn.setBackgroundResource(resid);
		}
	}
	  
	
	/**
	 * 获取一个控件的可见性
	 * @param acty
	 * @param nVId
	 * @return
	 */
	public static int getViewVisible(Activity acty ,int nVId){
		  // Returns View.VISIBLE, INVISIBLE or GONE; unlike the setters, there is no -1 check, so
		  // the id must exist.
		  View v =acty.findViewById(nVId);
		return  v.getVisibility();
	}
	
}
