/*
 * Puts a small red oval badge over another view by swapping the target, in its parent, for a
 * FrameLayout that holds the target and then the badge. The target must already sit in a parent
 * ViewGroup when the constructor runs. The badge starts hidden; show and hide toggle it, and
 * setBadgePosition moves it to a corner or the center.
 */
package com.lantaria.etmapp.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标 view 角上的数字徽章: 用 FrameLayout 包住目标, 徽章叠在上面
 */
public class BadgeView extends TextView {
	private View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		// 在目标原来的位置换上 (目标 + 徽章) 的容器
		ViewGroup parent = (ViewGroup) target.getParent();
		// The container takes the target's index and layout params, so siblings keep their order
		// and the parent lays it out exactly as it laid out the target.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target has to leave its parent before it goes into the container, because a view can
		// have only one parent.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The badge is added after the target, so it is drawn on top of it.
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public View getTarget() {
		return target;
	}

	/**
	 * 1 左上, 2 右上, 3 左下, 4 右下, 5 居中
	 */
	public void setBadgePosition(int position) {
		int[] gravitys = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// position must be 1 to 5, or the array index fails; for example 4 gives index 3, bottom
		// right. The cast holds because the constructor placed this view in a FrameLayout.
		lp.gravity = gravitys[position - 1];
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
