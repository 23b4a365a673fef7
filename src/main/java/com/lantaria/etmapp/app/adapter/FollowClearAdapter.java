/*
 * Lists FollowClearBean items as item_clear rows, each with text and a radio button. Each row's
 * selection is kept in the bean's isok flag rather than in the widget. A click flips the flag and
 * redraws the list, and getView sets the radio's checked state from the flag. The caller therefore
 * reads selections from the beans returned by getList.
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
import com.lantaria.etmapp.app.beans.FollowClearBean;

import java.util.List;

public class FollowClearAdapter extends BaseAdapter {
	List<FollowClearBean> list;
	Context context;
	TextView textView;
	boolean isok;

	public List<FollowClearBean> getList() {
		return list;
	}

	public void setList(List<FollowClearBean> list) {
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public FollowClearAdapter(List<FollowClearBean> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_clear, null);
			vh = new ViewHolder();
			vh.clearItemTxt = (TextView) convertView
					.findViewById(R.id.clearItemTxt);
			vh.clearItemRadio = (RadioButton) convertView
					.findViewById(R.id.clearItemRadio);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final FollowClearBean fc = (FollowClearBean) getItem(position);
		vh.clearItemTxt.setText(fc.getVhcid());
	
		// Rebound on every call so that a recycled row toggles the bean at its current position,
		// not one it showed earlier.
		vh.clearItemRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fc.isIsok()) {
					fc.setIsok(false);
				} else {
					fc.setIsok(true);
				}
				notifyDataSetChanged();
			}
		});
		// Always taken from the bean, since a recycled row still carries the checked state of the
		// item it showed before.
		vh.clearItemRadio.setChecked(fc.isIsok());
		return convertView;
	}

	class ViewHolder {
		TextView clearItemTxt;
		RadioButton clearItemRadio;
	}

}
