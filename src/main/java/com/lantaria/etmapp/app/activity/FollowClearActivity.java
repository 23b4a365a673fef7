/*
 * Shows FollowClearBean rows through FollowClearAdapter, with 全选 and 取消 as the title texts.
 * onCreate fills the list with three fixed entries. Tapping the left text replaces every entry
 * with a copy whose boolean flag is true, then refreshes the adapter.
 */
package com.lantaria.etmapp.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.adapter.FollowClearAdapter;
import com.lantaria.etmapp.app.beans.FollowClearBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clear_follow)
public class FollowClearActivity extends BaseActivity {

	@ViewInject(R.id.followTitleLeftTxt)
	private TextView leftTxt;
	@ViewInject(R.id.followTitleRightTxt)
	private TextView rightTxt;
	@ViewInject(R.id.clearFollowList)
	private ListView listview;

	List<FollowClearBean> list;
	FollowClearAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftTxt.setText("全选");
		rightTxt.setText("取消");
		list = new ArrayList<FollowClearBean>();
		list.add(new FollowClearBean(0, "aaa", true));
		list.add(new FollowClearBean(1, "bbb", false));
		list.add(new FollowClearBean(2, "ccc", true));
		adapter = new FollowClearAdapter(list,this);
		listview.setAdapter(adapter);

	}

	@Override
	void updateByHandler(Message msg) {


	}
	@Event(R.id.followTitleLeftTxt)
	private void followTitleLeftTxt(View v) {
		// arrs is indexed by list position, so it must hold at least as many names as the list has
		// entries; here both have three.
		String[] arrs = {"aaa","bbb","ccc"};
		for (int i = 0 ; i < list.size() ;i++){
			// Each bean is replaced rather than changed, keeping id equal to the position and
			// setting the boolean flag to true.
			list.set(i, new FollowClearBean(i, arrs[i], true));
		}
		// Tells the ListView to redraw, since replacing list entries alone does not update the
		// visible rows.
		adapter.notifyDataSetChanged();
	}
}
