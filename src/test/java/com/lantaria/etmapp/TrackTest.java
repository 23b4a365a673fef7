/*
 * Tests track history for terminal 1001, which has points today. The flow covers the options
 * screen (TrackParamActivity), map replay (TrackActivity) and the point table
 * (TrackDetailActivity). setUp loads the followed terminals into GlobalData.monitorTers and
 * selectterids and selects 1001, as the monitor map would. options() opens the option screen with
 * that terminal, and query() presses search and builds the track screen from the started intent.
 * Fetched points are kept in GlobalData.gpsbeans, and options go through timetype, isInvalid and
 * isPark. The replay position is the skBar progress read by at(), and window() reads the replay
 * marker's info text.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.lantaria.etmapp.app.activity.TrackActivity;
import com.lantaria.etmapp.app.activity.TrackDetailActivity;
import com.lantaria.etmapp.app.activity.TrackParamActivity;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.utils.HelpUtil;
import com.lantaria.etmapp.datepicker.MonthDateView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 轨迹: 轨迹参数, 地图上回放, 轨迹明细表 (终端 1001 今天有轨迹点) */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
	/**
	 * Computed once when the class loads, in the yyyy-MM-dd form the screens display.
	 */
	static final String TODAY = HelpUtil.ConverDate(new Date(), "yyyy-MM-dd");

	@Before
	public void setUp() {
		Jobs.fresh();
		Jobs.loggedIn("admin", "123456", 1);
		// 像监控地图那样: 关注的 1001, 1002 的终端信息进 monitorTers 和 selectterids, 选中 1001
		EtmFactory.getJianKongInterface().getTerminalByTerminalId(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is cast unchecked to a list of TerminalBean, as the request delivers it.
				for (TerminalBean t : (List<TerminalBean>) msg.obj) {
					GlobalData.monitorTers.put(t.getId(), t);
					GlobalData.selectterids.add(t.getId());
				}
			}
		}, "1001,1002");
		Jobs.waitUntil(() -> GlobalData.monitorTers.size() == 2);
		GlobalData.selectter = GlobalData.monitorTers.get(1001L);
	}

	/** 信息窗口的 btn_guiji 那样打开轨迹参数 */
	static TrackParamActivity options() {
		// The selected TerminalBean travels as the "ter" extra, just like from the info window's
		// track button.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TrackParamActivity.class).putExtra("ter", GlobalData.selectter);
		TrackParamActivity p = Robolectric.buildActivity(TrackParamActivity.class, in).setup().get();
		idle();
		return p;
	}

	/** 查询, 等轨迹界面打开 */
	static TrackActivity query(TrackParamActivity p) {
		click(p, R.id.btn_track);
		// peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
		// still returns it.
		Jobs.waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		TrackActivity t = Robolectric.buildActivity(TrackActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
		idle();
		return t;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int at(TrackActivity t) {
		return ((SeekBar) t.findViewById(R.id.skBar)).getProgress();
	}

	/** 地图渲染器那样给回放车辆的信息窗口 */
	static String window(TrackActivity t) {
		idle();
		Marker m = ReflectionHelpers.getField(t, "trackmarker");
		// TrackActivity serves as its own info window adapter; trackmarker is private, so it is
		// read by reflection.
		return ((TextView) t.getInfoWindow(m).findViewById(R.id.marker_message)).getText().toString();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}


	/** 日历 (MonthDateView) 翻到上个月, 点 day 号; 返回应写入的日期 */
	static String pickLastMonth(int day) {
		View cal = popup().getContentView();
		cal.findViewById(R.id.iv_left).performClick();
		MonthDateView v = cal.findViewById(R.id.monthDateView);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts Sunday as 1, so the grid column of day 1 is DAY_OF_WEEK - 1. Example:
		// a month that starts on Wednesday (4), with day 15, gives cell 15 + 4 - 2 = 17, that is
		// column 3, row 2.
		int cell = day + c.get(Calendar.DAY_OF_WEEK) - 2;
		// The view is split into 7 rows, with the first row taken by weekday headers, so the
		// vertical position adds 1.5 rows. For cell 17 the tap lands at (3.5w, 3.5h).
		float w = v.getWidth() / 7f, h = v.getHeight() / 7f;
		// Only an ACTION_UP event is sent, and that alone selects the day.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * w, (cell / 7 + 1.5f) * h, 0));
		c.set(Calendar.DAY_OF_MONTH, day);
		return HelpUtil.ConverDate(c.getTime(), "yyyy-MM-dd");
	}

	@Test
	public void queryAndReplayToday() {
		TrackParamActivity p = options();
		assertEquals(TODAY, text(p, R.id.track_date_text));
		// The defaults are time type 1 with invalid fixes and parking points left out.
		assertEquals(1, GlobalData.timetype);
		assertFalse(GlobalData.isInvalid || GlobalData.isPark);
		TrackActivity t = query(p);
		assertEquals("历史轨迹(ter01)", text(t, R.id.title));
		assertEquals(TODAY, text(t, R.id.track_date));
		assertEquals("14", text(t, R.id.track_count));
		((SeekBar) t.findViewById(R.id.verticalSeekBar)).setProgress(0);
		// Called directly, as the map does once loaded; this starts the replay.
		t.onMapLoaded();
		// The play icon shows again once the replay has run to the end.
		Jobs.waitUntil(() -> t.findViewById(R.id.iv_track_play).getVisibility() == View.VISIBLE);
		assertEquals(0, at(t));
		String w = window(t); // 停在最后一个点
		// time(13) is the last of the 14 points.
		assertTrue(w, w.contains(time(13)) && w.contains("京A12345") && w.contains("GPS状态:有效"));
	}

	@Test
	public void otherDayWithoutPointsStaysOnOptions() {
		TrackParamActivity p = options();
		click(p, R.id.date_btn);
		String day = pickLastMonth(15);
		assertEquals(day, text(p, R.id.track_date_text));
		PopupWindow cal = popup();
		// The calendar popup closes after a short delay once a day is picked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(cal.isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		click(p, R.id.btn_track);
		// A loading dialog appears because the new day must be fetched.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // 加载框
		Jobs.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提示:没有历史轨迹数据", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(p).getNextStartedActivity());
		assertFalse(p.isFinishing());
	}

	@Test
	public void optionsGoIntoTheQueryAndTheDayIsCached() {
		TrackParamActivity p = options();
		click(p, R.id.gpstime);
		click(p, R.id.showav);
		click(p, R.id.showpark);
		// Choosing gpstime sets time type 2; showing invalid fixes and parking points raises
		// today's result from 14 to 20 points.
		assertEquals(2, GlobalData.timetype);
		assertTrue(GlobalData.isInvalid && GlobalData.isPark);
		query(p);
		assertEquals(20, GlobalData.gpsbeans.size());
		int shown = ShadowDialog.getShownDialogs().size();
		click(p, R.id.btn_track); // 当天已取过: 不再请求 (没有加载框), 直接打开
		// The screen is started again from the cached points.
		assertEquals(TrackActivity.class.getName(), Jobs.next(p));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		click(p, R.id.recvtime);
		click(p, R.id.hideav);
		click(p, R.id.hidepark);
		assertEquals(1, GlobalData.timetype);
		assertFalse(GlobalData.isInvalid || GlobalData.isPark);
		query(p); // 同一天换了条件: 重新查询
		assertEquals(14, GlobalData.gpsbeans.size());
	}

	static void park(long ms) {
		// The replay runs on real time, so the test sleeps for real and then runs the main looper
		// so the posted steps are applied.
		LockSupport.parkNanos(ms * 1000000);
		idle();
	}

	static String time(int i) {
		// Uses the same "时间:" label as the info window, so the result can be searched for in the
		// window text.
		return "时间:" + GlobalData.gpsbeans.get(i).getRecvtime();
	}

	@Test
	public void speedPauseJumpAndReset() {
		TrackActivity t = query(options());
		SeekBar speed = t.findViewById(R.id.verticalSeekBar);
		speed.setProgress(0);
		idle();
		assertEquals("50ms", text(t, R.id.track_speed));
		t.onMapLoaded();
		Jobs.waitUntil(() -> at(t) >= 2);
		long from = System.currentTimeMillis();
		Jobs.waitUntil(() -> at(t) >= 6);
		// Four points at 50 ms take about 200 ms, well under 1 s, while 500 ms per point would
		// take 2 s.
		assertTrue(System.currentTimeMillis() - from < 1000); // 50ms 一个点 (500ms 时要 2 秒)
		speed.setProgress(9); // 放着时拖慢: 只按新速度放
		int q = at(t);
		// The test waits two points after slowing down, so the point timed next is paced only by
		// the new rate.
		Jobs.waitUntil(() -> at(t) >= q + 2);
		int r = at(t);
		Jobs.waitUntil(() -> at(t) > r);
		long slow = System.currentTimeMillis();
		Jobs.waitUntil(() -> at(t) > r + 1);
		// The gap between two points must now be over 350 ms, close to the 500 ms rate.
		assertTrue(System.currentTimeMillis() - slow > 350);
		click(t, R.id.iv_track_stop);
		((SeekBar) t.findViewById(R.id.skBar)).setProgress(4); // 拖回前面
		park(100);
		int p = at(t);
		park(150);
		assertEquals(p, at(t)); // 暂停后不动
		speed.setProgress(9);
		idle();
		assertEquals("500ms", text(t, R.id.track_speed));
		click(t, R.id.iv_track_play);
		Jobs.waitUntil(() -> at(t) == p + 1);
		long next = System.currentTimeMillis();
		// Resuming from progress p shows point index p when progress reaches p + 1. Example:
		// progress k means k points shown, the last being index k - 1.
		assertTrue(window(t).contains(time(p))); // 从暂停处接着放
		Jobs.waitUntil(() -> at(t) == p + 2);
		assertTrue(System.currentTimeMillis() - next > 350); // 500ms 一个点
		click(t, R.id.iv_track_stop);
		((SeekBar) t.findViewById(R.id.skBar)).setProgress(10); // 拖进度条
		click(t, R.id.iv_track_play);
		Jobs.waitUntil(() -> at(t) == 11);
		// The drag to 10 works the same way: at progress 11 the window shows point index 10.
		assertTrue(window(t).contains(time(10)));
		click(t, R.id.iv_track_finish); // 重置: 回到起点
		assertEquals(0, at(t));
		assertEquals("0", text(t, R.id.track_jindu));
		assertEquals(View.VISIBLE, t.findViewById(R.id.iv_track_play).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.iv_track_stop).getVisibility());
		// Once reset the replay is stopped, so the previous-day button works.
		click(t, R.id.track_ago_date); // 重置后停着: 可以换日期
		assertEquals(HelpUtil.addorsubCurrdateDay(TODAY, -1, "yyyy-MM-dd"), text(t, R.id.track_date));
	}

	@Test
	public void otherDaysAndVehicles() {
		TrackActivity t = query(options());
		click(t, R.id.iv_track_stop); // 暂停后才能换日期和车辆
		click(t, R.id.track_ago_date);
		assertEquals(HelpUtil.addorsubCurrdateDay(TODAY, -1, "yyyy-MM-dd"), text(t, R.id.track_date));
		Jobs.waitUntil(() -> GlobalData.gpsbeans.isEmpty());
		// Yesterday has no points; gpsbeans is emptied and the empty-track toast shown.
		assertEquals("提示:没有历史轨迹数据", ShadowToast.getTextOfLatestToast());
		click(t, R.id.track_after_date); // 回到今天: 取缓存, 重新回放
		// Returning to today replays from the cached 14 points.
		Jobs.waitUntil(() -> GlobalData.gpsbeans.size() == 14 && at(t) > 0);
		assertEquals(TODAY, text(t, R.id.track_date));
		click(t, R.id.iv_track_stop);
		click(t, R.id.shebeibt_next);
		assertEquals("历史轨迹(ter02)", text(t, R.id.title));
		assertEquals("ter02", text(t, R.id.track_tername));
		// Vehicle ter02 has no points today.
		Jobs.waitUntil(() -> GlobalData.gpsbeans.isEmpty());
		click(t, R.id.shebeibt_prev);
		Jobs.waitUntil(() -> GlobalData.gpsbeans.size() == 14 && at(t) > 0);
		assertEquals("历史轨迹(ter01)", text(t, R.id.title));
		click(t, R.id.iv_track_stop);
		click(t, R.id.track_date); // 日历
		String day = pickLastMonth(1);
		assertEquals(day, text(t, R.id.track_date));
		Jobs.waitUntil(() -> GlobalData.gpsbeans.isEmpty());
	}

	@Test
	public void tableOfPointsAndBack() {
		TrackActivity t = query(options());
		click(t, R.id.titlerightbtn);
		popup().getContentView().findViewById(R.id.hositorytracklinear).performClick();
		TrackDetailActivity d = Robolectric.buildActivity(TrackDetailActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("历史轨迹详情(ter01)", text(d, R.id.title));
		ListView list = d.findViewById(R.id.trackdetaillistview);
		// Row 0 is the header, so row 10 shows point index 9.
		assertEquals(15, list.getAdapter().getCount()); // 表头 + 14 个点
		assertEquals("14条历史轨迹数据", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.track_total_text)).getText().toString());
		View row = list.getAdapter().getView(10, null, list);
		assertEquals(GlobalData.gpsbeans.get(9).getRecvtime(), ((TextView) row.findViewById(R.id.track_detail_date)).getText().toString());
		assertEquals("超速报警", ((TextView) row.findViewById(R.id.track_detail_state)).getText().toString());
		// Point 9 is the speeding point, recorded at 82.6.
		assertEquals("82.6", ((TextView) row.findViewById(R.id.track_detail_veo)).getText().toString());
		click(d, R.id.titleleftlinear);
		assertTrue(d.isFinishing());
	}
}
