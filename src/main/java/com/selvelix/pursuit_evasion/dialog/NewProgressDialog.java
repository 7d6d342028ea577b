/*
 * A modal loading dialog built from ui_myprogressdialog, whose image plays its animated background
 * once the window gets focus. The static factories keep one dialog in a static field and cancel
 * the previous one if it is still showing. Because of this, setMessage, setTitle and setNotLoad
 * act on the latest dialog, not on the receiver. show and dismiss cast the context to Activity and
 * do nothing once that Activity is finishing.
 */
package com.selvelix.pursuit_evasion.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvelix.pursuit_evasion.R;

public class NewProgressDialog extends Dialog {

	/**
	 * Holds the last dialog built by createDialog; the instance setters also read this field, not
	 * this.
	 */
	private static NewProgressDialog m_progressDialog = null;
	/**
	 * 上下文
	 */
	private Context context = null;

	public NewProgressDialog(Context context){
		super(context);
		this.context = context;
	}

	public NewProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static NewProgressDialog createDialog(Context context){
		// 先关闭上一个dialog
		if(m_progressDialog != null && m_progressDialog.isShowing()){
			m_progressDialog.cancel();
		}

		m_progressDialog = new NewProgressDialog(context, R.style.Dialog);
		m_progressDialog.setContentView(R.layout.ui_myprogressdialog);
		// Centres the window and stops outside taps from closing it; the back key can still
		// cancel, since setCancelable keeps its default.
		m_progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		m_progressDialog.setCanceledOnTouchOutside(false);

		return m_progressDialog;
	}

	public void updateProgress(String value){
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){

		if (m_progressDialog == null){
			return;
		}

		// imageView1 must have an AnimationDrawable background; start runs on every focus change,
		// whether focus is gained or lost.
		ImageView imageView = (ImageView) m_progressDialog.findViewById(R.id.imageView1);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

		animationDrawable.start();
	}

	public void dismiss() {
		if (this.context != null){
			// The context must be an Activity or this cast throws; a finishing Activity's dialog
			// is left as it is.
			if (!((Activity) context).isFinishing()){
				super.dismiss();
			}
		}
	}

	public NewProgressDialog setTitle(String strTitle){
		setMessage(strTitle);
		return m_progressDialog;
	}

	public NewProgressDialog setMessage(String strMessage){
		TextView tvMsg = (TextView)m_progressDialog.findViewById(R.id.title);

		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
		return m_progressDialog;
	}

	public static NewProgressDialog setNotLoad(){
		// Acts on the last dialog from createDialog, so at least one must have been created first.
		ImageView imageView = (ImageView) m_progressDialog.findViewById(R.id.imageView1);
		imageView.setVisibility(View.GONE);
		return m_progressDialog;
	}

	/**
	 * 显示Dialog
	 */
	public static NewProgressDialog show(Context ctx, String msg){
		NewProgressDialog pd = createDialog(ctx);
		pd.setMessage(msg);
		pd.show();
		return pd;
	}

	/**
	 * 显示Dialog
	 */
	public static NewProgressDialog show(Context ctx, String msg, boolean isLoad){
		NewProgressDialog pd = createDialog(ctx);
		
		if(!isLoad){
			// m_progressDialog here is the same object as pd, since createDialog has just assigned
			// it.
			ImageView imageView = (ImageView) m_progressDialog.findViewById(R.id.imageView1);
			imageView.setVisibility(View.GONE);
		}
		
		pd.setMessage(msg);
		pd.show();
		return pd;
	}
	
	/**
	 * 显示Load
	 */
	public void showLoad(boolean isLoad){
		if(!isLoad){
			// Hides the image on the static dialog, which may not be this one; true leaves the
			// image as it is.
			NewProgressDialog.setNotLoad();
		}
	}

	/**
	 * 显示Dialog
	 */
	public void show(){
		if (this.context != null){
			if (!((Activity) context).isFinishing()){
				super.show();
			}
		}
	}
}
