/*
 * Shows or hides a numeric BadgeView attached to a LinearLayout. showBadgeView reuses the given
 * badge when it already targets the same layout id; otherwise it hides that badge and builds a new
 * one. Callers should keep the returned badge and pass it back on the next call.
 */
package com.lantaria.etmapp.app.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lantaria.etmapp.app.views.BadgeView;

@SuppressLint("NewApi")
@TargetApi(11)
public class BadgeViewUtils {

	/**
	 * 显示BadgeView
	 */
	public static BadgeView showBadgeView(Context context,BadgeView bv,LinearLayout message,int count) {
		if(bv==null){
			bv=new BadgeView(context, message);
		}else if(bv.getTarget().getId()!=message.getId()){
			bv.hide();
			bv=new BadgeView(context, message);
		}
		String countstr = count + "";
		// Example: a count of 5 shows "5" at size 12, 42 shows at size 10, and 150 shows "99+" at
		// size 9.
		if (count > 99) {
			countstr = "99+";
			bv.setTextSize(9);
		} else if (count > 9) {
			bv.setTextSize(10);
		} else {
			bv.setTextSize(12);
		}
		bv.setText(countstr);
		bv.setTextColor(Color.WHITE);
		bv.setWidth(38);
		bv.setHeight(38);
		bv.setBadgePosition(2);
		bv.setGravity(Gravity.CENTER);
		if (!bv.isShown()) {
			bv.show();
		}
		return bv;
	}

	/**
	 * 隐藏BadgeView
	 */
	public static void hideBadgeView(BadgeView badgeview) {
		if (badgeview != null) {
			badgeview.hide();
		}
	}
}
