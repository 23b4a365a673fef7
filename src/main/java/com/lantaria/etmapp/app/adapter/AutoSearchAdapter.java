/*
 * Supplies auto-complete suggestions from the terminals held in GlobalData.monitorTers. The filter
 * picks matching terminals, and publishResults swaps them into a static list. Every instance and
 * the static getFilterList share that list, so the last filter run decides what all of them show.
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

import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 * 
 */
public class AutoSearchAdapter extends BaseAdapter implements Filterable {

	// 上下文对象
	private Context context;

	// 显示在界面上的条目列表
	private static List<TerminalBean> list = new ArrayList<TerminalBean>();

	public AutoSearchAdapter(Context mContext, List<TerminalBean> items) {
		this.context = mContext;
		AutoSearchAdapter.list = items;
	}

	/**
	 * 必须要记住的方法
	 */
	@Override
	public int getCount() {
		return AutoSearchAdapter.list.size();
	}

	/**
	 * 必须要记住的方法
	 */
	@Override
	public Object getItem(int position) {

		return AutoSearchAdapter.list.get(position);
	}

	/**
	 * 必须要记住的方法
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	public static List<TerminalBean> getFilterList() {
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				android.R.layout.simple_dropdown_item_1line, null);
		TextView item = (TextView) view;

		if (null != list && list.size() > 0) {
			// The row text is the name, two spaces, then the code in brackets, e.g. "Truck 7
			// [A102]". The height is in pixels and the size of 18 is in scaled pixels.
			item.setText(list.get(position).getTername() + "  ["
					+ list.get(position).getTercode() + "]");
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
				FilterResults result = new FilterResults();
				List<TerminalBean> newData=new ArrayList<TerminalBean>();
				int size = GlobalData.monitorTers.values().size();
				for (int i = 0; i < size; i++) {
					// Stops once 20 matches are collected, so terminals later in the map's value
					// order are not offered.
					if(newData.size()  >= 20){
						break;
					}else{
						List<TerminalBean> list = new ArrayList<TerminalBean>(GlobalData.monitorTers.values());
						TerminalBean item=list.get(i);
						// A null constraint adds nothing and yields an empty result. Matching is a
						// case-insensitive substring test on name or code, so "a1" matches code
						// "A102".
						if(null != constraint){
							if(item.getTername().toUpperCase().contains(constraint.toString().toUpperCase())
									|| item.getTercode().toUpperCase().contains(constraint.toString().toUpperCase())){
								newData.add(list.get(i));
							}
						}
					}
				}
				result.values = newData;
				result.count = newData.size();
				return result;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				AutoSearchAdapter.list = (ArrayList<TerminalBean>) results.values;
				// Zero matches invalidates the data set; any other count refreshes it.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
