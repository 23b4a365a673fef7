/*
 * Draws a month on a canvas: a weekday header row, then six rows of day cells, shifted by the
 * weekday of the 1st. The selected year, month and day are the shared state. Every change goes
 * through setSelectYearMonth, which normalizes the month, clamps the day, refreshes the two
 * optional text views and redraws. A touch is mapped back to a cell and a day, and then DateClick
 * fires. The arrow and today methods only move the selection.
 */
package com.lantaria.etmapp.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantaria.etmapp.R;

import java.util.Calendar;
import java.util.List;

/**
 * 月历: 第一行是星期, 下面 6 行日期; 点击某天回调 DateClick
 */
public class MonthDateView extends View {
	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;
	/**
	 * onDraw reads entries 0 to 6. Column 0 is Sunday (see getFirstDayWeek), so the array must
	 * start with Sunday to line up with the days.
	 */
	private String[] weekNames;
	private Paint mPaint;
	private float density;
	/**
	 * Today's date, taken once in the constructor; month is 0-based as in Calendar.
	 */
	private int mCurrYear, mCurrMonth, mCurrDay;
	/**
	 * The selection; mSelMonth is 0-based and is always normalized into 0 to 11.
	 */
	private int mSelYear, mSelMonth, mSelDay;
	private TextView tv_date, tv_week;
	/**
	 * Day numbers that get a dot. The same list applies to whichever month is shown.
	 */
	private List<Integer> daysHasThingList;
	private DateClick dateClick;

	public interface DateClick {
		void onClickOnDate();
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		weekNames = getResources().getStringArray(R.array.week_name);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		Calendar c = Calendar.getInstance();
		mCurrYear = c.get(Calendar.YEAR);
		mCurrMonth = c.get(Calendar.MONTH);
		mCurrDay = c.get(Calendar.DAY_OF_MONTH);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	/**
	 * 打开时选中 cal 的日期
	 */
	public void InitMonthDateView(Context context, Calendar cal) {
		// context is not used; only the year, month and day of cal are read.
		setSelectYearMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 设置选中日期, 月份越界时换年, 日期不超过该月天数
	 */
	private void setSelectYearMonth(int year, int month, int day) {
		// clear() drops the time fields. Calendar is lenient, so month -1 of 2024 becomes December
		// 2023 and month 12 becomes January 2025. The day is then clamped: 31 moved into February
		// 2023 becomes 28.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		mSelYear = c.get(Calendar.YEAR);
		mSelMonth = c.get(Calendar.MONTH);
		mSelDay = Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		setText();
		invalidate();
	}

	/** 本月 1 号是星期几 (0 = 星期日) */
	private int getFirstDayWeek() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mSelYear, mSelMonth, 1);
		// DAY_OF_WEEK is 1 for Sunday, so this returns 0 to 6.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int getMonthDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mSelYear, mSelMonth, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void setText() {
		if (tv_date != null) {
			tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
		}
		if (tv_week != null) {
			// Example: the 1st falls on Wednesday (3) and day 10 is selected. (10 + 3 - 1) / 7 + 1
			// = 2, so the text is "第2周".
			tv_week.setText("第" + ((mSelDay + getFirstDayWeek() - 1) / NUM_COLUMNS + 1) + "周");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without a width limit it asks for 48 dp per column. The height is always 40 dp per row,
		// for seven rows, whatever the height spec says.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (NUM_COLUMNS * 48 * density);
		}
		setMeasuredDimension(width, (int) ((NUM_ROWS + 1) * 40 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float columnSize = getWidth() / (float) NUM_COLUMNS;
		float rowSize = getHeight() / (float) (NUM_ROWS + 1);
		// ascent is negative, so subtracting this average places the text's vertical middle on the
		// given y.
		float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
		mPaint.setColor(getColor(R.color.week_name));
		for (int i = 0; i < NUM_COLUMNS; i++) {
			canvas.drawText(weekNames[i], columnSize * (i + 0.5f), rowSize / 2 - textOffset, mPaint);
		}
		int firstDayWeek = getFirstDayWeek();
		int monthDays = getMonthDays();
		for (int day = 1; day <= monthDays; day++) {
			// Example: the 1st on Wednesday puts day 1 in cell 3, which is column 3, first date
			// row; cy adds 1.5 rows to skip the header. The largest cell is 31 + 6 - 1 = 36, which
			// is still in row 5, so six rows are enough.
			int cell = day + firstDayWeek - 1;
			float cx = columnSize * (cell % NUM_COLUMNS + 0.5f);
			float cy = rowSize * (cell / NUM_COLUMNS + 1.5f);
			// The selected day's highlight wins over today's color when they are the same cell.
			if (day == mSelDay) {
				mPaint.setColor(getColor(R.color.today_background_color));
				canvas.drawCircle(cx, cy, Math.min(columnSize, rowSize) * 0.45f, mPaint);
				mPaint.setColor(getColor(R.color.current_day_color));
			} else if (mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay) {
				mPaint.setColor(getColor(R.color.today_color));
			} else {
				mPaint.setColor(getColor(R.color.day_color));
			}
			canvas.drawText(day + "", cx, cy - textOffset, mPaint);
			// 有事的日期下面画个小圆点
			if (daysHasThingList != null && daysHasThingList.contains(day)) {
				mPaint.setColor(getColor(R.color.recordremindtext_color));
				canvas.drawCircle(cx, cy + rowSize * 0.35f, 2 * density, mPaint);
			}
		}
	}

	private int getColor(int id) {
		return getResources().getColor(id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP selects a day. The method returns true for every event, which is what
		// keeps DOWN and MOVE coming so that UP arrives.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int column = (int) (event.getX() / (getWidth() / (float) NUM_COLUMNS));
			// Minus 1 skips the header row, so a touch there gives -1 and is ignored.
			int row = (int) (event.getY() / (getHeight() / (float) (NUM_ROWS + 1))) - 1;
			if (row < 0 || row >= NUM_ROWS || column < 0 || column >= NUM_COLUMNS) {
				return true;
			}
			// This inverts the cell formula in onDraw. Example: the 1st on Wednesday, row 0,
			// column 2 gives day 0, a blank cell.
			int day = row * NUM_COLUMNS + column - getFirstDayWeek() + 1;
			// 空格子不算
			if (day >= 1 && day <= getMonthDays()) {
				setSelectYearMonth(mSelYear, mSelMonth, day);
				if (dateClick != null) {
					dateClick.onClickOnDate();
				}
			}
		}
		return true;
	}

	/** 上一月 */
	public void onLeftClick() {
		// Month -1 rolls back into the previous year. The current day is carried over and then
		// clamped to the new month's length.
		setSelectYearMonth(mSelYear, mSelMonth - 1, mSelDay);
	}

	/** 下一月 */
	public void onRightClick() {
		setSelectYearMonth(mSelYear, mSelMonth + 1, mSelDay);
	}

	/** 回到今天 */
	public void setTodayToView() {
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	public void setTextView(TextView tv_date, TextView tv_week) {
		this.tv_date = tv_date;
		this.tv_week = tv_week;
		// Fills the views at once with the current selection.
		setText();
	}

	public void setDaysHasThingList(List<Integer> daysHasThingList) {
		this.daysHasThingList = daysHasThingList;
		// Redraws so the dots appear without waiting for another change.
		invalidate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	/**
	 * 0-based, as in Calendar.
	 */
	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}
}
