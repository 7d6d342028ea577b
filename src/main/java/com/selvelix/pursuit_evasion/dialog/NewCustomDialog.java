/*
 * Builds and shows a themed dialog from a fixed layout. The Builder collects a title, a message
 * and up to two labelled buttons with their listeners. show then fills the two text views and sets
 * up each button. A button given no text is hidden; a button with text reports BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to its listener.
 */
package com.selvelix.pursuit_evasion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvelix.pursuit_evasion.R;

/**
 * 提示对话框：标题、内容和一到两个按钮；按钮先回调自己的监听，再关闭对话框
 */
public class NewCustomDialog extends Dialog {

	public NewCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public NewCustomDialog show() {
			// R.style.Dialog sets the window theme. The layout must contain the title, message,
			// positiveButton and negativeButton ids, or the casts and setText calls below fail on
			// null.
			NewCustomDialog dialog = new NewCustomDialog(context, R.style.Dialog);
			dialog.setContentView(R.layout.ui_new_dialog_normal);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			setButton(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.show();
			return dialog;
		}

		private void setButton(final Dialog dialog, int nVId, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button btn = (Button) dialog.findViewById(nVId);
			// Visibility depends only on the text. A button that has text also needs a non-null
			// listener, because onClick calls the listener without checking it.
			if (text == null) {
				btn.setVisibility(View.GONE);
				return;
			}
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs first and the dialog closes afterwards. If the listener
					// throws, dismiss is not reached and the dialog stays open.
					listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
		}
	}
}
