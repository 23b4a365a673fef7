/*
 * List adapter that shows each server's name and IP on one row. Rows are recycled through a
 * ViewHolder kept in the view's tag. setList only swaps the backing list, so the caller must tell
 * the list to refresh.
 */
package com.lantaria.etmapp.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.ServerBean;

import java.util.List;

public class ServerAdapter extends BaseAdapter {
	List<ServerBean> list;
	Context context;

	public void setList(List<ServerBean> list) {
		this.list = list;
	}

	public ServerAdapter(List<ServerBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list renders zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check is made here; only positions below getCount are valid.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflate and cache both text views only when there is no recycled row; otherwise take the
		// holder from the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sub_server, null);
			vh = new ViewHolder();
			vh.tvServerName = (TextView) convertView
					.findViewById(R.id.tvServerName);
			vh.tvServerIP = (TextView) convertView
					.findViewById(R.id.tvServerIP);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ServerBean server = (ServerBean) getItem(position);
		vh.tvServerName.setText(server.getName());
		// Both text fields are overwritten on every bind, so a recycled row never shows the
		// previous server's values.
		vh.tvServerIP.setText(server.getIp());
		return convertView;
	}

	class ViewHolder {
		TextView tvServerName;
		TextView tvServerIP;
	}

}
