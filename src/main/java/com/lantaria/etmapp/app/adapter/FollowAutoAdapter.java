/*
 * Dropdown adapter over plain strings, built the same way as the terminal search adapter. Each row
 * is inflated fresh as a single-line dropdown item. The displayed list is a static field shared by
 * all instances and read through getFilterList.
 */
package com.lantaria.etmapp.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FollowAutoAdapter extends BaseAdapter implements Filterable {
	// 上下文对象
	private Context context;

	// 显示在界面上的条目列表
	private static List<String> list = new ArrayList<String>();

	public FollowAutoAdapter(Context mContext, List<String> items) {
		this.context = mContext;
		// Replaces the shared static list, so constructing a second adapter changes what the first
		// one shows.
		FollowAutoAdapter.list = items;
	}

	/**
	 * 必须要记住的方法
	 */
	@Override
	public int getCount() {
		return FollowAutoAdapter.list.size();
	}

	/**
	 * 必须要记住的方法
	 */
	@Override
	public Object getItem(int position) {

		return FollowAutoAdapter.list.get(position);
	}

	/**
	 * 必须要记住的方法
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	public static List<String> getFilterList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				android.R.layout.simple_dropdown_item_1line, null);
		TextView item = (TextView) view;

		// The text is the string as is, with a height of 100 pixels and a size of 18 scaled
		// pixels. An empty list leaves the inflated row blank.
		if (null != list && list.size() > 0) {
			item.setText(list.get(position));
			item.setHeight(100);
			item.setTextSize(18);
		}
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				return null;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Whatever list the results carry becomes the shared list, and the count decides
				// between refreshing and invalidating the data set.
				FollowAutoAdapter.list =  (List<String>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
