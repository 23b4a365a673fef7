/*
 * Binds a list of terminal alarm records to item_msg rows, each showing time, terminal name, SIM,
 * code and state plus a radio button. A second list of integers, indexed by row position, holds
 * each row's radio state. The caller passes that list in and can read it back through getRadio to
 * see which rows are selected. Clicking a radio edits that list in place and calls
 * notifyDataSetChanged, so the next getView pass redraws the row from the list rather than from
 * the widget.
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
import com.lantaria.etmapp.app.beans.TerAlarmBean;

import java.util.List;

/**
 * 基于baseadapter的报警信息适配器
 * 
 */
public class AlarmMsgAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<TerAlarmBean> alarms = null;
	/**
	 * Per-row radio state in the same order as alarms: 0 is shown unchecked, 1 is shown checked
	 * and 2 is shown unchecked. A position beyond the end of this list hides the button.
	 */
	private List<Integer> radio = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param alarms
	 *            alarms列表
	 */
	public AlarmMsgAdapter(Context context, List<TerAlarmBean> alarms,
			List<Integer> radio) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.alarms = alarms;
		this.radio = radio;
	}

	public List<TerAlarmBean> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<TerAlarmBean> alarms) {
		this.alarms = alarms;
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public TerAlarmBean getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_msg, null);
			holder = new Holder();
			holder.msg_alarmdate = (TextView) convertView
					.findViewById(R.id.msg_alarmdate);
			holder.msg_tername = (TextView) convertView
					.findViewById(R.id.msg_tername);
			holder.msg_tersim = (TextView) convertView
					.findViewById(R.id.msg_tersim);
			holder.msg_tercode = (TextView) convertView
					.findViewById(R.id.msg_tercode);
			holder.msg_terstate = (TextView) convertView
					.findViewById(R.id.msg_terstate);
			holder.msg_radio = (RadioButton) convertView
					.findViewById(R.id.msg_radio);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final TerAlarmBean teralarmbean = alarms.get(position);
		// -1 marks a row with no state entry; for example, 5 alarms with a 3-entry radio list
		// leave rows 3 and 4 at -1.
		Integer ra = -1;
		if (position < radio.size()) {
			ra = radio.get(position);
		}
		// The listener is set on every bind because recycled rows move between positions, and it
		// captures this call's position. Only 1 and 2 flip into each other, so a 0 stays 0 when
		// clicked.
		holder.msg_radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radio.get(position) == 1) {
					radio.set(position, 2);
				} else if (radio.get(position) == 2) {
					radio.set(position, 1);
				}
				notifyDataSetChanged();
			}
		});

		if (holder != null && teralarmbean != null) {

			holder.msg_alarmdate.setText(teralarmbean.getGpstime());
			holder.msg_tername.setText(teralarmbean.getTername());
			holder.msg_tersim.setText(teralarmbean.getTersim());
			holder.msg_tercode.setText(teralarmbean.getTercode());
			holder.msg_terstate.setText(teralarmbean.getState());

			// GONE removes the button and its space. Values 0, 1 and 2 each set VISIBLE again,
			// which a recycled row that was hidden needs.
			if (ra == -1) {
				holder.msg_radio.setVisibility(View.GONE);
			}
			if (ra == 0) {
				holder.msg_radio.setVisibility(View.VISIBLE);
				holder.msg_radio.setChecked(false);
			} else if (ra == 1) {
				holder.msg_radio.setChecked(true);
				holder.msg_radio.setVisibility(View.VISIBLE);
			} else if (ra == 2) {
				holder.msg_radio.setChecked(false);
				holder.msg_radio.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}

	class Holder {
		TextView msg_alarmdate;
		TextView msg_tername;
		TextView msg_tersim;
		TextView msg_tercode;
		TextView msg_terstate;
		RadioButton msg_radio;
	}

	public List<Integer> getRadio() {
		return radio;
	}

	public void setRadio(List<Integer> radio) {
		this.radio = radio;
	}

}
