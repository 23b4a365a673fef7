/*
 * Shows terminal accounts as item_acctout_user rows: terminal name, server address and a fixed
 * type label from the teraccount string resource. Rows are recycled through a Holder stored as the
 * view tag. setTers only swaps the list reference, so the caller calls notifyDataSetChanged
 * afterwards to redraw.
 */
package com.lantaria.etmapp.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.TerminalBean;

import java.util.List;

/**
 * 基于baseadapter的终端账户信息适配器
 * 
 */
public class TerAccountAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * getCount and getItem use this list without a null check, so it must be set before the
	 * adapter is attached to a list view.
	 */
	private List<TerminalBean> ters = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param ters
	 *            终端列表
	 */
	public TerAccountAdapter(Context context, List<TerminalBean> ters) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.ters = ters;
	}

	public List<TerminalBean> getTers() {
		return ters;
	}

	public void setTers(List<TerminalBean> ters) {
		this.ters = ters;
	}

	@Override
	public int getCount() {
		return ters.size();
	}

	@Override
	public TerminalBean getItem(int position) {
		return ters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_acctout_user, null);
			holder = new Holder();
			holder.username = (TextView) convertView
					.findViewById(R.id.usernametext);
			holder.userserverip = (TextView) convertView
					.findViewById(R.id.useriptext);
			holder.usertype = (TextView) convertView
					.findViewById(R.id.usertypetext);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TerminalBean ter = ters.get(position);

		if (holder != null && ter != null) {
			holder.username.setText(ter.getTername());
			holder.userserverip.setText(ter.getServerip());
			// Every row gets the same label, which marks it as a terminal account;
			// UserAccountAdapter fills this same layout with its own label.
			holder.usertype.setText(context.getString(R.string.teraccount));
		}
		return convertView;
	}

	class Holder {
		TextView username;
		TextView userserverip;
		TextView usertype;
	}
}
