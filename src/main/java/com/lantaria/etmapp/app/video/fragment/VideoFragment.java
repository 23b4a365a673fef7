/*
 * Shows four video views, each driven by its own polling thread. VideoView1 to VideoView4
 * configure one view, start it, and launch a matching thread that calls its updateView about every
 * 20 ms. onDestroy flags each running thread to exit, stops all four views and then shuts down
 * NetClient, so the threads and views share the fragment's lifetime.
 */
package com.lantaria.etmapp.app.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.views.NetClient;
import com.lantaria.etmapp.app.views.VideoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_video_shipin)
public class VideoFragment extends BaseFragment {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.titlerightlinear)
	private LinearLayout titlerightlinear;
	@ViewInject(R.id.videoview1)
	private VideoView videoview1;
	@ViewInject(R.id.videoview2)
	private VideoView videoview2;
	@ViewInject(R.id.videoview3)
	private VideoView videoview3;
	@ViewInject(R.id.videoview4)
	private VideoView videoview4;

	private Context context;

	/**
	 * Each field stays null until the matching VideoViewN call starts its thread, and is reset to
	 * null in onDestroy.
	 */
	private UpdateViewThread1 updateviewthread1 = null;
	private UpdateViewThread2 updateviewthread2 = null;
	private UpdateViewThread3 updateviewthread3 = null;
	private UpdateViewThread4 updateviewthread4 = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		InitView();
	}

	/**
	 * No screen-specific messages; the base handler still handles network failure and logout.
	 */
	@Override
	void updateByHandler(Message msg) {
	}

	public void InitView() {
		title.setText(R.string.videoroot);
	}

	@Event(R.id.titleleftbtn)
	private void onBackHomeClick(View view) {
		getActivity().onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// setExit only sets the flag, and onDestroy does not wait: the thread leaves its loop at
		// its next check, up to one sleep of 20 or 100 ms later.
		if (updateviewthread1 != null) {
			updateviewthread1.setExit(true);
			updateviewthread1 = null;
		}
		// StopAV runs for every view, even one whose thread was never started.
		videoview1.StopAV();

		if (updateviewthread2 != null) {
			updateviewthread2.setExit(true);
			updateviewthread2 = null;
		}
		videoview2.StopAV();

		if (updateviewthread3 != null) {
			updateviewthread3.setExit(true);
			updateviewthread3 = null;
		}
		videoview3.StopAV();

		if (updateviewthread4 != null) {
			updateviewthread4.setExit(true);
			updateviewthread4 = null;
		}
		videoview4.StopAV();

		// Called only after all four views have been stopped.
		NetClient.UnInitialize();
		super.onDestroy();
	}

	public void VideoView1() {
		// The four views get identical arguments except the third, which runs from 0 to 3.
		videoview1.setViewInfo("90738", "90738", 0, "CH1");
		videoview1.StartAV();
		// The thread starts after StartAV, so its first updateView follows the start.
		updateviewthread1 = new UpdateViewThread1();
		updateviewthread1.start();
	}

	public void VideoView2() {
		videoview2.setViewInfo("90738", "90738", 1, "CH1");
		videoview2.StartAV();
		updateviewthread2 = new UpdateViewThread2();
		updateviewthread2.start();
	}

	public void VideoView3() {
		videoview3.setViewInfo("90738", "90738", 2, "CH1");
		videoview3.StartAV();
		updateviewthread3 = new UpdateViewThread3();
		updateviewthread3.start();
	}

	public void VideoView4() {
		videoview4.setViewInfo("90738", "90738", 3, "CH1");
		videoview4.StartAV();
		updateviewthread4 = new UpdateViewThread4();
		updateviewthread4.start();
	}

	/**
	 * The four thread classes are identical except for which view they refresh.
	 */
	private class UpdateViewThread1 extends Thread {

		/**
		 * isExit is volatile so that the write from onDestroy on the UI thread is seen by this
		 * loop.
		 */
		private volatile boolean isExit = false;
		private boolean isPause = false;

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}

		public void setPause(boolean isPause) {
			this.isPause = isPause;
		}

		public void run() {
			// While not paused it refreshes, then sleeps 20 ms, so at most 1000 / 20 = 50
			// refreshes a second; while paused it only sleeps 100 ms per pass.
			while (!isExit) {
				try {
					if (isPause == false) {
						videoview1.updateView();
						Thread.sleep(20);
					} else
						Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt is logged and the loop continues, so only isExit ends the
					// thread.
					e.printStackTrace();
				}

			}
			this.isExit = true;
		}
	}

	private class UpdateViewThread2 extends Thread {

		private volatile boolean isExit = false;
		private boolean isPause = false;

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}

		public void setPause(boolean isPause) {
			this.isPause = isPause;
		}

		public void run() {
			while (!isExit) {
				try {
					if (isPause == false) {
						videoview2.updateView();
						Thread.sleep(20);
					} else
						Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			this.isExit = true;
		}
	}

	private class UpdateViewThread3 extends Thread {

		private volatile boolean isExit = false;
		private boolean isPause = false;

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}

		public void setPause(boolean isPause) {
			this.isPause = isPause;
		}

		public void run() {
			while (!isExit) {
				try {
					if (isPause == false) {
						videoview3.updateView();
						Thread.sleep(20);
					} else
						Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			this.isExit = true;
		}
	}

	private class UpdateViewThread4 extends Thread {

		private volatile boolean isExit = false;
		private boolean isPause = false;

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}

		public void setPause(boolean isPause) {
			this.isPause = isPause;
		}

		public void run() {
			while (!isExit) {
				try {
					if (isPause == false) {
						videoview4.updateView();
						Thread.sleep(20);
					} else
						Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			this.isExit = true;
		}
	}
}
