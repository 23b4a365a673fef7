/*
 * Wraps one PopupWindow around a given content view. It can show as a dropdown under an anchor or
 * across the bottom of the screen. The focusable flag given at construction controls both focus
 * and dismissal by an outside touch. Every dismissal, by code or by touch, reaches the optional
 * listener.
 */
package com.lantaria.etmapp.app.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单: show 下拉在 anchor 下面, showDown 显示在屏幕底部
 */
public class PopWindow {
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Read only when a dismissal happens, so it can be set before or after the popup is shown.
	 */
	private AnimationDissmissListener animationDissmissListener;

	public interface AnimationDissmissListener {
		void onAnimationDissmissStart();
	}

	/**
	 * @param focusable true: 获取焦点, 点击外部关闭; false: 不挡住下面的界面
	 */
	public PopWindow(Context context, View contentView, boolean focusable) {
		this.context = context;
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(focusable);
		popupWindow.setOutsideTouchable(focusable);
		if (focusable) {
			// A transparent background (color 0) is what lets outside touches and the back key
			// dismiss a focusable PopupWindow.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (animationDissmissListener != null) {
					animationDissmissListener.onAnimationDissmissStart();
				}
			}
		});
	}

	public void setAnimationDissmissListener(AnimationDissmissListener animationDissmissListener) {
		this.animationDissmissListener = animationDissmissListener;
	}

	public void show(View anchor, int xoff, int yoff) {
		// The width goes back to WRAP_CONTENT because showDown may have set MATCH_PARENT on this
		// same window. It has to be set before the show call.
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public void showDown(View view) {
		// view 未挂到窗口上时 (如自身的内容 view), 用 Activity 的根 view
		View parent = view.getWindowToken() != null ? view
				: ((Activity) context).getWindow().getDecorView();
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}
}
