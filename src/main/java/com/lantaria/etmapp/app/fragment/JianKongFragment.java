/*
 * Runs a map screen that shows monitored terminals as markers, draws fences and custom markers,
 * and offers navigation to a selected terminal or a long-pressed point. InitData starts a chain of
 * network requests whose replies come back as handler messages to updateByHandler, and each reply
 * triggers the next request. The chain goes attentions, then terminals, then last positions, then
 * markers, and 20 seconds later a Timer begins asking for refreshed positions. Terminals, markers,
 * selection and fence shapes live in static GlobalData maps shared with the rest of the app, keyed
 * by terminal, marker or fence id. Marker titles decide behaviour: a title containing "s" is a
 * terminal marker whose id is the title with "s" removed, and "a" marks the single long-press
 * marker.
 */
package com.lantaria.etmapp.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.RoutePara;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.activity.AlarmMsgActivity;
import com.lantaria.etmapp.app.activity.BaiduNavGuideActivity;
import com.lantaria.etmapp.app.activity.BubbleAcitivty;
import com.lantaria.etmapp.app.activity.DetailsActivity;
import com.lantaria.etmapp.app.activity.GlobalWebviewActivity;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.MapJieJingActivity;
import com.lantaria.etmapp.app.activity.TrackParamActivity;
import com.lantaria.etmapp.app.adapter.AutoSearchAdapter;
import com.lantaria.etmapp.app.beans.AttentionBean;
import com.lantaria.etmapp.app.beans.ClientNodeBean;
import com.lantaria.etmapp.app.beans.FenceClientNodeBean;
import com.lantaria.etmapp.app.beans.FenceNodeBean;
import com.lantaria.etmapp.app.beans.FencenameBean;
import com.lantaria.etmapp.app.beans.FencepolygonBean;
import com.lantaria.etmapp.app.beans.GeRenSheZhiBean;
import com.lantaria.etmapp.app.beans.MarkerClientNodeBean;
import com.lantaria.etmapp.app.beans.MarkerNodeBean;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.beans.TerAlarmBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.TerminalNodeBean;
import com.lantaria.etmapp.app.broadcast.GlobalBroadcast;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.db.SheZhiDb;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.map.tools.GaodeMapTool;
import com.lantaria.etmapp.app.map.tools.GlobalMapTool;
import com.lantaria.etmapp.app.utils.HelpUtil;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.lantaria.etmapp.app.views.PopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fragment implements the map, marker, info-window, search-box, location-source and click
 * callbacks itself. Every listener registered in initGaoDe, InitView, popWindow and renderVhc
 * therefore routes back into this one instance, and onClick must tell the sources apart by view
 * id.
 */
