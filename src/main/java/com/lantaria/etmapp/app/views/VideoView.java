// 替身 (stand-in): 视频设备客户端 (厂商 SDK) 不可得, 只实现本应用调用的成员; 没有画面, 只画出设备和通道.
package com.lantaria.etmapp.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints black; while playing, it also draws one line of text giving the position, device id and
 * channel.
 */
public class VideoView extends View {
	private String devid;
	private int index;
	private String channel;
	private boolean playing;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		// 14 scaled pixels, so the text follows the user's font scale.
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * devname is accepted but never stored.
	 */
	public void setViewInfo(String devid, String devname, int index, String channel) {
		this.devid = devid;
		this.index = index;
		this.channel = channel;
	}

	public void StartAV() {
		playing = true;
		// postInvalidate can be called from any thread; the redraw then happens on the UI thread.
		postInvalidate();
	}

	/** 未开始时调用也安全 */
	public void StopAV() {
		playing = false;
		postInvalidate();
	}

	/** 后台线程调用, 用 postInvalidate 重画 */
	public void updateView() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (playing) {
			// Example: index 0, device "A1", channel "2" draws "1: A1 2 无视频信号" at x 10, with its
			// baseline at half the view height.
			canvas.drawText((index + 1) + ": " + devid + " " + channel + " 无视频信号", 10,
					getHeight() / 2, paint);
		}
	}
}
