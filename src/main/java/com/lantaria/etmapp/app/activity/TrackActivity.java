/*
 * Shows one terminal's GPS track for a chosen day on an AMap map and replays it by moving a single
 * marker from point to point on a java.util.Timer. Tracks are loaded by requestGps, either from
 * the GlobalData.trackgpss cache or from the remote interface, and both paths end in
 * updateByHandler. There the points are stored, the polyline is drawn, and replay is reset and
 * started. Playback state is held in isFilish, isPuase, timer and skBar's progress, which is the
 * index of the next point. The date and device buttons only act when replay is paused or finished.
 */
package com.lantaria.etmapp.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.GPSBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.map.tools.GaodeMapTool;
import com.lantaria.etmapp.app.utils.HelpUtil;
import com.lantaria.etmapp.app.utils.MapAbout;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.lantaria.etmapp.app.views.PopWindow;
import com.lantaria.etmapp.app.views.VerticalSeekBar;
import com.lantaria.etmapp.datepicker.MonthDateView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own listener for clicks, both seek bars, map load, marker and info-window
 * clicks, and it also builds the marker info windows.
 */
@ContentView(R.layout.activity_track)
public class TrackActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnMapLoadedListener, SeekBar.OnSeekBarChangeListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter {
	private Context context;
	// ===================================标题栏
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.title)
	private TextView title;
	/**
	 * Static, so one calendar view is shared by every instance of this activity; getCalendarVal
	 * replaces it each time the calendar opens.
	 */
	private static MonthDateView monthDateView;
	/**
	 * Static popup for the calendar; the date-click callback dismisses whichever popup is stored
	 * here, 500 ms after the click.
	 */
	private static PopupWindow popupWindow;
	private TerminalBean terbean;
	private String datestr;
	/**
	 * Position of the current terminal id in GlobalData.selectterids; shebeiprev and shebeinext
	 * move it by one.
	 */
	private int currIndex = 0;
	private List<GPSBean> gpsbeans = new ArrayList<GPSBean>();
	/**
	 * A cancelled Timer cannot be scheduled again, so each play path first builds a new one.
	 * endInitTrack sets this to null, and startPlayBack then schedules nothing until a new Timer
	 * exists.
	 */
	private Timer timer = null;
	/**
	 * Replay period in ms, always computed as verticalSeekBar progress * 50 + 50, so progress 0..9
	 * gives 50..500 ms.
	 */
	private static int EXECUTE_DELAY = 500;
	/**
	 * Set true when replay has ended; together with isPuase it gates the date and device buttons
	 * (both false means playing).
	 */
	private boolean isFilish = false;
	private boolean isPuase = false;
	@ViewInject(R.id.skBar)
	private SeekBar skBar = null;
	private View infoWindow;
	/**
	 * The one replay marker, reused on each tick; setting it to null makes the next tick add a
	 * fresh marker through aMap.addMarker.
	 */
	private Marker trackmarker = null;
	// ============ 轨迹底部菜单控件

	@ViewInject(R.id.shebeibt_prev)
	private Button shebeibt_prev;
	@ViewInject(R.id.shebeibt_next)
	private Button shebeibt_next;
	@ViewInject(R.id.track_tername)
	private TextView track_tername;
	@ViewInject(R.id.track_ago_date)
	private LinearLayout track_ago_date;
	@ViewInject(R.id.track_date)
	private TextView track_date;
	@ViewInject(R.id.track_after_date)
	private LinearLayout track_after_date;
	@ViewInject(R.id.iv_track_play)
	private View track_play;
	@ViewInject(R.id.iv_track_stop)
	private View track_stop;
	@ViewInject(R.id.iv_track_finish)
	private ImageView track_finish;
	@ViewInject(R.id.track_count)
	private TextView track_count;
	@ViewInject(R.id.track_speed)
	private TextView track_speed;
	@ViewInject(R.id.track_jindu)
	private TextView track_jindu;
	@ViewInject(R.id.verticalSeekBar)
	private VerticalSeekBar verticalSeekBar;
	private View mPopView;
	private PopWindow mPopWindow;
	private LinearLayout hositorytracklinear;
	private LinearLayout tongjilinear;

	// 地图相关
	@ViewInject(R.id.mapView)
	private MapView mapview;
	private AMap aMap;
	private Intent intent;

	/**
	 * Order matters: views must be injected before mapview is touched, and InitData runs first
	 * because InitView reads terbean, datestr and gpsbeans.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		mapview.onCreate(savedInstanceState);
		context = this;
		InitData();
		InitView();
	};

	/**
	 * 初始化子控件
	 */
	public void InitView() {
		initPopWindow();
		// The posted UI setup runs after onCreate returns. If no points are loaded, skBar keeps
		// its layout max, and that is the value shown in track_count.
		x.task().post(new Runnable() {

			@Override
			public void run() {
				titleleftbtn.setBackgroundResource(R.drawable.back);
				titlerightbtn.setBackgroundResource(R.drawable.list);
				
				// type 为 2 时隐藏切换设备按钮
				if (GlobalData.type == 2) {

					shebeibt_prev.setVisibility(View.GONE);
					shebeibt_next.setVisibility(View.GONE);
				}
				// 轨迹标题
				if (terbean != null) {
					title.setText(context
							.getString(R.string.tracktitle) + "("+terbean.getTername()+")");
					// 底部菜单 设备
					track_tername.setText(terbean.getTername());
				} else {
					title.setText(context.getString(R.string.tracktitle));
				}
				if (gpsbeans != null && gpsbeans.size() > 0) {
					skBar.setMax(gpsbeans.size());
				}
				// 默认全局显示当前日期
				if (datestr == null || datestr.equals("")) {
					datestr = HelpUtil
							.ConverDate(new Date(), "yyyy-MM-dd");
				}
				// 底部菜单 时间
				track_date.setText(datestr);
				// 底部菜单 轨迹数量
				track_count.setText(skBar.getMax()+"");
				// 底部 动态控件 回放速度 滑块默认设置5*50+50 = 300 毫秒
				verticalSeekBar.setMax(9);
				// Progress 5 gives the default 300 ms period, which is also the threshold at which
				// onProgressChanged starts showing the info window.
				verticalSeekBar.setProgress(5);
				// 底部 动态控件 回放速度 文本
				track_speed
						.setText(((verticalSeekBar.getProgress() * 50) + 50)
								+ "ms");
			}
		});
		// The map is fetched and wired once; onMapLoaded later starts the first replay of whatever
		// points InitData took over.
		if (aMap == null) {
			aMap = mapview.getMap();
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
			// 地图加载完成后
			aMap.setOnMapLoadedListener(this);
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
		}
		// 底部菜单 监听器
		verticalSeekBar.setOnSeekBarChangeListener(this);
		track_play.setOnClickListener(this);
		track_stop.setOnClickListener(this);
		track_finish.setOnClickListener(this);
		shebeibt_next.setOnClickListener(this);
		shebeibt_prev.setOnClickListener(this);
		skBar.setOnSeekBarChangeListener(this);
		track_ago_date.setOnClickListener(this);
		track_after_date.setOnClickListener(this);
		titlerightbtn.setOnClickListener(this);
		track_date.setOnClickListener(this);
		titleleftbtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据 如果从车辆列表跳转过来 将显示当前车辆轨迹数据
	 */
	public void InitData() {
		intent = getIntent();
		terbean = (TerminalBean) intent
				.getSerializableExtra("ter");
		datestr = intent.getStringExtra("date"); // 默认点击车辆 显示当天轨迹

		if (terbean != null) {
			gpsbeans = GlobalData.gpsbeans;
			currIndex = GlobalData.selectterids.indexOf(terbean.getId());

			if (gpsbeans != null && gpsbeans.size() > 0) {
				// This runs on the UI thread after onCreate has finished, by which time InitView
				// has already assigned aMap.
				x.task().post(new Runnable() {

					@Override
					public void run() {
						GaodeMapTool.addMapPolyline(context, aMap, terbean, gpsbeans);
					}
				});
			}
		}
	}

	/**
	 * Builds the top-right menu popup; its two rows, history detail and statistics, are handled in
	 * onClick.
	 */
	private void initPopWindow() {
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.track_pop_top, null);
		mPopWindow = new PopWindow(this, mPopView, true);
		// popwindow 关闭监听
		mPopWindow
				.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {

					@Override
					public void onAnimationDissmissStart() {
						final Animation operatingAnim = AnimationUtils
								.loadAnimation(TrackActivity.this,
										R.anim.addbtn_rotate_out);
						LinearInterpolator lin = new LinearInterpolator();
						operatingAnim.setInterpolator(lin);
						operatingAnim
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										mPopView.setVisibility(View.GONE);
									}
								});
					}
				});
		hositorytracklinear = (LinearLayout) mPopView
				.findViewById(R.id.hositorytracklinear);
		tongjilinear = (LinearLayout) mPopView
				.findViewById(R.id.tongjilinear);

		hositorytracklinear.setOnClickListener(this);
		tongjilinear.setOnClickListener(this);
	}

	/**
	 * 车辆标注渲染
	 */

	public void renderVhc(Marker marker, View view) {
		String snippet = marker.getSnippet();
		TextView text = (TextView) view.findViewById(R.id.marker_message);
		text.setText(snippet);
	}

	/**
	 * 消息队列回调
	 */
	@Override
	void updateByHandler(Message msg) {
		dismisssDialog(); // 关闭加载框
		switch (msg.what) {
		case MessageCode.TRACK_SUCCESS:
			gpsbeans = (List<GPSBean>) msg.obj;

			// 全局保存当前轨迹
			GlobalData.gpsbeans = gpsbeans;

			// Clearing removes the old polyline and replay marker; this is why trackmarker is
			// reset to null before replay restarts.
			aMap.clear();
			if (gpsbeans != null && gpsbeans.size() > 0) {

				// The cache key is terminal id, "_", the date label, "_", then timetype, isInvalid
				// and isPark joined with no separator. requestGps builds the same key, so a later
				// visit to this day skips the network.
				GlobalData.trackgpss.put(terbean.getId() + "_"
						+ track_date.getText().toString() + "_" + GlobalData.timetype + GlobalData.isInvalid + GlobalData.isPark, gpsbeans);
				// 设置seekbar max
				if (gpsbeans != null && gpsbeans.size() > 0) {
					skBar.setMax(gpsbeans.size());
				}
				GaodeMapTool.addMapPolyline(context, aMap, terbean, gpsbeans);
				// 播放轨迹回放
				startInitTrack(true);
				trackmarker = null;
				startPlayBack();

			} else {
				// On an empty result the map stays cleared, and skBar keeps the previous max,
				// which track_count then shows.
				ToastUtils.showToast(context,
						context.getString(R.string.trackerror));
			}
			track_count.setText(skBar.getMax() + "");

			break;
		case MessageCode.TRACK_FAIL:
			// 获取轨迹失败
			ToastUtils.showToast(context,
					context.getString(R.string.trackfailerror));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.track_ago_date:
			// Changing date or device is only allowed while paused or after the end, so a running
			// timer never reads a list that is being replaced.
			if (!isFilish && !isPuase) {
				ToastUtils.showToast(context, "提示:请暂停轨迹或等待运行完毕");
			} else {
				loading(context,
						context.getString(R.string.trackdata));
				// The label is moved back one day in yyyy-MM-dd form, and requestGps then reads
				// that label as the date to load.
				track_date.setText(HelpUtil
						.addorsubCurrdateDay(track_date.getText()
								.toString(), -1, "yyyy-MM-dd"));
				requestGps(terbean);
			}
			break;
		case R.id.track_date:
			if (!isFilish && !isPuase) {
				ToastUtils.showToast(context, "提示:请暂停轨迹或等待运行完毕");
			} else {
				getCalendarVal(context, track_date, track_date);
			}
			break;
		case R.id.track_after_date:
			if (!isFilish && !isPuase) {
				ToastUtils.showToast(context, "提示:请暂停轨迹或等待运行完毕");
			} else {
				loading(context,
						context.getString(R.string.trackdata));
				track_date.setText(HelpUtil
						.addorsubCurrdateDay(track_date.getText()
								.toString(), 1, "yyyy-MM-dd"));
				requestGps(terbean);
			}
			break;

		case R.id.shebeibt_prev:
			if (!isFilish && !isPuase) {
				ToastUtils.showToast(context, "提示:请暂停轨迹或等待运行完毕");
			} else {
				loading(context,
						context.getString(R.string.trackdata));
				shebeiprev();
			}
			break;
		case R.id.shebeibt_next:
			if (!isFilish && !isPuase) {
				ToastUtils.showToast(context, "提示:请暂停轨迹或等待运行完毕");
			} else {
				loading(context,
						context.getString(R.string.trackdata));
				shebeinext();
			}
			break;
		// Pausing cancels ticks but keeps skBar progress, and leaves a new unscheduled Timer so
		// play can continue from the same point.
		case R.id.iv_track_stop:
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			isFilish = false;
			isPuase = true;
			x.task().post(new Runnable() {

				@Override
				public void run() {
					track_play.setVisibility(View.VISIBLE);
					track_stop.setVisibility(View.GONE);

				}
			});

			break;
		// Resumes from the current progress; after the end, endInitTrack has reset progress to 0,
		// so play starts over.
		case R.id.iv_track_play:
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			isFilish = false;
			isPuase = false;
			x.task().post(new Runnable() {

				@Override
				public void run() {
					track_play.setVisibility(View.GONE);
					track_stop.setVisibility(View.VISIBLE);
				}
			});

			startPlayBack();

			break;
		// startInitTrack(false) resets progress to 0 in the paused state without scheduling
		// anything.
		case R.id.iv_track_finish:
			// 结束 重置回放 重新开始
			startInitTrack(false);
			break;
		case R.id.titleleftbtn:
			this.onBackPressed();
			finish();
			// Cancels the replay timer so no more ticks touch the map once the activity is gone.
			endInitTrack();
			break;
		
		// PopWindow 相关点击事件
		case R.id.titlerightbtn:
			final Animation operatingAnim = AnimationUtils
					.loadAnimation(this, R.anim.addbtn_rotate_enter);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			operatingAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mPopView.setVisibility(View.VISIBLE);
				}
			});
			mPopWindow.show(titlerightbtn, 0, 5);
			break;
		// Opens the statistics report page for the shown date; type 1004 and the url are read by
		// GlobalWebviewActivity.
		case R.id.tongjilinear:
			intent = new Intent(context,
					GlobalWebviewActivity.class);
			intent.putExtra("type", 1004);
			intent.putExtra("url", Path.REPORT);
			intent.putExtra("date", track_date.getText().toString());
			intent.putExtra("taskname", context.getString(R.string.tongjititle));
			startActivity(intent);
			mPopWindow.dissmiss();

			break;
		case R.id.hositorytracklinear:
			// 历史轨迹详情
			if (gpsbeans != null && gpsbeans.size() > 0) {
				intent = new Intent(context,
						TrackDetailActivity.class);
				intent.putExtra("ter", terbean);
				context.startActivity(intent);
			} else {
				ToastUtils.showToast(context, "提示:没有历史轨迹数据");
			}
			mPopWindow.dissmiss();

			break;
		default:
			break;
		}

	}

	/**
	 * 弹出日历 选择日期后重新请求轨迹
	 * 
	 * @param context
	 * @param datetext
	 * @param v
	 */
	public void getCalendarVal(Context context,
			final TextView datetext, View v) {
		View view = View.inflate(context, R.layout.calendar_date, null);
		// A fixed set of day numbers handed to setDaysHasThingList; it does not depend on the
		// loaded track.
		List<Integer> list = new ArrayList<Integer>();
		list.add(10);
		list.add(12);
		list.add(15);
		list.add(16);
		ImageView iv_left = (ImageView) view
				.findViewById(R.id.iv_left);
		ImageView iv_right = (ImageView) view
				.findViewById(R.id.iv_right);
		monthDateView = (MonthDateView) view
				.findViewById(R.id.monthDateView);
		TextView tv_date = (TextView) view
				.findViewById(R.id.date_text);
		TextView tv_week = (TextView) view
				.findViewById(R.id.week_text);
		TextView tv_today = (TextView) view
				.findViewById(R.id.tv_today);
		Calendar cal = Calendar.getInstance();
		cal.setTime(HelpUtil.ConverToDate(
				datetext.getText().toString(), "yyyy-MM-dd"));
		monthDateView.InitMonthDateView(context, cal);
		monthDateView.setTextView(tv_date, tv_week);
		monthDateView.setDaysHasThingList(list);
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				String selectstring = new StringBuilder()
						.append(monthDateView.getmSelYear()).append("-")
						.append((monthDateView.getmSelMonth() + 1))
						.append("-")
						.append(monthDateView.getmSelDay()).toString();
				String selectmonth = "", selectday = "";
				// getmSelMonth is 0-based here, so it is raised by one and padded to two digits to
				// match the yyyy-MM-dd format used by requestGps and the cache key.
				if ((monthDateView.getmSelMonth() + 1) < 10) {
					selectmonth = "0" + (monthDateView.getmSelMonth() + 1);
				} else {
					selectmonth = (monthDateView.getmSelMonth() + 1) + "";
				}
				if (monthDateView.getmSelDay() < 10) {
					selectday = "0" + (monthDateView.getmSelDay());
				} else {
					selectday = (monthDateView.getmSelDay()) + "";
				}
				datetext.setText(new StringBuilder()
						.append(monthDateView.getmSelYear()).append("-")
						.append(selectmonth).append("-").append(selectday)
						.toString().trim());
				// The popup closes after a 500 ms delay, while the reload below starts at once.
				x.task().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				}, 500);
				// 重新发送请求
				loading(context,
						context.getString(R.string.trackdata));
				requestGps(terbean);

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
		// Focusable, with a background drawable and outside touch enabled, so the popup takes
		// input and a tap outside closes it.
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v, 0, 20);
	}

	/**
	 * 上一台设备
	 */
	private void shebeiprev() {
		if (GlobalData.selectterids != null
				&& GlobalData.selectterids.size() > 0) {
			if (currIndex > 0) {
				currIndex--;
				long terid = GlobalData.selectterids.get(currIndex);
				if (terid > 0) {
					terbean = GlobalData.monitorTers.get(terid);
					// A missing terminal still reaches requestGps, which then shows a toast and
					// closes the dialog.
					if (terbean != null) {
						// 设置设备名
						track_tername.setText(terbean.getTername());
						title.setText(context
								.getString(R.string.tracktitle) + "("+terbean.getTername()+")");
					} else {
						title.setText(context.getString(R.string.tracktitle));
					}
					// 请求上一个设备车辆轨迹
					requestGps(terbean);
				}
			} else {
				ToastUtils.showToast(context, "已经到头部");
				dismisssDialog();
			}
		}

	}

	/**
	 * 下一台设备
	 */
	private void shebeinext() {
		if (GlobalData.selectterids != null && GlobalData.selectterids.size() > 0) {
			// Stops at the last index: with 3 ids and currIndex 2, it only reports the end.
			if (!(currIndex + 1 == GlobalData.selectterids.size())) {
				currIndex++;
				long terid = GlobalData.selectterids.get(currIndex);
				if (terid > 0) {
					terbean = GlobalData.monitorTers.get(terid);
					if (terbean != null) {
						// 设置设备名
						track_tername.setText(terbean.getTername());
						title.setText(context
								.getString(R.string.tracktitle) + "("+terbean.getTername()+")");
					} else {
						title.setText(context.getString(R.string.tracktitle));
					}

					// 请求下一个设备车辆轨迹
					requestGps(terbean);
				}

			} else {
				ToastUtils.showToast(context, "已经到最后");
				dismisssDialog();
			}
		}
	}

	/**
	 * 开始回放
	 */
	private void startPlayBack() {
		isFilish = false;
		if (verticalSeekBar != null) {
			EXECUTE_DELAY = ((verticalSeekBar.getProgress() * 50) + 50);
		}

		if (timer != null) {
			if (gpsbeans != null && gpsbeans.size() > 0) {
				skBar.setMax(gpsbeans.size());
			}
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 回放数据 添加到地图上去
					if (skBar.getProgress() < GlobalData.gpsbeans
							.size()) {
						// 新建数据
						final GPSBean gpsbean = GlobalData.gpsbeans
								.get(skBar.getProgress());
						final MarkerOptions markeroptions = GaodeMapTool
								.addTrackVhcMarker(context, aMap, terbean,
										gpsbean, false, 0);

						// Map and view changes are posted to the UI thread. If GaodeMapTool
						// returns no options, that tick draws nothing, but progress still
						// advances.
						if (markeroptions != null) {
							x.task().post(new Runnable() {
								@Override
								public void run() {
									// The first tick adds the marker and opens its info window;
									// later ticks move and restyle the same marker.
									if (trackmarker == null) {
										trackmarker = aMap
												.addMarker(markeroptions);
										trackmarker.showInfoWindow();
									} else {
										trackmarker.setTitle(markeroptions
												.getTitle());
										trackmarker.setSnippet(markeroptions
												.getSnippet());
										trackmarker.setIcon(markeroptions
												.getIcon());
										trackmarker.setPosition(markeroptions
												.getPosition());

									}
								}
							});
						}
						if (skBar.getProgress() < gpsbeans.size() - 1) {
							skBar.setProgress(skBar.getProgress() + 1);
							x.task().post(new Runnable() {
								@Override
								public void run() {
									track_jindu.setText(skBar.getProgress()
											+ "");
									// 地图中心改变
									// 判断marker是否完全显示在地图可视范围内
									if (!MapAbout.isOnMapCircle(aMap,
											gpsbean)) {
										aMap.animateCamera(CameraUpdateFactory
												.changeLatLng(new LatLng(
														gpsbean.getGlat(),
														gpsbean.getGlng())));
									}
								}
							});

						} else {
							// 结束 重置回放进度
							endInitTrack();

						}
					}
				}

			}, 0, EXECUTE_DELAY);
		}
	}

	/**
	 * 结束回放 重置控件状态
	 */
	public void endInitTrack() {
		isFilish = true;
		isPuase = true;
		x.task().post(new Runnable() {
			@Override
			public void run() {

				// 更换UI
				if (track_play != null) {
					track_play.setVisibility(View.VISIBLE);
				}
				if (track_stop != null) {
					track_stop.setVisibility(View.GONE);
				}
				// 进度归零
				if (skBar != null) {
					skBar.setProgress(0);
				}
				track_jindu.setText(skBar.getProgress() + "");
				track_speed.setText(((verticalSeekBar.getProgress() * 50) + 50)
						+ "ms");
			}
		});
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 开始初始化 轨迹回放数据 true 显示暂停图标
	 */
	public void startInitTrack(final boolean boo) {
		isFilish = false;
		isPuase = !boo;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		x.task().post(new Runnable() {
			@Override
			public void run() {

				// 更换UI
				if (boo) {
					if (track_play != null) {
						track_play.setVisibility(View.GONE);
					}
					if (track_stop != null) {
						track_stop.setVisibility(View.VISIBLE);
					}
				} else {
					if (track_play != null) {
						track_play.setVisibility(View.VISIBLE);
					}
					if (track_stop != null) {
						track_stop.setVisibility(View.GONE);
					}
				}
				// 进度归零
				if (skBar != null) {
					skBar.setProgress(0);
				}
				track_jindu.setText(skBar.getProgress() + "");
				track_speed.setText(((verticalSeekBar.getProgress() * 50) + 50)
						+ "ms");
			}
		});

	}

	/**
	 * 获取轨迹数据
	 */
	public void requestGps(final TerminalBean terbean) {
		if (terbean == null) {
			ToastUtils.showToast(context, "没有获取到设备数据");
			dismisssDialog();
		} else {
			ToastUtils.showToast(context, "正在获取轨迹数据....");
			// 从全局 里面得到List<GPSBean> 缓存
			List<GPSBean> gpss = GlobalData.trackgpss.get(terbean.getId()
					+ "_" + track_date.getText().toString() + "_" + GlobalData.timetype + GlobalData.isInvalid + GlobalData.isPark);
			if (gpss != null && gpss.size() > 0) {
				Message msg = new Message();
				msg.what = MessageCode.TRACK_SUCCESS;
				msg.obj = gpss;
				handler.sendMessage(msg);
			} else {
				// 请求历史轨迹
				EtmFactory.getJianKongInterface().getGPS(handler,
						terbean.getId(), GlobalData.timetype, 1, 1,
						track_date.getText().toString(), GlobalData.isInvalid,
						GlobalData.isPark);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
		// Stops further timer ticks after the map view has been destroyed.
		endInitTrack();
	}

	@Override
	public void onMapLoaded() {
		startInitTrack(true);
		trackmarker = null;
		startPlayBack();
	}

	@Override
	public View getInfoContents(Marker marker) {
		infoWindow = LayoutInflater.from(context).inflate(
				R.layout.track_marker_window, null);
		// Alpha 200 of 255 makes the window background partly see-through; both adapter methods
		// build the same view.
		infoWindow.getBackground().setAlpha(200);// 设置透明度

		if (infoWindow != null) {
			renderVhc(marker, infoWindow);
		}
		return infoWindow;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		infoWindow = LayoutInflater.from(context).inflate(
				R.layout.track_marker_window, null);
		infoWindow.getBackground().setAlpha(200);// 设置透明度
		if (infoWindow != null) {
			renderVhc(marker, infoWindow);
		}

		return infoWindow;
	}

	/**
	 * 点击标注窗口（InfoWindow)时触发回调
	 * */
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}

	/**
	 * 单击Marker回调函数
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (!marker.isInfoWindowShown()) {
			marker.showInfoWindow();
		}

		// Returning false leaves AMap's default marker-click handling in place after the info
		// window is shown.
		return false;
	}

	/**
	 * 底部控件 轨迹回放速度
	 */
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

		// skBar also reports here, since it shares this listener; only the speed bar is handled.
		// While playing, the timer is rebuilt and startPlayBack picks up the new period. While
		// paused, only the period is stored.
		if (seekbar.getId() == verticalSeekBar.getId()) {
			if (timer != null && !isFilish && !isPuase) {
				timer.cancel();
				timer = new Timer();
				trackmarker = null;
				startPlayBack();
			} else if (isPuase) {
				EXECUTE_DELAY = ((verticalSeekBar.getProgress() * 50) + 50);
			}

			// 过快 隐藏信息窗口
			if (EXECUTE_DELAY < 300 && trackmarker != null) {
				trackmarker.hideInfoWindow();
			} else if (trackmarker != null && !trackmarker.isInfoWindowShown()) {
				trackmarker.showInfoWindow();
			}
			x.task().post(new Runnable() {
				@Override
				public void run() {
					track_speed.setText(((verticalSeekBar.getProgress() * 50) + 50)
							+ "ms");

				}
			});
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {

	}

}
