/*
 * Builds a three-tab screen whose tabs are switched by a RadioGroup. In onCreate all three
 * fragments are added once to the same container, and only the first is left visible. Each radio
 * check then hides all three and shows the chosen one. Tabs are hidden rather than replaced, so
 * each fragment keeps its view and state between switches. Two of the fragment fields are public
 * so that other code can reach those fragments directly.
 */
package com.lantaria.etmapp.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.fragment.JianKongFragment;
import com.lantaria.etmapp.app.fragment.KehuFragment;
import com.lantaria.etmapp.app.fragment.TongjiFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 监控主界面: 监控 / 客户 / 统计 三个标签
 */
@ContentView(R.layout.activity_root)
public class JianKongActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Filled by x.view().inject in onCreate, so it is null until that call has run.
	 */
	@ViewInject(R.id.tab_radiogroup)
	public RadioGroup radiogroup;

	public JianKongFragment jiankongfragment;
	public KehuFragment kehufragment;
	private TongjiFragment tongjifragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this); // 注入view和事件
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 三个标签一次加入, 之后只隐藏/显示, 地图和客户树一直保留
		jiankongfragment = new JianKongFragment();
		kehufragment = new KehuFragment();
		tongjifragment = new TongjiFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.tab_content, jiankongfragment)
				.add(R.id.tab_content, kehufragment)
				.add(R.id.tab_content, tongjifragment)
				.hide(kehufragment)
				.hide(tongjifragment)
				.commit();
		// Applies the commit at once so all three fragments are attached before the listener below
		// can fire a hide or show on them.
		getSupportFragmentManager().executePendingTransactions();
		// The listener is registered only after the fragments exist, so a check can never reach
		// showTab with null fields.
		radiogroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the three tab ids matches no case and leaves the visible tab
		// unchanged.
		switch (checkedId) {
		case R.id.radio_jiankong:
			showTab(jiankongfragment);
			break;
		case R.id.radio_kehu:
			showTab(kehufragment);
			break;
		case R.id.radio_tongji:
			showTab(tongjifragment);
			break;
		}
	}

	private void showTab(Fragment fragment) {
		// All three are hidden and the target is shown in one transaction, so exactly one tab is
		// visible afterwards.
		getSupportFragmentManager().beginTransaction()
				.hide(jiankongfragment)
				.hide(kehufragment)
				.hide(tongjifragment)
				.show(fragment)
				.commit();
		// Runs the transaction now instead of later on the main loop, so the visibility change is
		// already applied when the check callback returns.
		getSupportFragmentManager().executePendingTransactions();
	}
}
