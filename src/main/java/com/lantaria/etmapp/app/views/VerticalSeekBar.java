/*
 * Stands a SeekBar upright: the superclass measures and lays out with width and height swapped,
 * and the canvas is rotated before it draws. Touch handling is replaced so that the finger's
 * height sets progress, with 0 at the bottom and max at the top. setProgress moves the thumb again
 * through the swapped size callback.
 */
package com.lantaria.etmapp.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar: 宽高互换, 画布旋转 -90 度, 下面是 0, 上面是 max
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The measured size is swapped back, so the view takes up a tall area while the superclass
		// works in its own horizontal frame.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass sees width h, so its track runs along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// Rotating by -90 puts the content above the view. Translating by minus the height brings
		// it back inside the bounds.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// 竖直方向: 下面 (paddingLeft 之上) 是 0
			int available = getHeight() - getPaddingLeft() - getPaddingRight();
			float pos = getHeight() - getPaddingLeft() - event.getY();
			setProgress(Math.round(getMax() * pos / available));
			break;
		}
		return true;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// 代码设置进度时重新摆放滑块
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