@ContentView(R.layout.fragment_jiankong)
public class JianKongFragment extends BaseFragment implements OnMapLoadedListener, OnMarkerClickListener, InfoWindowAdapter,
		OnInfoWindowClickListener, OnMapClickListener, OnFocusChangeListener, OnItemClickListener, LocationSource, AMapLocationListener, OnClickListener, OnMapLongClickListener {
	/**
	 * Public and injected by xUtils; its lifecycle is forwarded by hand in onViewCreated,
	 * onResume, onPause, onDestroy and onSaveInstanceState, so any new lifecycle override must
	 * keep forwarding to it.
	 */
	@ViewInject(R.id.mapView_map)
	public MapView mapView;
	/**
	 * Its hint shows the selected terminal as "name [code]", set after a marker click, a search
	 * pick, paging or a position load. It is blanked when every terminal marker is cancelled.
	 */
	@ViewInject(R.id.sousuotext)
	private AutoCompleteTextView autocomplete;
	@ViewInject(R.id.shebeibt_prev)
	private Button shebeibt_prev;
	@ViewInject(R.id.shebeibt_next)
	private Button shebeibt_next;
	@ViewInject(R.id.shebeifenyebtnlinear)
	private LinearLayout shebeifenyebtnlinear;
	@ViewInject(R.id.vhcName)
	private TextView vhcName;
	@ViewInject(R.id.tabmap)
	private Button tabmap;
	@ViewInject(R.id.tabweixing)
	private Button tabweixing;
	@ViewInject(R.id.tablukuang)
	private Button tablukuang;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.titlerightlinear)
	private LinearLayout titlerightlinear;
	/**
	 * Built over filterter in InitView; onItemClick reads the adapter's static filter list instead
	 * of this instance's list.
	 */
	private AutoSearchAdapter autosearchadapter;
	/**
	 * Replaced, after cancelling the old one, by each openAutoRefreshTimer call and cancelled in
	 * onDestroy; a cancelled java.util.Timer cannot be rescheduled, hence the new instance every
	 * time.
	 */
	public Timer autorefreshtimer;
	/**
	 * Starts empty and is only the adapter's initial list; onItemClick overwrites the reference
	 * with AutoSearchAdapter.getFilterList() so the clicked position indexes the list actually on
	 * screen.
	 */
	private List<TerminalBean> filterter=new ArrayList<TerminalBean>();
	/**
	 * Holds the last position list from either JIANKONG_SUCCESS or REFRESH_SUCCESS; it is
	 * overwritten on each message and not read elsewhere here.
	 */
	private List<PositionBean> positions;
	private List<FencepolygonBean> fencelatlngs;
	private GlobalBroadcast jiankongbroadcast;
	private AMap aMap;
	private Context context;
	/**
	 * Index into GlobalData.selectterids used by the prev/next buttons; it is reset to 0 when all
	 * terminal markers are cancelled.
	 */
	private int currIndex = 0;
	@ViewInject(R.id.juli)
	private TextView julitext;
	@ViewInject(R.id.zhuizongdaohang)
	private Button zhuizongdaohang;
	@ViewInject(R.id.zhuizongxianlu)
	private Button zhuizongxianlu;
	/**
	 * Device location, set by onLocationChanged on a fix with error code 0 or, in
	 * TerToUserDistance, from aMap.getMyLocation. It stays null until the first fix, and the route
	 * and navigation buttons show a toast while it is null.
	 */
	private LatLng currlatlng;
	/**
	 * Destination for the long-press route: set from the long-press marker in onMapLongClick and
	 * again whenever its info window is rendered.
	 */
	private LatLng customMaker;
	private Button xiangxi;
	private Button daohangs;
	private Button popQuXiao;
	private LocationSource.OnLocationChangedListener locationchangelistener;
	private AMapLocationClient locationclient;
	private AMapLocationClientOption locationoption;
	@ViewInject(R.id.julibtnlinear)
	private LinearLayout julibtnlinear;
	/**
	 * Created lazily on the first press of the current-location button and only moved afterwards.
	 */
	private Marker centermarker;
	/**
	 * The single long-press marker titled "a"; onMapClick and the clickMarker route action remove
	 * it and null it, so the next long press creates a new one.
	 */
	private Marker marker;
	/**
	 * 0 or 1. While 1, every refresh of the selected terminal extends a red trail of markers and
	 * line segments, and switching to another terminal calls cancelZhuiZong.
	 */
	private int ZHUIZONG_STATE = 0;
	private Button btn_guiji, btn_gengduo, btn_guanzhu, btn_mingling, btn_sim, btn_weizhang, btn_zhuizong, btn_jiejing,btn_daohang;
	private Button clickMarker, bubbleBJ;
	private Button weizhiBtn = null;
	private TextView weizhixinxi = null;
	private String weizhi = "";
	/**
	 * Static, so it can be set before the fragment exists. InitData uses it to load one terminal,
	 * and GETTER_SUCCESS clears it after asking for that terminal's position, so later loads take
	 * the attention path.
	 */
	public static TerAlarmBean terAlarmBean = null;
	/**
	 * Set true after a successful position load and false after a failed one; onItemClick only
	 * updates the tree node for a newly requested terminal while it is true.
	 */
	private boolean ispositionok = false;
	/**
	 * Per-account settings loaded in popWindow; getChepai picks the marker label style and
	 * getBrush gives the refresh period in seconds.
	 */
	GeRenSheZhiBean geRenSheZhiBean;
	/*************************弹出框****************************/
	private View mPopView;
	/**
	 * Dropdown shown by btn_gengduo; its detail and navigation buttons are wired in popWindow.
	 */
	private PopWindow mPopWindow;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Captures the host activity as context; every later method, including the casts in
	 * UpdateNodeChecked, relies on this being set before onViewCreated.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getActivity();
	}

	/**
	 * The order matters: initGaoDe sets aMap before InitData calls aMap.clear(), and InitView must
	 * run before any handler reply touches autocomplete.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mapView != null) {
			// The map view must receive onCreate before getMap is used in initGaoDe.
			mapView.onCreate(savedInstanceState);
			initGaoDe(mapView);
		}
		
		InitView();
		InitData();
		popWindow();
	}

	/**
	 * Sets title icons, configures search and paging, creates a fresh timer and records the start
	 * timestamp; it also selects the plain map tab as the starting state.
	 */
	public void InitView() {
		
		titleleftbtn.setBackgroundResource(R.drawable.home);
		titlerightbtn.setBackgroundResource(R.drawable.message);

		// Type 2 shows one fixed terminal, so search and paging are hidden and the name label
		// shows GlobalData.term's name instead.
		if (GlobalData.type == 2) {
			autocomplete.setVisibility(View.GONE);
			shebeibt_prev.setVisibility(View.GONE);
			shebeibt_next.setVisibility(View.GONE);
			vhcName.setVisibility(View.VISIBLE);
			vhcName.setText(GlobalData.term.getTername());
		}

		autosearchadapter = new AutoSearchAdapter(context, filterter);
		autocomplete.setAdapter(autosearchadapter);
		// A threshold of 1 makes suggestions appear after the first typed character.
		autocomplete.setThreshold(1);
		autocomplete.setOnFocusChangeListener(this);
		autocomplete.setOnItemClickListener(this);
		// Cancels any earlier timer before creating the new one, so a re-created view does not
		// leave a second refresh loop running.
		if (autorefreshtimer != null) autorefreshtimer.cancel();
		autorefreshtimer = new Timer();
		
		// This timestamp is passed unchanged to every refresh request made by
		// openAutoRefreshTimer.
		GlobalData.timestamp =HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		
		tabmap.setSelected(true);
		tabweixing.setSelected(false);
		tablukuang.setSelected(false);
		tabmap.setOnClickListener(this);
		tabweixing.setOnClickListener(this);
		tablukuang.setOnClickListener(this);
		Resources resources = getResources();
		tabmap.setTextColor(resources.getColor(R.color.white));
		tabweixing.setTextColor(resources.getColor(R.color.pink));
		tablukuang.setTextColor(resources.getColor(R.color.pink));
	}
	

	/**
	 * Inflates the dropdown, hooks its cancel, navigation and detail buttons, and loads the
	 * settings bean by user id for type 1 or by terminal id for type 2.
	 */
	public void popWindow(){
		mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.jiankong_pop, null);
		mPopWindow = new PopWindow(getActivity(),mPopView,true);
		// When the dismiss animation starts, a show-menu animation is loaded whose end listener
		// hides the popup view; the cancel button hides the view directly before dismissing.
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
			@Override
			public void onAnimationDissmissStart() {
				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.animation_downmenu_show);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						mPopView.setVisibility(View.GONE);
					}
				});
			}
		});

		popQuXiao = (Button) mPopView.findViewById(R.id.popQuXiao);
		popQuXiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopView.setVisibility(View.GONE);
				mPopWindow.dissmiss();
			}
		});

		// Both popup buttons share onClick with the rest of the screen, distinguished there by the
		// btn_daohangs and btn_xiangxi ids.
		daohangs = (Button)mPopView.findViewById(R.id.btn_daohangs);
		daohangs.setOnClickListener(this);

		xiangxi = (Button) mPopView.findViewById(R.id.btn_xiangxi);
		xiangxi.setOnClickListener(this);

		// If the matching account object is null, geRenSheZhiBean stays null; openAutoRefreshTimer
		// and the marker methods read it without a check.
		if (GlobalData.type == 1) {
			if (GlobalData.user != null) {
				geRenSheZhiBean = SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(GlobalData.user.getId());
			}
		}
		else if (GlobalData.type == 2) {
			if(GlobalData.term != null) {
				geRenSheZhiBean = SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(GlobalData.term.getId());
			}
		}
	}
	
	/**
	 * Resets the shared monitoring state and the map, then starts the request chain that fills it;
	 * every step after the first request happens in updateByHandler.
	 */
	@SuppressWarnings("unchecked")
	public void InitData() {

		// Unregisters the previous receiver before registering a new one, so calling InitData
		// again does not stack duplicate receivers for "push.jiankong.msg".
		GlobalBroadcast.unRegisterReciver(context, jiankongbroadcast);
		jiankongbroadcast = new GlobalBroadcast();
		GlobalBroadcast.registerReciver(context, jiankongbroadcast, "push.jiankong.msg");
		if (jiankongbroadcast != null) {
			jiankongbroadcast.setMessage(titlerightlinear);
		}

		// Clears terminal markers, terminals and attentions together with every overlay on the
		// map, so the map objects and the maps that point to them stay in step.
		GlobalData.monitorVhcMarker.clear();
		GlobalData.monitorTers.clear();
		GlobalData.attenttions.clear();
		aMap.clear();

		if (GlobalData.type == 1) {
			// Alarm path: load just the alarmed terminal by id. GETTER_SUCCESS then requests its
			// last position in mode 2.
			if (terAlarmBean != null) {
				loading(context,context.getString(R.string.datasumbit));
				EtmFactory.getJianKongInterface().getTerminalByTerminalId(handler, terAlarmBean.getTerid() + "");
			}
			else if (GlobalData.user != null && GlobalData.attenttions != null && GlobalData.attenttions.size() == 0) {
				loading(context,context.getString(R.string.datasumbit));
				EtmFactory.getJianKongInterface().getAttentionTer(handler);
			}
			else {
				// Builds the terminal id string from the attention map and requests terminals only
				// when it is non-empty.
				String  terids = GlobalMapTool.ResolveAttentionTer(GlobalData.attenttions);
				if (!terids.equals("") && terids.length() > 0) {
					EtmFactory.getJianKongInterface().getTerminalByTerminalId(handler, terids);
				}
			}
		}
		else if (GlobalData.type == 2) {
			// Type 2 asks for terminals with a null id; GETTER_SUCCESS then loads positions in
			// mode 5.
			EtmFactory.getJianKongInterface().getTerminalByTerminalId(handler, null);
		}
	}

	@Event(value = R.id.titleleftbtn)
	private void onBackHomeClick(View view) {
		getActivity().onBackPressed();
	}
	
	@Event(value = R.id.titlerightbtn, type = OnClickListener.class)
	private void onMsgClick(View view) {
		Intent intent = new Intent(context, AlarmMsgActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Binds the map to this fragment's callbacks, enables the my-location layer with this class as
	 * its LocationSource, starts location, and starts paging and follow-mode controls in their
	 * greyed or hidden state.
	 */
	public void initGaoDe(MapView mapView) {
		aMap = null;
		aMap = mapView.getMap();
		// Registering this as the LocationSource makes the map call activate, which stores the
		// listener that onLocationChanged forwards fixes to.
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setInfoWindowAdapter(this);
		initOption();
		shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
		shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
		zhuizongdaohang.setOnClickListener(this);
		zhuizongxianlu.setOnClickListener(this);
		zhuizongdaohang.setVisibility(View.GONE);
		zhuizongxianlu.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Takes a JSON tree node. Type 1 is a client node whose terminals are handed to GlobalMapTool
	 * with this handler. Type 2 is a single terminal node whose position is requested and whose
	 * bean is registered.
	 */
	@SuppressWarnings("unchecked")
	public void requestPositionLast(String json, int type) {
		if (type == 1) {
			ClientNodeBean cnb = GlobalMapTool.convertToClientNodeBean(json);
			if (cnb != null) {
				GlobalMapTool.ListTerminalNodeBean(cnb, handler);
			}
		}
		else if (type == 2) {
			TerminalNodeBean tnb = GlobalMapTool.convertToTerminalNodeBean(json);
			if (tnb != null) {
				TerminalBean ter = tnb.getTer();
				// Copies the node's client name onto the terminal bean before it is stored in
				// monitorTers, so later info windows can use it.
				ter.setClientname(tnb.getClientname());
				// Mode 2 asks for one terminal's last position; the reply arrives as
				// JIANKONG_SUCCESS and goes through ResolvePosition.
				EtmFactory.getJianKongInterface().getPositionlast(handler, tnb.getTerid(), 2, "");
				GlobalData.monitorTers.put(tnb.getTerid(), tnb.getTer());
			}
		}
	}

	/**
	 * Adds overlays from a JSON tree node: type 1 a single custom marker, type 2 all markers of a
	 * client, type 3 one fence, and type 4 all fences of a client.
	 */
	@SuppressWarnings("unchecked")
	public void requestMarkerFence(String json, int type) {
		if (type == 1) {
			MarkerNodeBean mnb = GlobalMapTool.convertToMarkerNodeBean(json);
			if (mnb != null && mnb.getMark() != null) {
				Marker m = GaodeMapTool.addMarkerForMarker(context, aMap, mnb.getMark());
				// Pans without changing zoom so the new marker is centred.
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(m.getPosition()));
				GlobalData.markerbeans.put(mnb.getMark().getId(), mnb.getMark());
			}
		}
		else if (type == 2) {
			MarkerClientNodeBean mcnb = GlobalMapTool.convertToMarkerClientNodeBean(json);
			if (mcnb != null) {
				GlobalMapTool.ListMarkerNodeBean(context, aMap, mcnb);
			}
		}
		else if (type == 3) {
			FenceNodeBean fnb = GlobalMapTool.convertToFenceNodeBean(json);
			if (fnb != null && fnb.getFence() != null) {
				// Cached fence points are drawn at once; otherwise they are fetched, and
				// FENCELATLNG_SUCCESS draws them through ResolveFenceLatlng.
				List<LatLng> latlngs = GlobalData.fencelatlngbeans.get(fnb.getFenceid());
				if (latlngs != null && latlngs.size() > 0) {
					FencePoly(latlngs, fnb.getFenceid(), 0);
				}
				else {
					String ids = fnb.getFenceid().toString();
					EtmFactory.getJianKongInterface().getFenceLatlng(handler, ids);
				}
				// Stores the fence bean, whose fencetype FencePoly reads to choose polygon or
				// polyline.
				GlobalData.fencebeans.put(fnb.getFence().getId(), fnb.getFence());
			}
		}
		else if (type == 4) {
			FenceClientNodeBean fcnb = GlobalMapTool.convertToFenceClientNodeBean(json);
			if (fcnb != null) {
				String ids = "";
				if (fcnb != null && fcnb.getChildren() != null && fcnb.getChildren().size() > 0) {
					int i = 0;
					// Each child fence gets its client id and name and is registered. Cached
					// fences are drawn at once with a counter so only the first drawn moves the
					// camera; uncached ids are joined, e.g. fences 3 and 8 give "3,8".
					for (FenceNodeBean fnb : fcnb.getChildren()) {
						if (fnb != null) {
							fnb.getFence().setClientid(fnb.getClientid());
							fnb.getFence().setClientname(fnb.getClientname());
							GlobalData.fencebeans.put(fnb.getFenceid(), fnb.getFence());
							List<LatLng> latlngs = GlobalData.fencelatlngbeans.get(fnb.getFenceid());
							if (latlngs != null && latlngs.size() > 0) {
								FencePoly(latlngs, fnb.getFenceid(), i);
								i++;
							}
							else {
								if (ids.equals("")) {
									ids += fnb.getFenceid().toString();
								}
								else {
									ids += "," + fnb.getFenceid().toString();
								}
							}
						}
					}
				}
				loading(context,context.getString(R.string.datasumbit));
				// The id list sent with the request comes from GlobalMapTool.ListFenceNodeBean
				// over the whole client node.
				ids = GlobalMapTool.ListFenceNodeBean(fcnb);
				EtmFactory.getJianKongInterface().getFenceLatlng(handler, ids);
			}
		}
	}

	/**
	 * Removes overlays on the UI thread. Type 1 removes all terminal markers and type 2 one
	 * terminal from JSON; type 3 one custom marker and its polygon; type 4 one fence; type 5 all
	 * custom markers and polygons; type 6 all fences.
	 */
	@SuppressWarnings("all")
	public void CancelMarker(final String json, final int type) {
		if (type == 1) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() > 0) {
						for (Marker markerItem : GlobalData.monitorVhcMarker.values()) {
							if (markerItem != null) {
								// The terminal id is the marker title with "s" removed; only
								// positive parsed ids are removed from the selection list.
								Long tid = HelpUtil.convertToLong(markerItem.getTitle().replace("s", ""));
								if (tid >0 ) {
									GlobalData.selectterids.remove(tid);
								}
								markerItem.remove();
							}
						}
						if (autocomplete != null) {
							autocomplete.setHint("");
							autocomplete.setText("");
						}
						// Clearing both collections and resetting currIndex keeps paging from
						// pointing at terminals that no longer have markers.
						GlobalData.monitorVhcMarker.clear();
						GlobalData.selectterids.clear();
						currIndex = 0;
					}
					shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
					shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
				}
			});
		}
		else if (type == 2) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					TerminalNodeBean tnb = GlobalMapTool.convertToTerminalNodeBean(json);
					if (tnb != null) {
						if (GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() > 0) {
							Marker m = GlobalData.monitorVhcMarker.get(tnb.getTerid());
							if (m != null) {
								m.remove();
								GlobalData.selectterids.remove(tnb.getTerid());
								GlobalData.monitorVhcMarker.remove(tnb.getTerid());
							}
						}
					}
					// Both paging buttons are greyed and the search box blanked only once the last
					// terminal marker is gone.
					if (GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() ==0) {
						shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
						shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
						if (autocomplete != null) {
							autocomplete.setHint("");
							autocomplete.setText("");
						}
					}
				}
			});
		}
		else if (type == 3) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					MarkerNodeBean mnb = GlobalMapTool.convertToMarkerNodeBean(json);
					if (mnb != null) {
						if (GlobalData.monitorMarker != null && GlobalData.monitorMarker.size() > 0) {
							Marker m = GlobalData.monitorMarker.get(mnb.getMark().getId());
							if (m != null) {
								m.remove();
								GlobalData.monitorMarker.remove(mnb.getMarkid());
							}
						}
					}
					if (mnb != null) {
						if (GlobalData.MarkerPolygons != null && GlobalData.MarkerPolygons.size() > 0) {
							Polygon ploygon = GlobalData.MarkerPolygons.get(mnb.getMark().getId());
							if (ploygon != null) {
								ploygon.remove();
								GlobalData.MarkerPolygons.remove(mnb.getMarkid());
							}
						}
					}
				}
			});
		}
		else if (type == 4) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					FenceNodeBean fnb = GlobalMapTool.convertToFenceNodeBean(json);
					if (fnb != null) {
						// Fence type 1 is drawn as a polygon and type 2 as a polyline, so each is
						// removed from the matching map.
						if (fnb.getFence().getFencetype() == 1) {
							Polygon polygon = GlobalData.monitorPolygens.get(fnb.getFence().getId());
							if (polygon != null) {
								polygon.remove();
								GlobalData.monitorPolygens.remove(fnb.getFenceid());
							}
						}
						else if (fnb.getFence().getFencetype() == 2) {
							Polyline polyline = GlobalData.monitorPolylines.get(fnb.getFence().getId());
							if (polyline != null) {
								polyline.remove();
								GlobalData.monitorPolylines.remove(fnb.getFenceid());
							}
						}
					}
				}
			});
		}
		else if (type == 5) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					// Clears every custom marker and then every marker polygon, removing each from
					// the map before the map entry is dropped.
					if (GlobalData.monitorMarker != null && GlobalData.monitorMarker.size() > 0) {
						for (Marker markerItem : GlobalData.monitorMarker.values()) {
							if (markerItem != null) {
								markerItem.remove();
							}
						}
						GlobalData.monitorMarker.clear();
					}
					if (GlobalData.MarkerPolygons != null && GlobalData.MarkerPolygons.size() > 0) {
						for (Polygon polygon : GlobalData.MarkerPolygons.values()) {
							if (polygon != null) {
								polygon.remove();
							}
						}
						GlobalData.MarkerPolygons.clear();
					}
				}
			});
		}
		else if (type == 6) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					// Clears every fence shape of both kinds and empties both shape maps.
					if (GlobalData.monitorPolygens != null && GlobalData.monitorPolygens.size() > 0) {
						for (Polygon polygon : GlobalData.monitorPolygens.values()) {
							if (polygon != null) {
								polygon.remove();
							}
						}
						GlobalData.monitorPolygens.clear();
					}
					if (GlobalData.monitorPolylines != null && GlobalData.monitorPolylines.size() > 0) {
						for (Polyline polyline : GlobalData.monitorPolylines.values()) {
							if (polyline != null) {
								polyline.remove();
							}
						}
						GlobalData.monitorPolylines.clear();
					}
				}
			});
		}
	}

	/**
	 * Central dispatcher for replies from the jiankong interface; every case ends by dismissing
	 * the loading dialog, including unknown codes through default.
	 */
	@SuppressWarnings({ "unchecked", "all" })
	@Override
	void updateByHandler(Message msg) {
		switch (msg.what) {
		case MessageCode.GETTER_SUCESS:
			// Each terminal is stored under its id, replacing any earlier bean for the same id.
			List<TerminalBean> terlist = (List<TerminalBean>) msg.obj;
			
			if (GlobalData.type == 1) {
				if (terlist != null && terlist.size() > 0) {
					for (TerminalBean ter : terlist) {
						GlobalData.monitorTers.put(ter.getId(), ter);
					}
					
					if (terAlarmBean != null) {
						// The alarm terminal's position is loaded alone in mode 2; clearing the
						// static bean makes the next InitData take the attention path.
						EtmFactory.getJianKongInterface().getPositionlast(handler, terAlarmBean.getTerid(), 2, "");
						terAlarmBean = null;
					}
					else  {
						 String tids = GlobalMapTool.ResolveAttentionTer(GlobalData.attenttions);
						if (!tids.equals("") && tids.length() > 0) {
							// Mode 3 loads last positions for the comma-separated attended ids;
							// the terminal id argument is 0 here.
							EtmFactory.getJianKongInterface().getPositionlast(handler, 0L, 3, tids);
						}
					}
				}
			}
			else if (GlobalData.type == 2) {
				if (terlist != null && terlist.size() > 0) {
					for (TerminalBean ter : terlist) {
						GlobalData.monitorTers.put(ter.getId(), ter);
					}
					// Type 2 loads positions in mode 5 without an id or list.
					EtmFactory.getJianKongInterface().getPositionlast(handler, null, 5, "");
				}
			}
			dismisssDialog();
			break;

		case MessageCode.GETTER_FAIL:
			dismisssDialog();
			break;
			
		case MessageCode.POSITION_SUCESS:
			// The address reply is turned into a string. If it is non-empty and an info window has
			// been rendered, it is shown and the retry button is hidden; otherwise the retry
			// button is shown.
			weizhi = msg.obj + "";
			if (!weizhi.equals("") && weizhixinxi != null) {
				weizhixinxi.setText(weizhi);
				weizhiBtn.setVisibility(View.GONE);
			}
			else {
				weizhiBtn.setVisibility(View.VISIBLE);
			}
			dismisssDialog();
			break;

		case MessageCode.POSITION_FAIL:
			dismisssDialog();
			break;

		case MessageCode.JIANKONG_SUCCESS:
			// Positions become markers in ResolvePosition, which also schedules the refresh timer.
			// The success flag is set even when the list is empty.
			positions = (List<PositionBean>) msg.obj;
			if (positions != null && positions.size() > 0) {
				ResolvePosition(positions);
			}
			ispositionok = true;
			dismisssDialog();
			break;

		case MessageCode.JIANKONG_FAIL:
			ispositionok = false;
			// Shows a timeout or failure toast and clears the success flag.
			ToastUtils.showToast(context, "提示:请求超时或获取数据失败");
			dismisssDialog();
			break;

		case MessageCode.FENCELATLNG_SUCCESS:
			fencelatlngs = (List<FencepolygonBean>) msg.obj;
			if (fencelatlngs != null && fencelatlngs.size() > 0) {
				ResolveFenceLatlng(fencelatlngs);
			}
			dismisssDialog();
			break;

		case MessageCode.FENCELATLNG_FAIL:
			ToastUtils.showToast(context, "提示:请求超时或获取数据失败");
			dismisssDialog();
			break;

		case MessageCode.REFRESH_SUCCESS:
			// Refreshed positions move existing markers. For the selected marker the address is
			// requested again, and the last known address is shown until the new reply arrives.
			positions = (List<PositionBean>) msg.obj;
			if (positions != null && positions.size() > 0) {
				ResolveRefreshPosition(positions);
			}
			if (GlobalData.selectmarker != null) {
				EtmFactory.getJianKongInterface().getPositionBit(handler, GlobalData.selectmarker.getPosition());
				if (weizhiBtn != null) {
					if (!weizhi.equals("")) {
						weizhixinxi.setText(weizhi);
						weizhiBtn.setVisibility(View.GONE);
					}
					else {
						weizhiBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			dismisssDialog();
			break;

		case MessageCode.ATTENTION_SUCCESS:
			// Attentions are keyed by terminal id, so a repeated terminal keeps only its last
			// bean. The attended terminals are then requested, and their reply continues the chain
			// in GETTER_SUCCESS.
			List<AttentionBean> atns = (List<AttentionBean>) msg.obj;
			if (atns != null && atns.size() > 0) {
				for (AttentionBean atb : atns) {
					GlobalData.attenttions.put(atb.getTerid(), atb);
				}
			}
			String terids = GlobalMapTool.ResolveAttentionTer(GlobalData.attenttions);
			if (!terids.equals("") && terids.length() > 0) {
				EtmFactory.getJianKongInterface().getTerminalByTerminalId(handler, terids);
			}
			dismisssDialog();
			break;

		case MessageCode.ATTENTIONADD_SUCCESS:
			// Only the first returned bean is used. It is added to attenttions and the follow
			// button's icon switches to the selected state if a window has been rendered.
			List<AttentionBean> attbs = (List<AttentionBean>) msg.obj;
			if (attbs != null && attbs.size() > 0) {
				AttentionBean atb = attbs.get(0);
				if (atb != null) {
					GlobalData.attenttions.put(atb.getTerid(), atb);
					if (btn_guanzhu != null) {
						Drawable drawableTop = getResources().getDrawable(R.drawable.location_monitoring_focus_pitch);
						btn_guanzhu.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
					}
				}
			}
			dismisssDialog();
			break;

		case MessageCode.ATTENTIONDEL_SUCCESS:
			// Removes the selected terminal's attention; the icon reverts only when something was
			// actually removed.
			if (GlobalData.attenttions != null && GlobalData.attenttions.size() > 0) {
				if (GlobalData.selectter != null) {
					AttentionBean at = GlobalData.attenttions.remove(GlobalData.selectter.getId());
					if (btn_guanzhu != null && at != null) {
						Drawable drawableTop = getResources().getDrawable(R.drawable.location_monitoring_focus);
						btn_guanzhu.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
					}
				}
			}
			dismisssDialog();
			break;

		default:
			dismisssDialog();
			break;
		}
	}

	/**
	 * Starts periodic refresh of the given ids only when at least one terminal marker exists. The
	 * first run comes after 15000 ms and later runs every getBrush() seconds; a brush of 10 gives
	 * 10000 ms. Each run sends a request from the timer thread, and the reply comes back as
	 * REFRESH_SUCCESS.
	 */
	public void openAutoRefreshTimer(final String ids) {
		if (GlobalData.monitorVhcMarker.size() > 0) {
				if (autorefreshtimer != null) {
					autorefreshtimer.cancel();
				}
				autorefreshtimer = new Timer();
				if (autorefreshtimer != null) {
					autorefreshtimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Requests stop being sent once neither a user nor a terminal account
							// is set, though the timer keeps running.
							if (GlobalData.user != null || GlobalData.term != null) {
								EtmFactory.getJianKongInterface().getRefreshPositionlast(handler, ids, GlobalData.timestamp);
							}
						}
					}, 15000, geRenSheZhiBean.getBrush() * 1000);
				}
		}
	}

	/**
	 * 添加终端位置信息
	 * 
	 * @param pos
	 *            终端位置信息
	 * @param ter
	 *            终端对象
	 */
	public void addTerMarkerToMap(final PositionBean pos, final TerminalBean ter) {
		// The work is posted to the UI thread because it touches map objects. getChepai 0 keeps
		// isok true, 1 makes it false, and any other value leaves it true. An existing marker is
		// updated in place so its entry in monitorVhcMarker stays valid; otherwise a new one is
		// added and registered.
		x.task().post(new Runnable() {
			public void run() {
				Marker marker = GlobalData.monitorVhcMarker.get(ter.getId());
				boolean isok = true;
				if (geRenSheZhiBean.getChepai() == 0) {
					isok = true;
				}
				else if (geRenSheZhiBean.getChepai() == 1) {
					isok = false;
				}
				MarkerOptions markerOptions = GaodeMapTool.addVhcMarker(context, aMap, ter, pos, isok);
				if (marker != null) {
					marker.setTitle(markerOptions.getTitle());
					marker.setSnippet(markerOptions.getSnippet());
					marker.setIcon(markerOptions.getIcon());
					marker.setPosition(markerOptions.getPosition());
				}
				else {
					marker = aMap.addMarker(markerOptions);
					GlobalData.monitorVhcMarker.put(ter.getId(), marker);
				}
				
			}
		});
	}

	/**
	 * 刷新终端位置信息
	 * 
	 * @param pos
	 *            终端位置信息
	 * @param ter
	 *            终端对象
	 */
	public void addTerRefreshToMap(final PositionBean pos, final TerminalBean ter) {
		// The outer post queues a second post, so the update runs on the UI thread one queue turn
		// after the outer runnable. It then updates or adds the marker the same way
		// addTerMarkerToMap does.
		x.task().post(new Runnable() {
			@Override
			public void run() {
				x.task().post(new Runnable() {
					public void run() {
						
						Marker marker = GlobalData.monitorVhcMarker.get(ter.getId());
						boolean isok = true;
						if (geRenSheZhiBean.getChepai() == 0) {
							isok = true;
						}
						else if (geRenSheZhiBean.getChepai() == 1) {
							isok = false;
						}
						MarkerOptions markerOptions = GaodeMapTool.addVhcMarker(context, aMap, ter, pos, isok);
						if (marker != null) {
							marker.setTitle(markerOptions.getTitle());
							marker.setSnippet(markerOptions.getSnippet());
							marker.setIcon(markerOptions.getIcon());
							marker.setPosition(markerOptions.getPosition());
						}
						else {
							marker = aMap.addMarker(markerOptions);
							GlobalData.monitorVhcMarker.put(ter.getId(), marker);
						}
						
						// For the selected terminal the info window is reopened and a
						// "push.jiejing.msg" broadcast is sent, so anything listening can follow
						// the new position.
						if (GlobalData.selectter != null && ter.getId().equals(GlobalData.selectter.getId())) {
							marker.showInfoWindow();
							if (GlobalData.selectmarker != null && GlobalData.selectter != null) {
								Intent pushintent = new Intent();
								pushintent.setAction("push.jiejing.msg");
								context.sendBroadcast(pushintent);
							}
						}
						
						// Example trail: on the first refresh in this mode a seed marker is added
						// and the distance shown. A red segment from the last trail marker to the
						// current position is then drawn, from the seed to the same point at
						// first, and another marker added, giving [m0, m1]. The next refresh draws
						// m1 to the new position and adds m2, and each refresh re-centres at zoom
						// 14.
						if (ZHUIZONG_STATE == 1) {
							if (GlobalData.selectter != null) {
								if (ter.getId().equals(GlobalData.selectter.getId())) {
									if (GlobalData.zhuizong_marker.size() == 0) {
										Marker mark = aMap.addMarker(markerOptions);
										if (mark != null) {
											GlobalData.zhuizong_marker.add(mark);
										}
										TerToUserDistance();
									}
									Marker mk = GlobalData.zhuizong_marker.get(GlobalData.zhuizong_marker.size() - 1);
									if (mk != null) {
										Polyline line = aMap.addPolyline(new PolylineOptions().add(mk.getPosition(), marker.getPosition()).color(Color.RED));
										GlobalData.zhuizong_polyline.add(line);
									}
									Marker mark = aMap.addMarker(markerOptions);
									mark.showInfoWindow();
									GlobalData.zhuizong_marker.add(mark);
									aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
								}
							}
						}
						
					}
				});
			}
		});
	}

	/**
	 * Runs the loop through x.task().run off the UI thread. Only positions whose terminal is
	 * already in monitorTers are applied; each is added to the paging list once and its map update
	 * is posted back to the UI thread.
	 */
	@SuppressWarnings("unchecked")
	public void ResolveRefreshPosition(final List<PositionBean> pbs) {
		x.task().run(new Runnable() {
			@Override
			public void run() {
			for (PositionBean pb : pbs) {
				if (pb != null) {
						TerminalBean ter = GlobalData.monitorTers.get(pb.getTerid());
						if (ter != null) {
							if (!GlobalData.selectterids.contains(ter.getId())) {
								GlobalData.selectterids.add(ter.getId());
							}
							addTerRefreshToMap(pb, ter);
							GlobalData.positions.put(pb.getTerid(), pb);
						}
					}
				}
			}
		});
	}

	/**
	 * Turns loaded positions into markers, picks the selected terminal, focuses it and starts
	 * auto-refresh. With one position that terminal becomes selected, even if unknown. With
	 * several, the first known terminal is chosen only if nothing was selected before; e.g.
	 * terminals 12 and 15 give ids "12,15".
	 */
	@SuppressWarnings("unchecked")
	public void ResolvePosition(final List<PositionBean> pbs) {
		String ids = "";
		if (pbs.size() == 1) {
			PositionBean pb = pbs.get(0);
			TerminalBean ter = GlobalData.monitorTers.get(pb.getTerid());
			GlobalData.selectter = ter;
			if (ter != null) {
				ids += ter.getId();
				terpositionlast(pb, ter);
			}
		}
		else {
				for (PositionBean pb : pbs) {
					if (pb != null) {
						TerminalBean ter = GlobalData.monitorTers.get(pb.getTerid());
						if (GlobalData.selectter == null && ter != null) {
							GlobalData.selectter = ter;
						}
						if (ter != null) {
							if (ids.equals("")) {
								ids += ter.getId();
							}
							else {
								ids += "," + ter.getId();
							}
							terpositionlast(pb, ter);
						}
					}
				}
		}
		// The marker posts from addTerMarkerToMap were queued earlier on the same UI queue, so the
		// markers exist when this runnable looks the selection up. It greys prev, enables next and
		// zooms to 14.
		x.task().post(new Runnable() {
			@Override
			public void run() {
				if (GlobalData.selectter != null) {
					Marker marker = GlobalData.monitorVhcMarker.get(GlobalData.selectter.getId());
					if (marker != null) {
						shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
						shebeibt_next.setBackgroundResource(R.drawable.map_right);
						marker.showInfoWindow();
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
						autocomplete.setHint(GlobalData.selectter.getTername() + " [" + GlobalData.selectter.getTercode() + "]");
						GlobalData.selectmarker = marker;
					}
				}
				dismisssDialog();
			}
		});
		final String terids = ids;
		// The timer starts 20 seconds later and only if the fragment is still added; together with
		// the timer's own 15 s delay, the first refresh comes about 35 s after the load.
		x.task().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) openAutoRefreshTimer(terids); // 界面已销毁则不再开启刷新
			}
		}, 20000);
	}

	/**
	 * Adds the id to selectterids only once, so paging follows the order in which terminals were
	 * first loaded; then it draws the marker and caches the position.
	 */
	public void terpositionlast(final PositionBean pb, final TerminalBean ter) {
		if (!GlobalData.selectterids.contains(ter.getId())) {
			GlobalData.selectterids.add(ter.getId());
		}
		addTerMarkerToMap(pb, ter);
		GlobalData.positions.put(pb.getTerid(), pb);
	}

	/**
	 * Groups vertex rows by fence id and draws one shape per fence on the UI thread. Rows (7,A),
	 * (7,B), (9,C) give {7:[A,B], 9:[C]}; only the first key in HashMap iteration order, not
	 * necessarily the first received, moves the camera.
	 */
	public void ResolveFenceLatlng(final List<FencepolygonBean> fpns) {
		x.task().post(new Runnable() {
			@Override
			public void run() {
				Map<Integer, List<LatLng>> latlngmap = new HashMap<Integer, List<LatLng>>();
				for (FencepolygonBean fpb : fpns) {
					if (fpb != null) {
						List<LatLng> latlngs = latlngmap.get(fpb.getFenceid());
						if (latlngs == null) {
							latlngs = new ArrayList<LatLng>();
						}
						LatLng latlng = new LatLng(fpb.getLat().floatValue(), fpb.getLng().floatValue());
						latlngs.add(latlng);
						latlngmap.put(fpb.getFenceid(), latlngs);
					}
				}
				if (latlngmap != null && latlngmap.size() > 0) {
					int i = 0;
					Iterator<Integer> iter = latlngmap.keySet().iterator();
					while (iter.hasNext()) {
						Integer key = iter.next();
						List<LatLng> latlngs = latlngmap.get(key);
						FencePoly(latlngs, key, i);
						i++;
					}
				}
			}
		});
	}

	/**
	 * When i is 0 the camera goes to the first vertex at zoom 12. Points are always cached under
	 * the fence id. The shape is drawn only if the fence bean is known: type 1 as a red-filled,
	 * blue-edged polygon and type 2 as a blue polyline, while other types are only cached.
	 */
	public void FencePoly(List<LatLng> latlngs, int key, int i) {
		if (latlngs != null && latlngs.size() > 0 && i == 0) {
			LatLng cl = latlngs.get(0);
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(cl));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cl, 12));
		}
		GlobalData.fencelatlngbeans.put(key, latlngs);
		FencenameBean fence = GlobalData.fencebeans.get(key);
		if (fence != null) {
			if (fence.getFencetype() == 1) {
				Polygon polygon = aMap.addPolygon(new PolygonOptions().addAll(latlngs).fillColor(Color.RED).strokeColor(Color.BLUE).strokeWidth(1));
				GlobalData.monitorPolygens.put(key, polygon);
			}
			else if (fence.getFencetype() == 2) {
				Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latlngs).color(Color.BLUE).width(1));
				GlobalData.monitorPolylines.put(key, polyline);
			}
		}
	}

	/**
	 * Tapping empty map closes every terminal window and deletes the long-press marker, so the
	 * next long press starts a fresh one.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		for (Marker markerItem : GlobalData.monitorVhcMarker.values()) {
			markerItem.hideInfoWindow();
		}
		if (marker != null) {
			marker.hideInfoWindow();
			marker.remove();
			marker = null;
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping an info window only closes it; its buttons carry the actions.
		marker.hideInfoWindow();
	}

	/**
	 * Builds the same views as getInfoWindow. Titles containing "s" get the terminal window and
	 * titles containing "a" the route window; "s" is tested first, and other titles return null.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		int i = 0;
		View infoWindow = null;
		if (marker.getTitle().indexOf("s") > -1) {
			 // i is always 0 here, so a new view is inflated on every call and the button fields
			 // are rebound to it.
			 if (i == 0) {
				 infoWindow = LayoutInflater.from(context).inflate(R.layout.ter_marker_window, null);
				 infoWindow.getBackground().setAlpha(240);
			 }
			if (infoWindow != null) {
				renderVhc(marker, infoWindow);
			}
		}
		else if (marker.getTitle().indexOf("a") > -1) {
			 if (i == 0) {
				 infoWindow = LayoutInflater.from(context).inflate(R.layout.clickmarker, null);
				 infoWindow.getBackground().setAlpha(240);
			 }
			if (infoWindow != null) {
				renderVhCustom(marker, infoWindow);
			}
		}
		return infoWindow;
	}

	/**
	 * A terminal marker gets the terminal window filled by renderVhc and the long-press marker
	 * gets the route window; any other marker returns null, and the background alpha of 240 makes
	 * the window slightly see-through.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		int i = 0;
		View infoWindow = null;
		if (marker.getTitle().indexOf("s")>-1) {

			 if (i == 0) {
				 infoWindow = LayoutInflater.from(context).inflate(R.layout.ter_marker_window, null);
				 infoWindow.getBackground().setAlpha(240);
			 }
			if (infoWindow != null) {
				renderVhc(marker, infoWindow);
			}
		}
		else if (marker.getTitle().indexOf("a") > -1) {
			 if (i == 0) {
				 infoWindow = LayoutInflater.from(context).inflate(R.layout.clickmarker, null);
				 infoWindow.getBackground().setAlpha(240);
			 }
			if (infoWindow != null) {
				renderVhCustom(marker, infoWindow);
			}
		}
		return infoWindow;
	}

	/**
	 * Records the marker position as the route destination and routes the window's button to the
	 * clickMarker case of onClick.
	 */
	public void renderVhCustom(Marker marker, View view) {
		customMaker = marker.getPosition();
		clickMarker = (Button) view.findViewById(R.id.clickMarker);
		clickMarker.setOnClickListener(this);
	}

	/**
	 * Fills a terminal window and rebinds all button fields to its views, so they always refer to
	 * the latest window and stay null until the first one is built. It also requests the selected
	 * marker's address, which POSITION_SUCESS writes into weizhixinxi.
	 */
	public void renderVhc(final Marker marker, View view) {

		String snippet = marker.getSnippet();
		TextView text = (TextView) view.findViewById(R.id.marker_message);
		text.setText(snippet);
		btn_guiji = (Button) view.findViewById(R.id.btn_guiji);
		btn_guiji.setOnClickListener(this);
		btn_gengduo = (Button) view.findViewById(R.id.btn_gengduo);
		btn_gengduo.setOnClickListener(this);
		btn_guanzhu = (Button) view.findViewById(R.id.btn_guanzhu);
		btn_guanzhu.setOnClickListener(this);
		btn_mingling = (Button) view.findViewById(R.id.btn_mingling);
		btn_mingling.setOnClickListener(this);
		btn_sim = (Button) view.findViewById(R.id.btn_sim);
		btn_sim.setOnClickListener(this);
		btn_weizhang = (Button) view.findViewById(R.id.btn_weizhang);
		btn_weizhang.setOnClickListener(this);
		btn_zhuizong = (Button) view.findViewById(R.id.btn_zhuizong);
		btn_zhuizong.setOnClickListener(this);
		btn_jiejing = (Button) view.findViewById(R.id.btn_jiejing);
		btn_jiejing.setOnClickListener(this);
		btn_daohang = (Button)view.findViewById(R.id.btn_daohang);
		btn_daohang.setOnClickListener(this);
		weizhiBtn = (Button) view.findViewById(R.id.weizhiBtn);
		weizhiBtn.setOnClickListener(this);
		bubbleBJ = (Button)view.findViewById(R.id.bubbleBJ);
		bubbleBJ.setOnClickListener(this);

		// Type 2 hides the attention button, since only one fixed terminal is shown.
		if (GlobalData.type == 2) {
			btn_guanzhu.setVisibility(View.GONE);
		}

		weizhixinxi = (TextView) view.findViewById(R.id.marker_weizhixinxi);
		if (GlobalData.selectmarker.getPosition()!=null) {
			EtmFactory.getJianKongInterface().getPositionBit(handler, GlobalData.selectmarker.getPosition());
		}

		final Drawable zhuizong = getResources().getDrawable(R.drawable.location_monitoring_tracking_s);
		final Drawable guanzhu = getResources().getDrawable(R.drawable.location_monitoring_focus_pitch);
		// Icon changes are posted so they apply after the view is returned. Follow mode shows the
		// active icon, and a terminal whose title id is in attenttions shows the attended icon.
		x.task().post(new Runnable() {
			@Override
			public void run() {
				if (btn_zhuizong != null && ZHUIZONG_STATE == 1) {
					btn_zhuizong.setCompoundDrawablesWithIntrinsicBounds(null, zhuizong, null, null);
				}
				if (marker.isInfoWindowShown()) {
					if (btn_guanzhu != null) {
						if (GlobalData.attenttions != null && GlobalData.attenttions.size() > 0) {
							AttentionBean atb = GlobalData.attenttions.get(Long.parseLong(marker.getTitle().replace("s", "")));
							if (atb != null) {
								btn_guanzhu.setCompoundDrawablesWithIntrinsicBounds(null, guanzhu, null, null);
							}
						}
					}
				}
			}
		});

	}

	/*
	 * marker点击事件：追踪状态不一致，分别处理
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only terminal markers are handled. Picking a different terminal while following cancels
		// following first; selectmarker is set at once, while selectter and the hint are set on
		// the UI queue. Returning false leaves the click to the map's default handling.
		if (marker.getTitle().indexOf("s") > -1) {
			final Long terid = HelpUtil.convertToLong(marker.getTitle().replaceAll("s", ""));
			if (ZHUIZONG_STATE == 1 && !GlobalData.selectter.getId().equals(terid)) {
				cancelZhuiZong();
			}
			x.task().post(new Runnable() {
				@Override
				public void run() {
					TerminalBean ter = GlobalData.monitorTers.get(terid);
					if (ter != null) {
						GlobalData.selectter = ter;
						autocomplete.setHint(ter.getTername() + " [" + ter.getTercode() + "]");
					}
				}
			});
			GlobalData.selectmarker = marker;
		}
		return false;
	}

	@Override
	public void onMapLoaded() {
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The hint is cleared while typing and restored to the selected terminal's "name  [code]"
		// when focus leaves.
		if (hasFocus) {
			autocomplete.setHint("");
		}
		else {
			if (GlobalData.selectter != null) {
				autocomplete.setHint(GlobalData.selectter.getTername() + "  [" + GlobalData.selectter.getTercode() + "]");
			}
		}
	}

	/**
	 * Ignores the click when the adapter's filter list is empty. A terminal without a marker has
	 * its position requested and the text cleared; one already on the map becomes selected, is
	 * zoomed to at 14, and has its window opened.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		filterter = AutoSearchAdapter.getFilterList();
		if (filterter == null || filterter.size() == 0) {
			return;
		}
		final TerminalBean ter =filterter.get(position);
		HelpUtil.collapseSoftInputMethod(context, view);
		x.task().post(new Runnable() {
			@Override
			public void run() {
				if (ter != null) {
					if (ZHUIZONG_STATE == 1) {
						// The Long ids are compared by subtraction; a non-zero difference means
						// another terminal, which ends following.
						if (GlobalData.selectter.getId() - ter.getId() != 0) {
							cancelZhuiZong();
						}
					}
					if (GlobalData.monitorVhcMarker.get(ter.getId()) == null) {
						EtmFactory.getJianKongInterface().getPositionlast(handler, ter.getId(), 2, "");
						autocomplete.setText("");
						// The tree node is marked only if an earlier position load succeeded; the
						// new position arrives later through JIANKONG_SUCCESS.
						if (ispositionok) {
							UpdateNodeChecked(ter.getId());
						}
					}
					else {
						GlobalData.selectter = ter;
						Marker marker = GlobalData.monitorVhcMarker.get(ter.getId());
						UpdateNodeChecked(ter.getId());
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
						autocomplete.setHint(ter.getTername() + "  [" + ter.getTercode() + "]");
						autocomplete.setText("");
						autocomplete.clearFocus();
						marker.showInfoWindow();
						GlobalData.selectmarker = marker;
					}
				}
			}
		});
	}

	/**
	 * 更新客户树节点状态
	 * 
	 * @param id
	 */
	protected void UpdateNodeChecked(final Long id) {
		x.task().post(new Runnable() {
			@Override
			public void run() {
				JianKongActivity root = (JianKongActivity) context;
				root.kehufragment.UpdateNodeChecked(id);
			}
		});
	}

	@Event(value = R.id.currqiu)
	private void dangqian(View view) {
		// Drops or moves a pin at the device location and pans there; before the first fix it only
		// shows a toast.
		if (currlatlng != null) {
			if (centermarker == null) {
				BitmapDescriptor markerIcon =BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
				centermarker = aMap.addMarker(new MarkerOptions().icon(markerIcon).position(currlatlng));
			}
			else {
				centermarker.setPosition(currlatlng);
			}
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(currlatlng));
		}
		else {
			ToastUtils.showToast(context, "提示:正在获取位置...");
		}
	}

	@Event(value = R.id.currshebei)
	private void currshebei(View view) {
		// Jumps to the selected terminal at zoom 14 and reopens its window.
		if (GlobalData.selectmarker != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GlobalData.selectmarker.getPosition(), 14));
			GlobalData.selectmarker.showInfoWindow();
		}
	}

	@Event(value = R.id.shebeibt_prev)
	private void shebeiprev(View view) {
		// Runs only when terminals, markers and selection ids all exist. With currIndex 2 it moves
		// to 1 and shows selectterids[1]. At 0 it only greys prev; ids of 0 or less are skipped
		// without updating the buttons.
		if (GlobalData.monitorTers != null && GlobalData.monitorTers.size() > 0 && GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() > 0 && GlobalData.selectterids != null && GlobalData.selectterids.size() > 0) {
			if (currIndex > 0) {
				currIndex--;
				long terid = GlobalData.selectterids.get(currIndex);
				if (terid > 0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
					showTerInfo(terid);
				}
			}
			else if (currIndex == 0) {
				shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
				shebeibt_next.setBackgroundResource(R.drawable.map_right);
			}
		}
	}

	@Event(value = R.id.shebeibt_next)
	private void shebeinext(View view) {
		if (GlobalData.monitorTers != null && GlobalData.monitorTers.size() > 0 && GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() > 0 && GlobalData.selectterids != null && GlobalData.selectterids.size() > 0) {
			
			// An index beyond the marker count, such as 5 with 3 markers, restarts at 0. With 3
			// markers, next steps 0→1→2; at 2, 2+1 equals 3, so next is greyed instead of
			// advancing.
			if (currIndex > GlobalData.monitorVhcMarker.size() - 1) {
				currIndex= 0;
			}
			if (currIndex + 1 != GlobalData.monitorVhcMarker.size()) {
				 currIndex++;
				long terid = GlobalData.selectterids.get(currIndex);
				if (terid > 0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
					showTerInfo(terid);
				}
			}
			else {
				shebeibt_prev.setBackgroundResource(R.drawable.map_left);
				shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
			}
		}
	}

	/**
	 * Switching to another terminal ends following. The selection is set even if the terminal or
	 * marker is missing, but the camera, window and hint change only when both exist.
	 */
	public void showTerInfo(long terid) {
		
		if (ZHUIZONG_STATE == 1) {
			if((GlobalData.selectter.getId() - terid )!= 0){
				 cancelZhuiZong();
			}
		}
		TerminalBean ter = GlobalData.monitorTers.get(terid);
		Marker marker = GlobalData.monitorVhcMarker.get(terid);
		GlobalData.selectter = ter;
		GlobalData.selectmarker = marker;
		if (ter != null && marker != null) {
			GlobalData.monitorVhcMarker.put(terid, marker);
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
			marker.showInfoWindow();
			autocomplete.setHint(ter.getTername() + "  [" + ter.getTercode() + "]");
			autocomplete.setText("");
			autocomplete.clearFocus();
		}
	}

	/**
	 * Only sets the flag and icon; the trail begins on the next refresh of the selected terminal.
	 */
	public void OpenZhuiZong() {
		
		ZHUIZONG_STATE = 1;
		if (btn_zhuizong != null) {
			Drawable drawableTop = getResources().getDrawable(R.drawable.location_monitoring_tracking_s);
			btn_zhuizong.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		}
	}

	/**
	 * The flag drops at once so refreshes stop extending the trail, while removing the trail
	 * markers, segments and distance bar waits for the UI queue.
	 */
	public void cancelZhuiZong() {
		
		ZHUIZONG_STATE = 0;
		 x.task().post(new Runnable() {
				@Override
				public void run() {
					 julibtnlinear.setVisibility(View.GONE);
						if (GlobalData.zhuizong_marker != null && GlobalData.zhuizong_marker.size()>0) {
							for (Marker m : GlobalData.zhuizong_marker) {
								m.remove();
							}
							GlobalData.zhuizong_marker.clear();
						}
						if (GlobalData.zhuizong_polyline != null && GlobalData.zhuizong_polyline.size()>0) {
							for (Polyline p : GlobalData.zhuizong_polyline) {
								p.remove();
							}
							GlobalData.zhuizong_polyline.clear();
						}
						if (btn_zhuizong != null) {
							Drawable drawableTop = getResources().getDrawable(R.drawable.location_monitoring_tracking);
							btn_zhuizong.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
						}
				}
			});
	}

	/**
	 * Distance is in metres and shown in kilometres: 2500 m shows "2.5". If no fix has arrived
	 * yet, it falls back to the map's own location. Outside follow mode it hides the distance bar.
	 */
	public void TerToUserDistance() {
		
		if (ZHUIZONG_STATE == 1) {
			if (currlatlng == null && aMap.getMyLocation() != null) {
				Location loc = aMap.getMyLocation();
				if (loc != null) {
					currlatlng = new LatLng(loc.getLatitude(), loc.getLongitude());
				}
			}
			if (GlobalData.selectter != null && currlatlng != null && GlobalData.selectmarker != null) {
				final float dis = AMapUtils.calculateLineDistance(currlatlng, GlobalData.selectmarker.getPosition());
				x.task().post(new Runnable() {
					@Override
					public void run() {
						julibtnlinear.setVisibility(View.VISIBLE);
						julitext.setText(dis / 1000 + "");
					}
				});
			}
		}
		else {
			julibtnlinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Centres an already-shown terminal at zoom 14. Otherwise it requests the terminal's position
	 * and registers the JSON bean, with the client name copied onto whichever bean is kept.
	 */
	public void ShowTerCenter(final String json) {
		TerminalNodeBean tnb = GlobalMapTool.convertToTerminalNodeBean(json);
		if (tnb != null) {
			Marker marker = GlobalData.monitorVhcMarker.get(tnb.getTerid());
			TerminalBean ter = GlobalData.monitorTers.get(tnb.getTerid());
			TerminalBean ters = tnb.getTer();
			if (ter != null) {
				ter.setClientname(tnb.getClientname());
			}
			else {
				ters.setClientname(tnb.getClientname());
			}
			if (marker != null && ter != null) {
				GlobalData.selectter = ter;
				marker.showInfoWindow();
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
				autocomplete.setHint(GlobalData.selectter.getTername() + " [" + GlobalData.selectter.getTercode() + "]");
				GlobalData.selectmarker = marker;
			}
			else {
				
				loading(context,context.getString(R.string.datasumbit));
				EtmFactory.getJianKongInterface().getPositionlast(handler, tnb.getTerid(), 2, "");
				GlobalData.monitorTers.put(tnb.getTerid(), ters);
			}
		}
	}

	/**
	 * Pans to a known custom marker, or creates it and records its bean.
	 */
	public void ShowMarkCenter(final String json) {
		MarkerNodeBean mnb = GlobalMapTool.convertToMarkerNodeBean(json);
		if (mnb != null && mnb.getMark() != null) {
			Marker m = GlobalData.monitorMarker.get(mnb.getMark().getId());
			if (m != null) {
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(m.getPosition()));
			}
			else {
				Marker m1 = GaodeMapTool.addMarkerForMarker(context, aMap, mnb.getMark());
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(m1.getPosition()));
				GlobalData.markerbeans.put(mnb.getMark().getId(), mnb.getMark());
			}
		}
	}

	/**
	 * Zooms to the first vertex of an existing polyline or polygon; otherwise it draws the fence
	 * from cache or fetches its points with a loading dialog.
	 */
	public void ShowFenceCenter(String json) {
		FenceNodeBean fnb = GlobalMapTool.convertToFenceNodeBean(json);
		if (fnb != null && fnb.getFence() != null) {
			Polyline pl = GlobalData.monitorPolylines.get(fnb.getFenceid());
			Polygon pg = GlobalData.monitorPolygens.get(fnb.getFenceid());
			if (pl != null) {
				LatLng cl = pl.getPoints().get(0);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cl, 14));
			}
			else if (pg != null) {
				LatLng cl = pg.getPoints().get(0);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cl, 14));
			}
			else {
				List<LatLng> latlngs = GlobalData.fencelatlngbeans.get(fnb.getFenceid());
				if (latlngs != null && latlngs.size() > 0) {
					FencePoly(latlngs, fnb.getFenceid(), 0);
				}
				else {
					String ids = fnb.getFenceid().toString();
					loading(context,context.getString(R.string.datasumbit));
					EtmFactory.getJianKongInterface().getFenceLatlng(handler, ids);
				}
				GlobalData.fencebeans.put(fnb.getFence().getId(), fnb.getFence());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Destroys the map, the location client and the refresh timer, and unregisters the
		// receiver before the superclass call.
		mapView.onDestroy();
		if (locationclient != null) {
			locationclient.onDestroy();
		}
		if (autorefreshtimer != null) autorefreshtimer.cancel();
		GlobalBroadcast.unRegisterReciver(context, jiankongbroadcast);
		super.onDestroy();
	}

	/**
	 * High-accuracy mode with GPS first and no cached fixes; location starts at once and fixes
	 * arrive in onLocationChanged.
	 */
	private void initOption() {
		locationclient = new AMapLocationClient(context);
		locationoption = new AMapLocationClientOption();
		locationoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationclient.setLocationListener(this);
		locationoption.setGpsFirst(true);
		locationoption.setLocationCacheEnable(false);
		locationclient.setLocationOption(locationoption);
		locationoption.setInterval(30000);
		locationclient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are used only while the map has an active listener and the error code is 0; each
		// one updates currlatlng and moves the my-location dot.
		if (locationchangelistener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				currlatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				locationchangelistener.onLocationChanged(amapLocation);
			}
		}
	}

	/**
	 * Stores the map's listener and resumes location; if deactivate destroyed the client, a new
	 * one is built.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		this.locationchangelistener = listener;
		if (locationclient != null) {
			locationclient.startLocation();
		}
		else if (locationoption != null) {
			// 停用时客户端已销毁, 重新建立
			initOption();
		}
	}

	@Override
	public void deactivate() {
		// Stops and destroys the client and nulls it, which is how activate knows it must rebuild.
		if (locationclient != null) {
			locationclient.stopLocation();
			locationclient.onDestroy();
			locationclient = null;
		}
	}

	/**
	 * Dispatches by view id for the map tabs, follow-mode buttons, info-window buttons, popup
	 * buttons and the long-press route button.
	 */
	@Override
	public void onClick(View v) {
		Resources resources = getResources();
		switch (v.getId()) {

		case R.id.clickMarker:
			if (customMaker != null && currlatlng != null) {
				loading(context, "正在计算线路,请稍候...");
				// Removes the long-press marker before routing, then plans a Baidu route from the
				// device to customMaker, both given as GCJ02 coordinates.
				marker.remove();
				marker = null;
				GlobalData.isok = false;
				BNRoutePlanNode sNode = new BNRoutePlanNode(currlatlng.longitude, currlatlng.latitude, "开始", null, CoordinateType.GCJ02);
				BNRoutePlanNode eNode = new BNRoutePlanNode(customMaker.longitude, customMaker.latitude, "结束", null, CoordinateType.GCJ02);

				if (sNode != null && eNode != null) {
					List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
					list.add(sNode);
					list.add(eNode);
					BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new BaiduNavRoutePlanListener(sNode));
				}
			}
			else {
				ToastUtils.showToast(context, "正在定位...");
			}
			break;

		case R.id.zhuizongxianlu:
			// Opens a short-distance driving route in the map app from the device to the selected
			// terminal; AMapException shows a toast instead.
			if (GlobalData.selectter != null && currlatlng != null && GlobalData.selectmarker != null) {
				RoutePara rtp = new RoutePara();
				rtp.setStartPoint(currlatlng);
				rtp.setEndPoint(GlobalData.selectmarker.getPosition());
				rtp.setEndPoint(GlobalData.selectmarker.getPosition());
				rtp.setDrivingRouteStyle(AMapUtils.DRIVING_SHORT_DISTANCE);
				try {
					AMapUtils.openAMapDrivingRoute(rtp, context);
				}
				catch (AMapException e) {
					ToastUtils.showToast(context, "提示:检测到手机未安装高德地图,正在跳往网页版地图,请稍后...");
				}
			}
			break;

		case R.id.zhuizongdaohang:
			// Opens the map app's navigation to the selected terminal; the start point is left to
			// the app.
			if (GlobalData.selectter != null && currlatlng != null && GlobalData.selectmarker != null) {
				NaviPara nav = new NaviPara();
				nav.setTargetPoint(GlobalData.selectmarker.getPosition());
				nav.setNaviStyle(NaviPara.DRIVING_SHORT_DISTANCE);
				try {
					AMapUtils.openAMapNavi(nav, context);
				}
				catch (AMapException e) {
					ToastUtils.showToast(context, "提示:检测到手机未安装高德地图,正在跳往网页版地图,请稍后...");
				}
			}
			break;

		case R.id.btn_daohangs:
			// Plans a Baidu route from the device to the selected terminal, setting
			// GlobalData.isok to true first, unlike the long-press route, which sets it to false.
			if (GlobalData.selectmarker != null && currlatlng != null) {
				loading(context, "正在计算线路,请稍候...");
				GlobalData.isok = true;
				BNRoutePlanNode sNode = new BNRoutePlanNode(currlatlng.longitude, currlatlng.latitude, "开始", null, CoordinateType.GCJ02);
				BNRoutePlanNode eNode = new BNRoutePlanNode(GlobalData.selectmarker.getPosition().longitude, GlobalData.selectmarker.getPosition().latitude, "结束", null, CoordinateType.GCJ02);
				if (sNode != null && eNode != null) {
					List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
					list.add(sNode);
					list.add(eNode);
					BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new BaiduNavRoutePlanListener(sNode));
				}
			}
			else {
				ToastUtils.showToast(context, "正在定位...");
			}
			break;

		// The three tabs are mutually exclusive: plain map, satellite, or plain map with traffic.
		// The active tab is white and the others pink.
		case R.id.tabmap:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			aMap.setTrafficEnabled(false);
			tabmap.setSelected(true);
			tabweixing.setSelected(false);
			tablukuang.setSelected(false);
			tabmap.setTextColor(resources.getColor(R.color.white));
			tabweixing.setTextColor(resources.getColor(R.color.pink));
			tablukuang.setTextColor(resources.getColor(R.color.pink));
			break;

		case R.id.tabweixing:
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			aMap.setTrafficEnabled(false);
			tabmap.setSelected(false);
			tabweixing.setSelected(true);
			tablukuang.setSelected(false);
			tabmap.setTextColor(resources.getColor(R.color.pink));
			tabweixing.setTextColor(resources.getColor(R.color.white));
			tablukuang.setTextColor(resources.getColor(R.color.pink));
			break;

		case R.id.tablukuang:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			aMap.setTrafficEnabled(true);
			tabmap.setSelected(false);
			tabweixing.setSelected(false);
			tablukuang.setSelected(true);
			tabmap.setTextColor(resources.getColor(R.color.pink));
			tabweixing.setTextColor(resources.getColor(R.color.pink));
			tablukuang.setTextColor(resources.getColor(R.color.white));
			break;

		case R.id.btn_xiangxi:

			Intent intent = new Intent(context, DetailsActivity.class);
			context.startActivity(intent);
			break;

		case R.id.bubbleBJ:
				// Opens the bubble screen with request code 1.
				startActivityForResult(new Intent(getActivity(), BubbleAcitivty.class), 1);
			break;

		case R.id.weizhiBtn:

			weizhiBtn.setVisibility(View.GONE);
			if (GlobalData.selectmarker.getPosition()!= null) {
				EtmFactory.getJianKongInterface().getPositionBit(handler, GlobalData.selectmarker.getPosition());
			}
			break;

		case R.id.btn_guanzhu:
			// Toggles attention: an attended terminal is removed and any other added. The icon
			// changes only when ATTENTIONADD_SUCCESS or ATTENTIONDEL_SUCCESS arrives.
			if (GlobalData.selectter != null) {
				AttentionBean atb = GlobalData.attenttions.get(GlobalData.selectter.getId());
				if (atb != null) {
					EtmFactory.getJianKongInterface().DelAttentionTer(handler, GlobalData.selectter.getId().toString());
				}
				else {
					EtmFactory.getJianKongInterface().AddAttentionTer(handler, GlobalData.selectter.getId().toString());
				}
			}
			break;

		case R.id.btn_guiji:
			Intent guijiintent = new Intent(context, TrackParamActivity.class);
			// Passes the selected terminal bean as the "ter" extra.
			guijiintent.putExtra("ter", GlobalData.selectter);
			context.startActivity(guijiintent);
			break;

		case R.id.btn_zhuizong:
			if (ZHUIZONG_STATE == 0) {
				OpenZhuiZong();
			}
			else {
				cancelZhuiZong();
			}
			break;

		// The three web buttons share GlobalWebviewActivity and differ only by URL, type code
		// (1001, 1002 or 1003) and title string.
		case R.id.btn_mingling:
			Intent minglingintent = new Intent(context, GlobalWebviewActivity.class);
			minglingintent.putExtra("url", Path.MINGLING);
			minglingintent.putExtra("type", 1001);
			minglingintent.putExtra("taskname", context.getString(R.string.mingling));
			startActivity(minglingintent);
			break;

		case R.id.btn_sim:
			Intent liuliangintent = new Intent(context, GlobalWebviewActivity.class);
			liuliangintent.putExtra("url", Path.LIULIANGCARD);
			liuliangintent.putExtra("type", 1002);
			liuliangintent.putExtra("taskname", context.getString(R.string.liuliangcard));
			startActivity(liuliangintent);
			break;

		case R.id.btn_weizhang:
			Intent weizhangintent = new Intent(context, GlobalWebviewActivity.class);
			weizhangintent.putExtra("url", Path.WEIZHANG);
			weizhangintent.putExtra("type", 1003);
			weizhangintent.putExtra("taskname", context.getString(R.string.weizhang));
			startActivity(weizhangintent);
			break;

		case R.id.btn_jiejing:
			if (GlobalData.selectmarker!=null && GlobalData.selectter!=null) {
				Intent jiejingintent = new Intent(context, MapJieJingActivity.class);
				startActivity(jiejingintent);
			}
			break;

		case R.id.btn_daohang:
			// Same route planning as btn_daohangs, triggered from the terminal info window instead
			// of the popup.
			if (GlobalData.selectmarker!=null && currlatlng!=null) {
			loading(context, "正在计算线路,请稍候...");
			GlobalData.isok = true;
			BNRoutePlanNode sNode = new BNRoutePlanNode(currlatlng.longitude, currlatlng.latitude, "开始",null, CoordinateType.GCJ02);
			BNRoutePlanNode eNode = new BNRoutePlanNode(GlobalData.selectmarker.getPosition().longitude,GlobalData.selectmarker.getPosition().latitude, "结束", null,CoordinateType.GCJ02);
			if (sNode != null && eNode != null) {
				List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
				list.add(sNode);
				list.add(eNode);
				BaiduNaviManager.getInstance().launchNavigator(getActivity(),list, 1, true,new BaiduNavRoutePlanListener(sNode));
			}
		 }
			 else {
			ToastUtils.showToast(context,"正在定位...");	
		 }
			break;
		case R.id.btn_gengduo:
			// Makes the popup view visible before showing it, since the dismiss path leaves it
			// gone.
			mPopView.setVisibility(View.VISIBLE);
			mPopWindow.showDown(mPopView);

			break;
		}
	}

	/**
	 * Carries the route's start node; on success it closes the loading dialog and opens the guide
	 * screen with that node under ROUTE_PLAN_NODE, and on failure it shows a toast.
	 */
	public class BaiduNavRoutePlanListener implements RoutePlanListener {
		private BNRoutePlanNode mBNRoutePlanNode = null;

		public BaiduNavRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			dismisssDialog();
			Intent intent = new Intent(context, BaiduNavGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			dismisssDialog();
			Toast.makeText(context, "路径规划失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps one long-press marker: the first long press adds a draggable marker titled "a" and
	 * opens its route window, and later ones only move it and the destination.
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {
		 if (marker == null) {
			 marker = aMap.addMarker(new MarkerOptions().position(latLng).title("a").draggable(true));
			 marker.showInfoWindow();
			 customMaker = marker.getPosition();
		 }
		 else {
			 customMaker = latLng;
			marker.setPosition(customMaker);
		}
	}

	/**
	 * Bundle key under which BaiduNavRoutePlanListener passes the start node to the guide
	 * activity.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
}
