/*
 * Builds a four-tab screen using the same pattern as the monitor screen. The four fragments are
 * added once to one container with the first shown, and each RadioGroup check switches which one
 * is visible. The video tab starts its four feeds only on its first selection, tracked by
 * videostarted. Each time the track tab is selected, GlobalData.selectter is copied into this
 * activity's intent under "ter" and the track fragment reloads its data and view. map lets outside
 * code switch to the position tab and get that fragment.
 */
package com.lantaria.etmapp.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.video.fragment.VideoFragment;
import com.lantaria.etmapp.app.video.fragment.VideoGuijiFragment;
import com.lantaria.etmapp.app.video.fragment.VideoKehuFragment;
import com.lantaria.etmapp.app.video.fragment.VideoPositionFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频主界面: 位置 / 客户 / 视频 / 轨迹 四个标签
 */
@ContentView(R.layout.activity_videoroot)
public class VideoMainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Injected in onCreate by x.view().inject, so it is null before that call.
	 */
	@ViewInject(R.id.tab_videoradiogroup)
	public RadioGroup radiogroup;

	// 客户树网页桥 (ClientTreeJsInterface) 操作视频地图, 视频地图的搜索勾选客户树节点
	public VideoPositionFragment positionfragment;
	public VideoKehuFragment kehufragment;
	private VideoFragment videofragment;
	private VideoGuijiFragment guijifragment;
	// 四路画面只在第一次显示视频标签时开始, 离开时由 VideoFragment.onDestroy 停止
	private boolean videostarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this); // 注入view和事件
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 四个标签一次加入, 之后只隐藏/显示
		positionfragment = new VideoPositionFragment();
		kehufragment = new VideoKehuFragment();
		videofragment = new VideoFragment();
		guijifragment = new VideoGuijiFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.tab_videocontent, positionfragment)
				.add(R.id.tab_videocontent, kehufragment)
				.add(R.id.tab_videocontent, videofragment)
				.add(R.id.tab_videocontent, guijifragment)
				.hide(kehufragment)
				.hide(videofragment)
				.hide(guijifragment)
				.commit();
		// Runs the add transaction immediately so all four fragments are attached before the
		// listener is registered.
		getSupportFragmentManager().executePendingTransactions();
		radiogroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_videoposition:
			showTab(positionfragment);
			break;
		case R.id.radio_videokehu:
			showTab(kehufragment);
			break;
		case R.id.radio_video:
			showTab(videofragment);
			// The flag is set before the four calls, so later visits to this tab only show the
			// fragment. Nothing in this class ever clears the flag.
			if (!videostarted) {
				videostarted = true;
				videofragment.VideoView1();
				videofragment.VideoView2();
				videofragment.VideoView3();
				videofragment.VideoView4();
			}
			break;
		case R.id.radio_videotrack:
			showTab(guijifragment);
			// 轨迹查询视频地图上选中的车辆
			getIntent().putExtra("ter", GlobalData.selectter);
			guijifragment.InitData();
			guijifragment.InitView();
			break;
		}
	}

	/** 客户树网页桥用: show 时先切到位置标签, 返回视频地图 */
	public VideoPositionFragment map(boolean show) {
		// check fires onCheckedChanged, which shows the position tab before the fragment is
		// returned. If that tab is already checked, RadioGroup fires no callback and nothing
		// changes. With show false the visible tab is left as it is.
		if (show)
			radiogroup.check(R.id.radio_videoposition);
		return positionfragment;
	}

	private void showTab(Fragment fragment) {
		// Hides all four and shows the target in one transaction, so only one tab is visible at a
		// time.
		getSupportFragmentManager().beginTransaction()
				.hide(positionfragment)
				.hide(kehufragment)
				.hide(videofragment)
				.hide(guijifragment)
				.show(fragment)
				.commit();
		// Applies the switch at once, so a caller of map sees the position tab visible as soon as
		// the method returns.
		getSupportFragmentManager().executePendingTransactions();
	}
}
