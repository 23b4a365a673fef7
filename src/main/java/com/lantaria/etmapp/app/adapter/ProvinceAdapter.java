/*
 * List adapter that shows each province's name on its own row. The row whose position equals
 * lastItem gets the selection colour, and every other row has its background cleared. Rows are
 * recycled through a ViewHolder stored in the view's tag. setList and setLastItem only change
 * fields and do not call notifyDataSetChanged, so the caller must refresh the list after using
 * them.
 */
package com.lantaria.etmapp.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.ProvinceBean;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	List<ProvinceBean> list;
	Context context;
	/**
	 * Defaults to 0, so the first row is highlighted until setLastItem is called. An index outside
	 * the list highlights no row.
	 */
	int lastItem;

	public void setList(List<ProvinceBean> list) {
		this.list = list;
	}

	/**
	 * 选中的省份 (高亮)
	 */
	public void setLastItem(int lastItem) {
		this.lastItem = lastItem;
	}

	public ProvinceAdapter(List<ProvinceBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly, so it is valid only for positions below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no row to recycle: the layout is inflated and its two
		// views are cached in a holder on the tag. Otherwise the cached holder is reused without
		// calling findViewById again.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_server, null);
			vh = new ViewHolder();
			vh.ll_province = (LinearLayout) convertView
					.findViewById(R.id.ll_province);
			vh.tvServerName = (TextView) convertView
					.findViewById(R.id.tvServerName);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ProvinceBean province = (ProvinceBean) getItem(position);
		vh.tvServerName.setText(province.getName());
		// Example: with lastItem 2, only the row at position 2 is painted; positions 0, 1 and 3 go
		// through the else branch.
		if (position == lastItem) {
			vh.ll_province.setBackgroundColor(context.getResources().getColor(
					R.color.selectserveritembackgroud));
		} else {
			// A recycled row may still carry the highlight from its previous position, so every
			// row that is not selected is reset to colour 0, which is transparent.
			vh.ll_province.setBackgroundColor(0);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_province;
		TextView tvServerName;
	}

}
