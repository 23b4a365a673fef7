/*
 * Builds a calendar popup from the calendar_date layout, starting on the date already in the text
 * field, and shows it under a given view. The popup's MonthDateView holds the selection. The arrow
 * buttons and the today button only move that selection. A tap on a day writes the date back as
 * yyyy-MM-dd and closes the popup half a second later.
 */
package com.lantaria.etmapp.app.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.utils.HelpUtil;
import com.lantaria.etmapp.datepicker.MonthDateView;

import org.xutils.x;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePick {

	/**
	 * 在 v 下面弹出日历, 选择的日期 (yyyy-MM-dd) 写入 datetext
	 */
	public static void getCalendarVal(Context context, final TextView datetext, View v) {
		View view = View.inflate(context, R.layout.calendar_date, null);
		// Fixed day numbers; MonthDateView marks these days with a dot in every month it shows.
		List<Integer> list = new ArrayList<Integer>();
		list.add(10);
		list.add(12);
		list.add(15);
		list.add(16);
		ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
		ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
		final MonthDateView monthDateView = (MonthDateView) view.findViewById(R.id.monthDateView);
		TextView tv_date = (TextView) view.findViewById(R.id.date_text);
		TextView tv_week = (TextView) view.findViewById(R.id.week_text);
		TextView tv_today = (TextView) view.findViewById(R.id.tv_today);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Calendar cal = Calendar.getInstance();
		// The field's current text must be a yyyy-MM-dd date, because its parsed value goes
		// straight into setTime.
		cal.setTime(HelpUtil.ConverToDate(datetext.getText().toString(), "yyyy-MM-dd"));
		monthDateView.InitMonthDateView(context, cal);
		monthDateView.setTextView(tv_date, tv_week);
		monthDateView.setDaysHasThingList(list);
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				// The selected month is 0-based, so 1 is added. Single digits get a leading zero:
				// year 2024, month index 2 and day 5 give "2024-03-05".
				int month = monthDateView.getmSelMonth() + 1;
				int day = monthDateView.getmSelDay();
				datetext.setText(monthDateView.getmSelYear() + "-"
						+ (month < 10 ? "0" + month : "" + month) + "-"
						+ (day < 10 ? "0" + day : "" + day));
				// The popup closes only after 500 ms, so the newly highlighted day is drawn before
				// the popup goes away.
				x.task().postDelayed(new Runnable() {
					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 500);
			}
		});
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.onLeftClick();
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
			}
		});
		tv_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.setTodayToView();
			}
		});
		// Focus, a background drawable and outside touch together make a touch outside the popup,
		// or the back key, dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// The popup drops down 20 pixels below v.
		popupWindow.showAsDropDown(v, 0, 20);
	}
}
