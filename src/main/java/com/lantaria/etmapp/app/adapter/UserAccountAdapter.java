/*
 * Shows user accounts as item_acctout_user rows: user name, server address and a fixed label from
 * the useraccount string resource. Rows are recycled through a Holder kept as the view tag.
 * setUsers only swaps the list reference, so the caller calls notifyDataSetChanged afterwards to
 * redraw.
 */
package com.lantaria.etmapp.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.UserBean;

import java.util.List;

/**
 * 基于baseadapter的用户信息适配器
 * 
 */
public class UserAccountAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * getCount and getItem use this list without a null check, so it must be set before the
	 * adapter is attached to a list view.
	 */
	private List<UserBean> users = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param users
	 *            用户列表
	 */
	public UserAccountAdapter(Context context, List<UserBean> users) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
	}

	public List<UserBean> getUsers() {
		return users;
	}

	public void setUsers(List<UserBean> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public UserBean getItem(int position) {
		return users.get(position);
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
		UserBean user = users.get(position);

		if (holder != null && user != null) {
			holder.username.setText(user.getName());
			holder.userserverip.setText(user.getServerip());
			// The same label goes on every row. The terminal account adapter fills this same
			// layout with its own label, which tells the two kinds of row apart.
			holder.usertype.setText(context.getString(R.string.useraccount));
		}
		return convertView;
	}

	class Holder {
		TextView username;
		TextView userserverip;
		TextView usertype;
	}
}
