/*
 * Creates two dialogs in the loading_dialog style. One is a loading dialog with a spinning image
 * and a message; the caller must show it. The other is a load-error dialog whose refresh view runs
 * the given listener, and it is shown as soon as it is created.
 */
package com.lantaria.etmapp.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaria.etmapp.R;

public class DialogUi {

	/**
	 * 加载中对话框 (未显示)
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		img.setImageResource(R.drawable.publicloading);
		// The animation starts before the dialog is shown, so the image is already spinning when
		// it appears.
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * 加载失败对话框, 点击刷新; 上一个还在显示时直接用它
	 */
	public static Dialog createErrorLoadingDialog(Context context,
			View.OnClickListener onRefresh, Dialog previous) {
		// Pass back the dialog returned last time so repeated failures do not stack dialogs. If
		// previous is null or already dismissed, a new dialog is built and shown.
		if (previous != null && previous.isShowing()) {
			return previous;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.load_error_dialog, null);
		view.findViewById(R.id.refreshwebview).setOnClickListener(onRefresh);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
