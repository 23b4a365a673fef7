/*
 * Shows a list of strings in item_follow rows, each with a radio button whose state lives in a
 * separate integer list indexed by row position. getView reads that list to decide visibility and
 * check state. A click rewrites the entry and calls notifyDataSetChanged, so the row is drawn
 * again from the list. Callers read selections back through getRadio.
 */
package com.lantaria.etmapp.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantaria.etmapp.R;

import java.util.List;

/**
 * 设备信息适配器
 * 
 */
public class FollowDeviceAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;
	/**
	 * 0 is visible and unchecked, 1 is checked and 2 is visible and unchecked. Rows past the end
	 * of this list get -1 in getView.
	 */
	private List<Integer> radio = null;

	public FollowDeviceAdapter(List<String> list, Context context,
			List<Integer> radio) {
		this.list = list;
		this.context = context;
		this.radio = radio;
	}

	public List<Integer> getRadio() {
		return radio;
	}

	public void setRadio(List<Integer> radio) {
		this.radio = radio;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_follow, null);
			vh = new ViewHolder();
			vh.textView = (TextView) convertView
					.findViewById(R.id.followitemtext);
			vh.followRadio = (RadioButton) convertView
					.findViewById(R.id.followRadio);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Integer ra = -1;
		if (position < radio.size()) {
			ra = radio.get(position);
		}
		vh.followRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the alarm adapter, any value other than 1 becomes 1, so a 0 turns checked
				// on the first click. After that, 1 and 2 flip into each other.
				if (radio.get(position) == 1) {
					radio.set(position, 2);
				} else {
					radio.set(position, 1);
				}
				notifyDataSetChanged();
			}
		});
		// Appending "" turns a null entry into the text "null".
		vh.textView.setText((list.get(position)) + "");
		// INVISIBLE hides the button but keeps its space, so the text stays aligned with the other
		// rows.
		if (ra == -1) {
			vh.followRadio.setVisibility(RadioButton.INVISIBLE);
		}
		if (ra == 0) {
			vh.followRadio.setVisibility(RadioButton.VISIBLE);
			vh.followRadio.setChecked(false);
		} else if (ra == 1) {
			vh.followRadio.setChecked(true);
			vh.followRadio.setVisibility(RadioButton.VISIBLE);
		} else if (ra == 2) {
			vh.followRadio.setChecked(false);
			vh.followRadio.setVisibility(RadioButton.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		RadioButton followRadio;
	}

}
