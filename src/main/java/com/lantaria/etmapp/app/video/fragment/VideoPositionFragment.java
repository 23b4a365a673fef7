/*
 * Drives a map screen on an AMap MapView that shows monitored terminals as markers, draws stored
 * marker points and fences, and offers per-terminal actions from each marker's info window.
 * Requests go out through EtmFactory.getJianKongInterface() with the handler field, and every
 * reply comes back as a Message to updateByHandler. updateByHandler passes position lists to
 * ResolvePosition or ResolveRefreshPosition and fence points to ResolveFenceLatlng. Map edits are
 * posted to the UI thread with x.task().post, while the terminals, markers, current selection and
 * fence shapes live in static GlobalData maps shared by all these methods. Terminal markers are
 * recognised by an "s" in their title and the single user-placed marker by the title "a";
 * popWindow loads the geRenSheZhiBean that marker drawing and the refresh timer read.
 */
package com.lantaria.etmapp.app.video.fragment;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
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
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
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
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.activity.BaiduNavGuideActivity;
import com.lantaria.etmapp.app.activity.GlobalWebviewActivity;
import com.lantaria.etmapp.app.activity.VideoMainActivity;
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

@ContentView(R.layout.fragment_video_position)
public class VideoPositionFragment extends BaseFragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, LocationSource, AMapLocationListener, View.OnClickListener {

    /**
     * Taken from getActivity() in onCreate and reused for toasts, inflation, intents and
     * broadcasts; UpdateNodeChecked also casts it to VideoMainActivity.
     */
    private Context context;
    /**
     * Bundle key under which BaiduNavRoutePlanListener passes the route's start node to
     * BaiduNavGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    /**
     * Static hand-off set outside this class. When it is non-null, InitData loads only that
     * terminal, and the GETTER_SUCESS case asks for its position and then resets it to null, so
     * the next load falls back to the attention list.
     */
    public static TerAlarmBean terAlarmBean = null;

    /**
     * AMap's MapView needs its lifecycle forwarded by hand: onCreate in onViewCreated, then
     * onResume, onPause, onSaveInstanceState and onDestroy below.
     */
    @ViewInject(R.id.mapView_map)
    public MapView mapView;
    /**
     * Obtained from mapView.getMap() in initGaoDe. Every marker, polygon, polyline and camera move
     * in this class goes through it, so it stays null until onViewCreated has run.
     */
    private AMap aMap;

    // ========================Tablistener初始化========================
    @ViewInject(R.id.tabmap)
    private Button tabmap;
    @ViewInject(R.id.tabweixing)
    private Button tabweixing;
    @ViewInject(R.id.tablukuang)
    private Button tablukuang;

    // 追踪导航与线路按钮
    @ViewInject(R.id.zhuizongdaohang)
    private Button zhuizongdaohang;
    @ViewInject(R.id.zhuizongxianlu)
    private Button zhuizongxianlu;
    // ========================autocompleteing========================
    @ViewInject(R.id.sousuotext)
    private AutoCompleteTextView autocomplete;
    /**
     * filterter starts as the empty list handed to this adapter; onItemClick swaps the reference
     * for AutoSearchAdapter.getFilterList() so that the clicked position indexes the rows actually
     * shown.
     */
    private AutoSearchAdapter autosearchadapter;
    private List<TerminalBean> filterter = new ArrayList<>();

    // ========================左右设备切换========================
    //当前点击的是哪个，按顺序,从0开始
    private int currIndex = 0;

    /**
     * currIndex above is the position in GlobalData.selectterids reached with these two buttons,
     * and CancelMarker resets it to 0. Their backgrounds switch between map_left/map_right and the
     * _hui variants to mark the ends of the list.
     */
    @ViewInject(R.id.shebeibt_prev)
    private Button shebeibt_prev;
    @ViewInject(R.id.shebeibt_next)
    private Button shebeibt_next;

    //返回当前位置
    @ViewInject(R.id.bt_dangqian)
    private Button bt_dangqian;

    //当前选中的设备位置
    @ViewInject(R.id.bt_shebei)
    private Button bt_shebei;

    //追踪设备中的，距离线路文本
    @ViewInject(R.id.julibtnlinear)
    private LinearLayout julibtnlinear;
    /**
     * Holds the distance from the phone to the selected terminal, written by TerToUserDistance;
     * cancelZhuiZong hides its container again.
     */
    @ViewInject(R.id.juli)
    private TextView julitext;

    // view
    @ViewInject(R.id.titleleftbtn)
    private ImageView titleleftbtn;
    @ViewInject(R.id.titlerightbtn)
    private ImageView titlerightbtn;

    //titlerightbtn布局
    @ViewInject(R.id.titlerightlinear)
    private LinearLayout titlerightlinear;

    @ViewInject(R.id.shebeifenyebtnlinear)
    private LinearLayout shebeifenyebtnlinear;

    /**
     * The one user-placed marker. It is created with title "a" on the first map click and only
     * moved on later clicks; getInfoWindow recognises it by that title.
     */
    private Marker marker;

    /**
     * Marker at the phone's own location. It is added on the first tap of bt_dangqian and only
     * repositioned afterwards.
     */
    private Marker centermarker;

    //设置信息的实体类
    GeRenSheZhiBean geRenSheZhiBean;

    //自动刷新定时
    public Timer autorefreshtimer;
    // 首次位置数据是否已成功返回
    private boolean ispositionok = false;
    // 最近一次返回的位置集合
    private List<PositionBean> positions;
    // 区域坐标点集合
    private List<FencepolygonBean> fencelatlngs;


    /**
     * Zoom used when FencePoly centres on a fence; terminal centring and ShowFenceCenter use zoom
     * 14 instead.
     */
    private static final int ZOOM_SCALE = 12;
    /**
     * Holds 0 or 1 and is flipped by OpenZhuiZong and cancelZhuiZong. While it is 1, each refresh
     * of the selected terminal extends the trail kept in GlobalData.zhuizong_marker and
     * zhuizong_polyline.
     */
    private int ZHUIZONG_STATE = 0;  // 默认取消

    // %%%%%%%%%%%%%%%%%%%%%位置框相关全局变量s%%%%%%%%%%%%%%%%%%%%%%%%%%%
    //markerinfowindow
    private Button btn_guiji, btn_gengduo, btn_guanzhu, btn_mingling, btn_sim, btn_weizhang, btn_zhuizong, btn_jiejing, btn_daohang;

    //gaodedingwei
    private LocationSource.OnLocationChangedListener locationchangelistener;
    /**
     * Becomes null when deactivate destroys it, and activate then rebuilds it through initOption.
     */
    private AMapLocationClient locationclient;
    private AMapLocationClientOption locationoption;

    // 当前坐标(定位)
    private LatLng currlatlng;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because onViewCreated, which runs later in the fragment lifecycle, builds
        // the search adapter and reads settings with it.
        context = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // InitView runs first so the adapter and timer exist. InitData then sends the first
        // requests, and popWindow loads geRenSheZhiBean, which addTerMarkerToMap and
        // openAutoRefreshTimer read once replies arrive.
        InitView();
        InitData();
        popWindow();
        // mapView.onCreate receives the saved state before initGaoDe calls getMap on it.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            initGaoDe(mapView);
        }
    }

    /**
     * Wires the search box and the map-type tabs and resets the refresh timer and the refresh
     * timestamp; it runs once for each view creation.
     */
    public void InitView() {
        titleleftbtn.setBackgroundResource(R.drawable.home);
        //new autolsearch
        autosearchadapter = new AutoSearchAdapter(context, filterter);
        autocomplete.setAdapter(autosearchadapter);
        // Suggestions start after a single typed character.
        autocomplete.setThreshold(1);
        autocomplete.setOnFocusChangeListener(this);
        autocomplete.setOnItemClickListener(this);
        // timer clearcontrols
        if (autorefreshtimer != null)
            autorefreshtimer.cancel();
        // Any earlier timer is cancelled and a fresh, unscheduled one created. A cancelled
        // java.util.Timer cannot take new tasks, which is also why openAutoRefreshTimer replaces
        // it before scheduling.
        autorefreshtimer = new Timer();

        // Stored as a yyyy-MM-dd HH:mm:ss string and sent with every refresh request from
        // openAutoRefreshTimer.
        GlobalData.timestamp = HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        //map chage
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

    private View mPopView;
    private PopWindow mPopWindow;
    private Button popQuXiao;

    /**
     * Builds the bottom pop-up from jiankong_pop, which btn_gengduo shows, and then loads the
     * personal settings used by marker drawing and the refresh timer.
     */
    public void popWindow() {
        mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.jiankong_pop, null);
        mPopWindow = new PopWindow(getActivity(), mPopView, false);
        // On dismissal an animation is loaded with a linear interpolator, and its end callback
        // hides mPopView, so the view disappears when that animation finishes rather than at once.
        mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
            @Override
            public void onAnimationDissmissStart() {
                Animation operatingAnim = AnimationUtils.loadAnimation(context,
                        R.anim.animation_downmenu_show);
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
                        mPopView.setVisibility(View.GONE);
                    }
                });
            }
        });
        popQuXiao = (Button) mPopView.findViewById(R.id.popQuXiao);
        // Cancel hides the pop-up view directly, without the dismiss animation.
        popQuXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopView.setVisibility(View.GONE);
            }
        });


        //读取个人设置，不存在时保存默认值
        geRenSheZhiBean = SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(GlobalData.user != null ? GlobalData.user.getId() : GlobalData.term.getId());
        // Settings are keyed by the logged-in user's id, or by the terminal's id when
        // GlobalData.user is null. If none are stored, a default bean is built and saved, so the
        // next read finds it and geRenSheZhiBean is non-null after this method.
        if (geRenSheZhiBean == null) {
            geRenSheZhiBean = new GeRenSheZhiBean(GlobalData.user != null ? GlobalData.user.getId() : GlobalData.term.getId(), 15, 0, 0, 0, 0, 0);
            SheZhiDb.getInterface("gerenshezhibean").saveSheZhi(geRenSheZhiBean);
        }
    }

    /**
     * Starts the load chain. With an alarm, the terminal is requested and GETTER_SUCESS asks for
     * its position. Otherwise the attention list comes first (ATTENTION_SUCCESS), then the
     * terminals (GETTER_SUCESS), then all their last positions as type 3 (JIANKONG_SUCCESS), and
     * the chain ends in ResolvePosition.
     */
    public void InitData() {
        // Markers, terminals and attentions from an earlier view are dropped from the maps so the
        // chain below rebuilds them; the Marker objects themselves are not removed from a map
        // here.
        GlobalData.monitorVhcMarker.clear();
        GlobalData.monitorTers.clear();
        GlobalData.attenttions.clear();
        if (terAlarmBean != null) {//从报警进入
            // The alarm's terminal id is sent as a one-element id string.
            EtmFactory.getJianKongInterface().getTerminalByTerminalId(handler, terAlarmBean.getTerid() + "");
        } else {
            // attenttions was just cleared, so this branch is taken whenever a user is logged in,
            // and the else branch runs only when GlobalData.user is null.
            if (GlobalData.user != null && GlobalData.attenttions != null && GlobalData.attenttions.size() == 0) {
                // The loading dialog opened here is closed by dismisssDialog in whichever reply
                // arrives first.
                loading(context, context.getString(R.string.datasumbit));
                EtmFactory.getJianKongInterface().getAttentionTer(handler);
            } else {
                String terids = GlobalMapTool.ResolveAttentionTer(GlobalData.attenttions);
                // Both checks together require a non-empty comma list of ids before the request is
                // sent.
                if (!terids.equals("") && terids.length() > 0) {
                    EtmFactory.getJianKongInterface().getTerminalByTerminalId(handler, terids); //获取终端信息
                }
            }
        }
    }

    @Event(R.id.titleleftbtn)
    private void onBackHomeClick(View view) {
        getActivity().onBackPressed();
    }

    /**
     * 初始化高德
     */
    public void initGaoDe(MapView mapView) {
        // setLocationSource(this) together with setMyLocationEnabled(true) makes AMap call
        // activate, so results from onLocationChanged reach AMap's own location display.
        aMap = null;
        aMap = mapView.getMap();
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);
        //gaodeinit
        initOption();
        // Both device-switch buttons start in their _hui state until ResolvePosition selects a
        // terminal.
        shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
        shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
        //追踪按钮
        zhuizongdaohang.setOnClickListener(this);
        zhuizongxianlu.setOnClickListener(this);
        // The two route buttons get their click handler here but start hidden.
        zhuizongdaohang.setVisibility(View.GONE);
        zhuizongxianlu.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //*****保证重新开启的时候能够加载出地图*****
        mapView.onSaveInstanceState(outState);
    }


    /**
     * 首次开启监控刷新
     */
    public void requestPositionLast(String json, int type) {
        // Takes a tree node as JSON. Type 1 is a client: its cid is sent with request type 1, and
        // its terminals are registered through ListTerminalNodeBean. Type 2 is one terminal: its
        // id is sent as type 2, and the terminal is put into monitorTers before the reply can be
        // handled, so ResolvePosition finds it by terid. Any other type does nothing.
        if (type == 1) {//客户
            ClientNodeBean cnb = GlobalMapTool.convertToClientNodeBean(json);
            if (cnb != null) {
                loading(context, context.getString(R.string.datasumbit));
                EtmFactory.getJianKongInterface().getPositionlast(handler, cnb.getCid(), 1, "");
                //终端加入临时类型集合
                GlobalMapTool.ListTerminalNodeBean(cnb, handler);
            }
        } else if (type == 2) {
            TerminalNodeBean tnb = GlobalMapTool.convertToTerminalNodeBean(json);
            if (tnb != null) {
                EtmFactory.getJianKongInterface().getPositionlast(handler, tnb.getTerid(), 2, "");
                GlobalData.monitorTers.put(tnb.getTerid(), tnb.getTer());
            }
        }
    }

    public void requestMarkerFence(String json, int type) {
        // Type 1 adds one marker point, 2 adds a client's marker points, 3 shows one fence, and 4
        // shows all of a client's fences. Marker and fence beans are recorded in
        // GlobalData.markerbeans and fencebeans for later lookups.
        if (type == 1) {
            MarkerNodeBean mnb = GlobalMapTool.convertToMarkerNodeBean(json);
            if (mnb != null && mnb.getMark() != null) {
                // The marker point is drawn by GaodeMapTool, panned to without changing zoom, and
                // recorded by mark id.
                Marker m = GaodeMapTool.addMarkerForMarker(context, aMap, mnb.getMark());
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(m.getPosition()));
                GlobalData.markerbeans.put(mnb.getMark().getId(), mnb.getMark());
            }
        } else if (type == 2) {
            MarkerClientNodeBean mcnb = GlobalMapTool.convertToMarkerClientNodeBean(json);
            if (mcnb != null) {
                GlobalMapTool.ListMarkerNodeBean(context, aMap, mcnb);
            }
        } else if (type == 3) {
            FenceNodeBean fnb = GlobalMapTool.convertToFenceNodeBean(json);
            if (fnb != null && fnb.getFence() != null) {
                // A fence whose points are already cached is drawn at once with index 0, so the
                // camera centres on it; otherwise its points are requested and the
                // FENCELATLNG_SUCCESS reply draws it.
                List<LatLng> latlngs = GlobalData.fencelatlngbeans.get(fnb.getFenceid());
                if (latlngs != null && latlngs.size() > 0) {
                    FencePoly(latlngs, fnb.getFenceid(), 0);
                } else {
                    String ids = fnb.getFenceid().toString();
                    EtmFactory.getJianKongInterface().getFenceLatlng(handler, ids);
                }
                // The fence bean is recorded so FencePoly can read getFencetype and choose between
                // a polygon and a line when the points are available.
                GlobalData.fencebeans.put(fnb.getFence().getId(), fnb.getFence());
            }
        } else if (type == 4) {
            FenceClientNodeBean fcnb = GlobalMapTool.convertToFenceClientNodeBean(json);
            if (fcnb != null) {
                String ids = "";
                if (fcnb != null && fcnb.getChildren() != null && fcnb.getChildren().size() > 0) {
                    // i counts only the fences drawn from cache, so the first cached one (i == 0)
                    // moves the camera and the rest are drawn where they are.
                    int i = 0;
                    for (FenceNodeBean fnb : fcnb.getChildren()) {
                        if (fnb != null) {
                            // Each child's fence bean receives the child's client id and name
                            // before it is stored in fencebeans.
                            fnb.getFence().setClientid(fnb.getClientid());
                            fnb.getFence().setClientname(fnb.getClientname());
                            GlobalData.fencebeans.put(fnb.getFenceid(), fnb.getFence());
                            List<LatLng> latlngs = GlobalData.fencelatlngbeans.get(fnb.getFenceid());
                            if (latlngs != null && latlngs.size() > 0) {
                                FencePoly(latlngs, fnb.getFenceid(), i);
                                i++;
                            } else {
                                // Builds a comma list of uncached fence ids; for example, fences 7
                                // then 9 give "7" and then "7,9".
                                if (ids.equals("")) {
                                    ids = ids + (fnb.getFenceid()).toString();
                                } else {
                                    ids = ids + "," + (fnb.getFenceid()).toString();
                                }
                            }
                        }
                    }
                }
                loading(context, context.getString(R.string.datasumbit));
                // The request is sent with the id list returned by
                // GlobalMapTool.ListFenceNodeBean, and the loading dialog opened just above closes
                // in the FENCELATLNG reply.
                ids = GlobalMapTool.ListFenceNodeBean(fcnb);
                EtmFactory.getJianKongInterface().getFenceLatlng(handler, ids);
            }
        }
    }

    public void CancelMarker(final String json, int type) {
        // Removes map objects for a node. Type 1 clears all terminals, 2 one terminal, 3 one
        // marker point and its polygon, 4 one fence, 5 all marker points and 6 all fences; each
        // type posts its work so removals run on the main thread like the additions.
        if (type == 1) {
            //delvhcMarker  remove selectterids
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    if (GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() > 0) {
                        for (Marker _marker : GlobalData.monitorVhcMarker.values()) {
                            if (_marker != null) {
                                // Terminal marker titles contain an "s"; stripping every "s" and
                                // parsing the rest gives the terminal id, e.g. "s1024" yields
                                // 1024, and only positive ids are removed from selectterids.
                                Long tid = HelpUtil.convertToLong(_marker.getTitle().replace("s", ""));
                                if (tid > 0) {
                                    GlobalData.selectterids.remove(tid);
                                }
                                _marker.remove();
                            }
                        }
                        if (autocomplete != null) {
                            autocomplete.setHint("");
                            autocomplete.setText("");
                        }
                        // Once all markers are gone, the id list and the switch index are reset
                        // together, which keeps currIndex within selectterids.
                        GlobalData.monitorVhcMarker.clear();
                        GlobalData.selectterids.clear();
                        currIndex = 0;
                    }
                    // The switch buttons return to their _hui state even when there were no
                    // markers to remove.
                    shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                    shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                }
            });

        } else if (type == 2) {
            //deltervhcMarker  remove selectterids
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    TerminalNodeBean tnb = GlobalMapTool.convertToTerminalNodeBean(json);
                    if (tnb != null) {
                        if (GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() > 0) {
                            // Only this terminal's marker and its entry in selectterids are
                            // removed, keeping the id list in line with the remaining markers.
                            Marker m = GlobalData.monitorVhcMarker.get(tnb.getTerid());
                            if (m != null) {
                                m.remove();
                                GlobalData.selectterids.remove(tnb.getTerid());
                                GlobalData.monitorVhcMarker.remove(tnb.getTerid());
                            }
                        }
                    }
                    //为0之后清空clearcontrols
                    if (GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() == 0) {
                        shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                        shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                        if (autocomplete != null) {
                            autocomplete.setHint("");
                            autocomplete.setText("");
                        }
                    }
                }
            });
        } else if (type == 3) { //删除纯标注点
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    MarkerNodeBean mnb = GlobalMapTool.convertToMarkerNodeBean(json);
                    if (mnb != null && GlobalData.monitorMarker != null && GlobalData.monitorMarker.size() > 0) {
                        // The marker point and any polygon drawn for it are both looked up by the
                        // mark's id and removed from the map.
                        Marker m = GlobalData.monitorMarker.get(mnb.getMark().getId());
                        if (m != null) {
                            m.remove();
                            GlobalData.monitorMarker.remove(mnb.getMarkid());
                        }
                    }
                    if (mnb != null && GlobalData.MarkerPolygons != null && GlobalData.MarkerPolygons.size() > 0) {
                        Polygon ploygon = GlobalData.MarkerPolygons.get(mnb.getMark().getId());
                        if (ploygon != null) {
                            ploygon.remove();
                            GlobalData.MarkerPolygons.remove(mnb.getMarkid());
                        }
                    }
                }
            });
        } else if (type == 4) { //删除区域
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    FenceNodeBean fnb = GlobalMapTool.convertToFenceNodeBean(json);
                    if (fnb != null) {
                        // FencePoly drew type 1 as a polygon and type 2 as a polyline, so the
                        // fence type decides which map holds the shape to remove.
                        if (fnb.getFence().getFencetype() == 1) { //polygen
                            Polygon polygon = GlobalData.monitorPolygens.get(fnb.getFence().getId());
                            if (polygon != null) {
                                polygon.remove();
                                GlobalData.monitorPolygens.remove(fnb.getFenceid());
                            }
                        } else if (fnb.getFence().getFencetype() == 2) {
                            Polyline polyline = GlobalData.monitorPolylines.get(fnb.getFence().getId());
                            if (polyline != null) {
                                polyline.remove();
                                GlobalData.monitorPolylines.remove(fnb.getFenceid());
                            }
                        }
                    }
                }
            });
        } else if (type == 5) { //删除纯标注点集合
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    // Every shape is removed from the map before its map is cleared, so no drawn
                    // object is left without a handle.
                    if (GlobalData.monitorMarker != null && GlobalData.monitorMarker.size() > 0) {
                        for (Marker _marker : GlobalData.monitorMarker.values()) {
                            if (_marker != null) {
                                _marker.remove();
                            }
                        }
                        GlobalData.monitorMarker.clear();
                    }
                    //remove  ploygen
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
        } else if (type == 6) { //删除区域集合
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    //delete polygen
                    if (GlobalData.monitorPolygens != null && GlobalData.monitorPolygens.size() > 0) {
                        for (Polygon polygon : GlobalData.monitorPolygens.values()) {
                            if (polygon != null) {
                                polygon.remove();
                            }
                        }
                        GlobalData.monitorPolygens.clear();
                    }
                    //delete line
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

    @Override
    void updateByHandler(Message msg) {
        // Receives every reply sent through handler by the requests in this class. Each case ends
        // in dismisssDialog, so a loading dialog opened before a request closes on success and
        // failure alike, and an unmatched code falls to default and only closes the dialog.
        switch (msg.what) {
            case MessageCode.GETTER_SUCESS://终端信息
                // Terminals are cached in monitorTers by id; ResolvePosition and the refresh path
                // look them up there by each position's terid.
                List<TerminalBean> terlist = (List<TerminalBean>) msg.obj;
                if (terlist != null && terlist.size() > 0) {
                    for (TerminalBean ter : terlist) {
                        GlobalData.monitorTers.put(ter.getId(), ter);
                    }
                    // An alarm entry asks for one terminal's position as type 2 and clears
                    // terAlarmBean so the alarm is handled once. Otherwise all attention terminals
                    // are requested together as type 3 with their comma-joined ids.
                    if (terAlarmBean != null) {
                        EtmFactory.getJianKongInterface().getPositionlast(handler, terAlarmBean.getTerid(), 2, "");
                        terAlarmBean = null;
                    } else {
                        String tids = GlobalMapTool.ResolveAttentionTer(GlobalData.attenttions);
                        if (!tids.equals("") && tids.length() > 0) {
                            EtmFactory.getJianKongInterface().getPositionlast(handler, 0L, 3, tids);
                        }
                    }
                }
                dismisssDialog();
                break;
            case MessageCode.GETTER_FAIL:
                dismisssDialog();
                break;
            case MessageCode.POSITION_SUCESS://位置信息
                // weizhixinxi belongs to the info window rendered last by renderVhc, so the text
                // returned for weizhiBtn's request appears there.
                weizhixinxi.setText(msg.obj + "");
                dismisssDialog();
                break;
            case MessageCode.POSITION_FAIL:
                Toast.makeText(context, "没有位置信息", 2000).show();
                dismisssDialog();
                break;
            case MessageCode.JIANKONG_SUCCESS://首次开启监控的点
                // positions keeps the latest reply. ispositionok becomes true even for an empty
                // list, and onItemClick reads it to decide whether to update the tree.
                positions = (List<PositionBean>) msg.obj;
                if (positions != null && positions.size() > 0) {
                    ResolvePosition(positions);
                }
                ispositionok = true;
                dismisssDialog();
                break;
            case MessageCode.JIANKONG_FAIL:
                ispositionok = false;
                ToastUtils.showToast(context, "提示:请求超时或获取数据失败");
                dismisssDialog();
                break;
            case MessageCode.FENCELATLNG_SUCCESS://区域坐标点
                // Points may cover several fences; ResolveFenceLatlng groups them by fence id
                // before drawing.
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
            case MessageCode.REFRESH_SUCCESS://刷新的点
                // Replies from the refresh timer; ResolveRefreshPosition moves existing markers
                // and extends a zhuizong trail.
                positions = (List<PositionBean>) msg.obj;
                if (positions != null && positions.size() > 0) {
                    ResolveRefreshPosition(positions);
                }
                dismisssDialog();
                break;
            case MessageCode.ATTENTION_SUCCESS://初始化关注终端集合
                List<AttentionBean> atns = (List<AttentionBean>) msg.obj;
                if (atns != null && atns.size() > 0) {
                    // Attentions are keyed by terminal id, which btn_guanzhu later uses to choose
                    // between DelAttentionTer and AddAttentionTer.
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
            case MessageCode.ATTENTIONADD_SUCCESS://添加关注
                List<AttentionBean> attbs = (List<AttentionBean>) msg.obj;
                if (attbs != null && attbs.size() > 0) {
                    // Only the first returned bean is recorded, and the attention button gets the
                    // location_monitoring_focus_pitch icon.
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
                if (GlobalData.attenttions != null && GlobalData.attenttions.size() > 0) {
                    if (GlobalData.selectter != null) {
                        // The selected terminal's attention is removed, and the icon reverts only
                        // if an entry was actually removed.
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
     * 刷新定时器
     */
    public void openAutoRefreshTimer(final String ids) {
        // Does nothing until at least one terminal marker exists. The first run waits 15 s and
        // then repeats every getBrush() seconds, e.g. getBrush() of 15 gives a 15000 ms period;
        // Timer.schedule rejects a period of zero or less with IllegalArgumentException. The task
        // runs on the timer's own thread, sends a request only while GlobalData.user is set, and
        // its reply returns through handler as REFRESH_SUCCESS.
        if (GlobalData.monitorVhcMarker.size() > 0) {
            if (autorefreshtimer != null) {
                autorefreshtimer.cancel();
            }
            autorefreshtimer = new Timer();
            if (autorefreshtimer != null) {
                autorefreshtimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (GlobalData.user != null) {
                            EtmFactory.getJianKongInterface().getRefreshPositionlast(handler, ids, GlobalData.timestamp);
                        }
                    }
                }, 15 * 1000, geRenSheZhiBean.getBrush() * 1000);
            }
        }
    }

    /**
     * 添加设备marker到地图上
     */
    public void addTerMarkerToMap(final PositionBean pos, final TerminalBean ter) {
        // Runs on the UI thread. isok follows the chepai setting: 1 gives false and any other
        // value true, and it goes to GaodeMapTool.addVhcMarker with the terminal and position. An
        // existing marker is updated in place from the returned options instead of being replaced,
        // so monitorVhcMarker holds one marker per terminal.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                Marker marker = GlobalData.monitorVhcMarker.get(ter.getId());
                boolean isok = true;
                if (geRenSheZhiBean.getChepai() == 0)
                    isok = true;
                else if (geRenSheZhiBean.getChepai() == 1)
                    isok = false;
                MarkerOptions markerOptions = GaodeMapTool.addVhcMarker(context, aMap, ter, pos, isok);
                if (marker != null) {
                    marker.setTitle(markerOptions.getTitle());
                    marker.setSnippet(markerOptions.getSnippet());
                    marker.setIcon(markerOptions.getIcon());
                    marker.setPosition(markerOptions.getPosition());
                } else {
                    marker = aMap.addMarker(markerOptions);
                    GlobalData.monitorVhcMarker.put(ter.getId(), marker);
                }
            }
        });
    }

    /**
     * 添加刷新marker到地图上
     */
    public void addTerRefreshToMap(final PositionBean pos, final TerminalBean ter) {
        // Performs the same in-place update as addTerMarkerToMap, wrapped in a second post so it
        // runs on a later pass of the UI queue. For the selected terminal it reopens the info
        // window so the new snippet shows, and broadcasts push.jiejing.msg once a selected marker
        // exists.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        Marker marker = GlobalData.monitorVhcMarker.get(ter.getId());
                        boolean isok = true;
                        if (geRenSheZhiBean.getChepai() == 0)
                            isok = true;
                        else if (geRenSheZhiBean.getChepai() == 1)
                            isok = false;
                        MarkerOptions markerOptions = GaodeMapTool.addVhcMarker(context, aMap, ter, pos, isok);
                        if (marker != null) {
                            marker.setTitle(markerOptions.getTitle());
                            marker.setSnippet(markerOptions.getSnippet());
                            marker.setIcon(markerOptions.getIcon());
                            marker.setPosition(markerOptions.getPosition());
                        } else {
                            marker = aMap.addMarker(markerOptions);
                            GlobalData.monitorVhcMarker.put(ter.getId(), marker);
                        }
                        //选中设备刷新时展示信息窗并通知街景
                        if (GlobalData.selectter != null && ter.getId().equals(GlobalData.selectter.getId())) {
                            marker.showInfoWindow();
                            if (GlobalData.selectmarker != null && GlobalData.selectter != null) {
                                //send broaded  推送
                                Intent pushintent = new Intent();
                                pushintent.setAction("push.jiejing.msg");
                                context.sendBroadcast(pushintent);
                            }
                        }
                        // Builds the trail while ZHUIZONG_STATE is 1. On the first refresh the
                        // list is empty, so a start marker M0 is added and the distance is shown.
                        // A red line then joins the last trail marker to the new position, and a
                        // new marker is appended. The first refresh gives [M0, M1] with one line;
                        // the next draws M1 to the new point and appends M2, and the camera stays
                        // on it at zoom 14.
                        if (ZHUIZONG_STATE == 1) {
                            if (GlobalData.selectter != null && ter.getId().equals(GlobalData.selectter.getId())) {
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
                });
            }
        });
    }

    /**
     * 处理刷新点
     */
    public void ResolveRefreshPosition(final List<PositionBean> pbs) {
        // x.task().run executes the loop on an xUtils background thread, and each marker change is
        // posted back through addTerRefreshToMap. Ids are added to selectterids only if absent, so
        // the switch buttons can reach terminals first seen in a refresh, and each position is
        // cached in GlobalData.positions by terminal id.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                for (PositionBean pb : pbs) {
                    if (pb != null) {
                        TerminalBean ter = GlobalData.monitorTers.get(pb.getTerid());
                        if (!GlobalData.selectterids.contains(ter.getId())) {
                            GlobalData.selectterids.add(ter.getId());
                        }
                        addTerRefreshToMap(pb, ter);
                        GlobalData.positions.put(pb.getTerid(), pb);
                    }
                }
            }
        });
    }

    /**
     * 处理首次指定点
     */
    public void ResolvePosition(List<PositionBean> pbs) {
        // A single position always becomes the selection, even if its terminal is not cached. With
        // several, the first cached terminal is selected only when nothing is selected yet, and
        // uncached ones are skipped. Ids are comma-joined, e.g. terminals 5 and 8 give "5,8", and
        // this list becomes the refresh timer's request.
        String ids = "";
        if (pbs.size() == 1) {
            PositionBean pb = pbs.get(0);
            TerminalBean ter = GlobalData.monitorTers.get(pb.getTerid());
            GlobalData.selectter = ter;
            if (ter != null) {
                ids += ter.getId();
                terpositionlast(pb, ter);
            }
        } else {
            for (PositionBean pb : pbs) {
                if (pb != null) {
                    TerminalBean ter = GlobalData.monitorTers.get(pb.getTerid());
                    if (GlobalData.selectter == null && ter != null)
                        GlobalData.selectter = ter;
                    if (ter == null)
                        continue;
                    if (ids.equals(""))
                        ids += ter.getId();
                    else ids += "," + ter.getId();
                    terpositionlast(pb, ter);
                }
            }
        }
        //showinwindow MapCenter
        x.task().post(new Runnable() {
            @Override
            public void run() {
                // This runnable is posted after the ones queued by addTerMarkerToMap, so the
                // selected terminal's marker already exists when it runs; prev starts at
                // map_left_hui and next at map_right.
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
        String terids = ids;
        // The timer is armed 20 s after the first positions, and its own first run adds another 15
        // s, so the first refresh goes out about 35 s after this reply.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) openAutoRefreshTimer(terids); // 界面已销毁则不再开启刷新
            }
        }, 20 * 1000);

    }

    /**
     * Adds the terminal's id to selectterids once, in order of first appearance, which is the
     * order the switch buttons step through; it then draws the marker and caches the position.
     */
    public void terpositionlast(PositionBean pb, TerminalBean ter) {
        if (!GlobalData.selectterids.contains(ter.getId()))
            GlobalData.selectterids.add(ter.getId());
        addTerMarkerToMap(pb, ter);
        GlobalData.positions.put(pb.getTerid(), pb);
    }

    /**
     * 处理区域点集合
     */
    public void ResolveFenceLatlng(final List<FencepolygonBean> fpns) {
        // Groups rows by fence id while keeping their order, e.g. rows (3,p1), (4,q1), (3,p2) give
        // {3:[p1,p2], 4:[q1]}. Fences are then drawn in HashMap key order, and only the first key
        // reached gets i == 0 and moves the camera.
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
                        LatLng latlng = new LatLng(fpb.getLat(), fpb.getLng());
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
     * 画线(moveemap暂取第一个)
     */
    public void FencePoly(List<LatLng> latlngs, int key, int i) {
        // Only i == 0 moves the camera: animateCamera starts a pan, and moveCamera then jumps
        // straight to the first point at ZOOM_SCALE.
        if (latlngs != null && latlngs.size() > 0 && i == 0) {
            LatLng cl = latlngs.get(0);
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(cl));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cl, ZOOM_SCALE));
        }
        // Points are cached before drawing, so a later request for this fence draws from the cache
        // without a server call. A fence missing from fencebeans, or with another type, is cached
        // but not drawn.
        GlobalData.fencelatlngbeans.put(key, latlngs);
        FencenameBean fence = GlobalData.fencebeans.get(key);
        if (fence != null) {
            // Type 1 becomes a red-filled polygon with a blue outline and type 2 a blue line of
            // width 1; each shape is kept by fence id for CancelMarker and ShowFenceCenter.
            if (fence.getFencetype() == 1) { //polygen
                Polygon polygon = aMap.addPolygon(new PolygonOptions().addAll(latlngs)
                        .fillColor(Color.RED).strokeColor(Color.BLUE).strokeWidth(1));
                GlobalData.monitorPolygens.put(key, polygon);
            } else if (fence.getFencetype() == 2) { //line
                Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latlngs).color(Color.BLUE).width(1));
                GlobalData.monitorPolylines.put(key, polyline);
            }
        }
    }


    // %%%%%%%%%%%%%%%%%%%%%位置框监听s%%%%%%%%%%%%%%%%%%%%%%%%%%%
    /**
     * 高德地图点击
     */

    private Button clickMarker;
    /**
     * The destination for the clickMarker navigation, set by map clicks and again whenever the
     * custom marker's info window renders.
     */
    private LatLng customMaker;          //地图上点选的位置
    /**
     * Hides every terminal info window, then places or moves the custom marker. The first click
     * adds it as draggable with title "a" and opens its window; later clicks only move it and do
     * not reopen the window.
     */
    @Override
    public void onMapClick(LatLng arg0) {
        for (Marker _marker : GlobalData.monitorVhcMarker.values()) {
            _marker.hideInfoWindow();
        }
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(arg0).title("a").draggable(true));
            marker.showInfoWindow();
            customMaker = marker.getPosition();
        } else {
            customMaker = arg0;
            marker.setPosition(customMaker);
        }
    }


    /**
     * Clicking an open info window just closes it.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }


    /**
     * Makes the same layout choice as getInfoWindow: a title containing "s" is tested first and so
     * wins over "a", and any other title returns null.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoWindow = null;
        boolean s = ((marker.getTitle().indexOf("s") > -1) ? true : false);
        boolean a = ((marker.getTitle().indexOf("a") > -1) ? true : false);
        if (s) {
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(context).inflate(R.layout.ter_marker_window, null);
                infoWindow.getBackground().setAlpha(200);
            }
            if (infoWindow != null) {
                renderVhc(marker, infoWindow);
            }
        } else if (a) {
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(context).inflate(R.layout.clickmarker, null);
                infoWindow.getBackground().setAlpha(200);
            }
            if (infoWindow != null) {
                renderVhCustom(marker, infoWindow);
            }
        }
        return infoWindow;
    }

    /**
     * Chooses the window by marker title: terminal windows use ter_marker_window and the custom
     * marker uses clickmarker, both with background alpha 200 of 255. Null is returned for other
     * markers, leaving them to AMap's default handling.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = null;
        boolean s = ((marker.getTitle().indexOf("s") > -1) ? true : false);
        boolean a = ((marker.getTitle().indexOf("a") > -1) ? true : false);
        if (s) {
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(context).inflate(R.layout.ter_marker_window, null);
                infoWindow.getBackground().setAlpha(200);
            }
            if (infoWindow != null) {
                renderVhc(marker, infoWindow);
            }
        } else if (a) {
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(context).inflate(R.layout.clickmarker, null);
                infoWindow.getBackground().setAlpha(200);
            }
            if (infoWindow != null) {
                renderVhCustom(marker, infoWindow);
            }
        }
        return infoWindow;
    }

    /**
     * Reassigned on each renderVhc call, so the POSITION_SUCESS reply writes into whichever window
     * was rendered last.
     */
    private TextView weizhixinxi;

    /**
     * Re-reads the marker's position because the marker is draggable, so navigation goes to where
     * it now sits, and binds clickMarker to onClick.
     */
    public void renderVhCustom(Marker marker, View view){
        customMaker = marker.getPosition();
        clickMarker = (Button) view.findViewById(R.id.clickMarker);
        clickMarker.setOnClickListener(this);

    }


  /**
     * 渲染infowindow
     */
    public void renderVhc(final Marker marker, View view) {
        // Fills a terminal window with the marker's snippet and binds its buttons to onClick. The
        // button fields are overwritten on each call, so they refer to the most recently rendered
        // window, which is the one updateByHandler and the zhuizong methods repaint.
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

        btn_daohang = (Button) view.findViewById(R.id.btn_daohang);
        btn_daohang.setOnClickListener(this);

        weizhiBtn = (Button) view.findViewById(R.id.weizhiBtn);
        weizhiBtn.setOnClickListener(this);

        weizhixinxi = (TextView) view.findViewById(R.id.marker_weizhixinxi);
        final Drawable zhuizong = getResources().getDrawable(R.drawable.location_monitoring_tracking_s);
        final Drawable guanzhu = getResources().getDrawable(R.drawable.location_monitoring_focus_pitch);
        // Icons are adjusted after rendering: the zhuizong icon is set while that mode is on, and
        // the attention icon is set when the window is showing and the marker's terminal id (the
        // title without "s") is in attenttions.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (btn_zhuizong != null && ZHUIZONG_STATE == 1) {
                    btn_zhuizong.setCompoundDrawablesWithIntrinsicBounds(null, zhuizong, null, null);
                }
                if (marker.isInfoWindowShown()) {
                    if (btn_guanzhu != null && GlobalData.attenttions != null && GlobalData.attenttions.size() > 0) {
                        AttentionBean atb = GlobalData.attenttions.get(Long.parseLong(marker.getTitle().replace("s", "")));
                        if (atb != null) {
                            btn_guanzhu.setCompoundDrawablesWithIntrinsicBounds(null, guanzhu, null, null);
                        }
                    }
                }
            }
        });
    }
    /**
     * marker点击时会回调此方法
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // For terminal markers, choosing a different terminal ends zhuizong first. selectmarker is
        // set at once, while selectter and the hint are set in a posted runnable. Returning false
        // keeps AMap's default click handling, which opens the marker's info window.
        if (marker.getTitle().indexOf("s") > -1) {// selectter for Marker
            final Long terid = HelpUtil.convertToLong(marker.getTitle().replaceAll("s", ""));
            if (ZHUIZONG_STATE == 1) {
                if (!GlobalData.selectter.getId().equals(terid))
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

    /**
     * 地图加载结束时会回调此方法
     */
    @Override
    public void onMapLoaded() {
    }

    //失去焦点 autocompleteTextView touch up
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The hint is cleared while the field has focus and restored to the selected terminal when
        // focus is lost, e.g. name Car1 and code 88 show as "Car1  [88]".
        if (hasFocus) {
            autocomplete.setHint("");
        } else {
            if (GlobalData.selectter != null) {
                autocomplete.setHint(GlobalData.selectter.getTername() + "  [" + GlobalData.selectter.getTercode() + "]");
            }
        }
    }


    /**
     * autocompletetextview自动联想搜索
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current filtered list, which is why the list is fetched
        // again here.
        filterter = AutoSearchAdapter.getFilterList();
        if (filterter != null && filterter.size() > 0) {
            final TerminalBean ter = filterter.get(position);
            HelpUtil.collapseSoftInputMethod(context, view);
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    if (ter != null) {
                        //cancelZhuiZong
                        if (ZHUIZONG_STATE == 1) {
                            if (GlobalData.selectter.getId() - ter.getId() != 0)
                                cancelZhuiZong();
                        }
                        //groupJoin   Marker
                        if (GlobalData.monitorVhcMarker.get(ter.getId()) == null) {
                            // A terminal without a marker is requested as type 2, and its
                            // JIANKONG_SUCCESS reply goes through ResolvePosition, whose
                            // single-position path selects it. The tree is updated only after the
                            // first positions have arrived (ispositionok).
                            EtmFactory.getJianKongInterface().getPositionlast(handler, ter.getId(), 2, "");
                            autocomplete.setText("");
                            if (ispositionok) {
                                UpdateNodeChecked(ter.getId());
                            }
                        } else {
                            // A terminal already on the map is selected, centred at zoom 14 and
                            // shown without a new request.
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
    }

    /**
     * 改变kehufragment状态
     */
    protected void UpdateNodeChecked(final Long id) {
        // Requires the host activity to be VideoMainActivity, whose kehufragment marks the node
        // for this id; with any other host the cast throws ClassCastException.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                VideoMainActivity root = (VideoMainActivity) context;
                root.kehufragment.UpdateNodeChecked(id);
            }
        });
    }


    // %%%%%%%%%%%%%%%%%%%%%位置框相关事件s%%%%%%%%%%%%%%%%%%%%%%%%%%%
    /**
     * 返回当前位置事件
     */
    @Event(R.id.bt_dangqian)
    private void dangqian(View view) {
        // Needs a location from onLocationChanged; before the first one arrives only a toast
        // appears. The camera pans to the phone without changing zoom.
        if (currlatlng != null) {
            if (centermarker == null) {
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
                centermarker = aMap.addMarker(new MarkerOptions().icon(markerIcon).position(currlatlng));
            } else {
                centermarker.setPosition(currlatlng);
            }
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(currlatlng));
        } else {
            ToastUtils.showToast(context, "提示:正在获取位置...");
        }
    }


    /**
     * 返回当前设备事件
     */
    @Event(R.id.bt_shebei)
    private void currshebei(View view) {
        // Re-centres on the selected marker at zoom 14 and does nothing before a marker is
        // selected.
        if (GlobalData.selectmarker != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GlobalData.selectmarker.getPosition(), 14));
        }
    }

    /**
     * shebei 上一个
     */
    @Event(R.id.shebeibt_prev)
    private void shebeiprev(View view) {
        // Steps back through selectterids, e.g. from currIndex 2 a click shows selectterids[1]. At
        // index 0 nothing is shown, and prev only switches to map_left_hui.
        if (GlobalData.monitorTers != null && GlobalData.monitorTers.size() > 0 &&
                GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() > 0
                && GlobalData.selectterids != null && GlobalData.selectterids.size() > 0) {
            if (currIndex > 0) {
                currIndex--;
                long terid = GlobalData.selectterids.get(currIndex);
                if (terid > 0) {
                    shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                    shebeibt_next.setBackgroundResource(R.drawable.map_right);
                    showTerInfo(terid);
                }
            } else if (currIndex == 0) {
                shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                shebeibt_next.setBackgroundResource(R.drawable.map_right);
            }
        }
    }

    /**
     * shebei 下一个
     */
    @Event(R.id.shebeibt_next)
    private void shebeinext(View view) {
        // An index past the marker count wraps to 0. Otherwise the index advances while a next
        // entry exists: with 3 markers, index 1 moves to 2 and shows that terminal, and a further
        // click at 2 only switches next to map_right_hui.
        if (GlobalData.monitorTers != null && GlobalData.monitorTers.size() > 0 &&
                GlobalData.monitorVhcMarker != null && GlobalData.monitorVhcMarker.size() > 0
                && GlobalData.selectterids != null && GlobalData.selectterids.size() > 0) {
            if (currIndex > GlobalData.monitorVhcMarker.size() - 1)
                currIndex = 0;
            if (currIndex + 1 != GlobalData.monitorVhcMarker.size()) {
                currIndex++;
                long terid = GlobalData.selectterids.get(currIndex);
                if (terid > 0) {
                    shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                    shebeibt_next.setBackgroundResource(R.drawable.map_right);
                    showTerInfo(terid);
                }
            } else {
                shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
            }
        }
    }

    /**
     * Switching to a different terminal ends zhuizong first. selectter and selectmarker are set
     * even for an unknown id, but the camera, info window and hint change only when both the
     * terminal and its marker exist.
     */
    public void showTerInfo(long terid) {
        if (ZHUIZONG_STATE == 1) {
            if (GlobalData.selectter.getId() - terid != 0)
                cancelZhuiZong();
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
     * 打开追踪
     */
    public void OpenZhuiZong() {
        // Only sets the state and the icon; the trail starts at the selected terminal's next
        // refresh in addTerRefreshToMap.
        ZHUIZONG_STATE = 1;
        if (btn_zhuizong != null) {
            Drawable drawableTop = getResources().getDrawable(R.drawable.location_monitoring_tracking_s);
            btn_zhuizong.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        }
    }

    /**
     * 取消追踪
     */
    public void cancelZhuiZong() {
        // The state drops to 0 at once, so later refreshes stop extending the trail, while removal
        // of the trail markers, lines and distance bar is posted to the UI thread.
        ZHUIZONG_STATE = 0;
        x.task().post(new Runnable() {
            @Override
            public void run() {
                //close view
                julibtnlinear.setVisibility(View.GONE);

                // cancel marker zhuizong_marker
                if (GlobalData.zhuizong_marker != null && GlobalData.zhuizong_marker.size() > 0) {
                    for (Marker m : GlobalData.zhuizong_marker)
                        m.remove();
                    GlobalData.zhuizong_marker.clear();
                }
                // cancel polyline zhuizong_polyline
                if (GlobalData.zhuizong_polyline != null && GlobalData.zhuizong_polyline.size() > 0) {
                    for (Polyline p : GlobalData.zhuizong_polyline)
                        p.remove();
                    GlobalData.zhuizong_polyline.clear();
                }
                // view change
                if (btn_zhuizong != null) {
                    Drawable drawableTop = getResources().getDrawable(R.drawable.location_monitoring_tracking);
                    btn_zhuizong.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
                }
            }
        });
    }


    /**
     * 追踪距离
     */
    public void TerToUserDistance() {
        // Falls back to AMap's own location when none has arrived through onLocationChanged yet.
        // calculateLineDistance returns metres and the value is shown divided by 1000, e.g. 2500 m
        // appears as 2.5.
        if (ZHUIZONG_STATE == 1) {
            if (currlatlng == null && aMap.getMyLocation() != null) { // 定位
                Location loc = aMap.getMyLocation();
                if (loc != null)
                    currlatlng = new LatLng(loc.getLatitude(), loc.getLongitude());
            }
            if (GlobalData.selectter != null && currlatlng != null && GlobalData.selectmarker != null) {
                final float dis = AMapUtils.calculateLineDistance(currlatlng, GlobalData.selectmarker.getPosition());
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        // open vkview distance
                        julibtnlinear.setVisibility(View.VISIBLE);
                        julitext.setText(dis / 1000 + "");
                    }
                });
            }
        } else {
            julibtnlinear.setVisibility(View.GONE);
        }
    }

    // %%%%%%%%%%%%%%%%%%%%%terCenter管理
    public void ShowTerCenter(String json) {
        // Centres on a terminal already drawn. Otherwise it requests the terminal's position as
        // type 2 and caches the terminal so ResolvePosition can find it when the reply comes.
        TerminalNodeBean tnb = GlobalMapTool.convertToTerminalNodeBean(json);
        if (tnb != null) {
            Marker marker = GlobalData.monitorVhcMarker.get(tnb.getTerid());
            TerminalBean ter = GlobalData.monitorTers.get(tnb.getTerid());
            if (marker != null && ter != null) {
                GlobalData.selectter = ter;
                marker.showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
                autocomplete.setHint(GlobalData.selectter.getTername() + " [" + GlobalData.selectter.getTercode() + "]");
                GlobalData.selectmarker = marker;
            } else {
                loading(context, context.getString(R.string.datasumbit));
                EtmFactory.getJianKongInterface().getPositionlast(handler, tnb.getTerid(), 2, "");
                GlobalData.monitorTers.put(tnb.getTerid(), tnb.getTer());
            }
        }
    }

    // %%%%%%%%%%%%%%%%%%%%%区域、标注maker
    public void ShowMarkCenter(String json) {
        // An existing marker point is panned to; a missing one is drawn through GaodeMapTool,
        // panned to and recorded in markerbeans.
        MarkerNodeBean mnb = GlobalMapTool.convertToMarkerNodeBean(json);
        if (mnb != null && mnb.getMark() != null) {
            Marker m = GlobalData.monitorMarker.get(mnb.getMark().getId());
            if (m != null) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(m.getPosition()));
            } else {
                Marker m1 = GaodeMapTool.addMarkerForMarker(context, aMap, mnb.getMark());
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(m1.getPosition()));
                GlobalData.markerbeans.put(mnb.getMark().getId(), mnb.getMark());
            }
        }
    }

    public void ShowFenceCenter(String json) {
        // A drawn line is checked before a drawn polygon, and the camera goes to its first vertex
        // at zoom 14. A fence not yet drawn is drawn from cached points or requested, and its bean
        // is recorded for FencePoly.
        FenceNodeBean fnb = GlobalMapTool.convertToFenceNodeBean(json);
        if (fnb != null && fnb.getFence() != null) {
            Polyline pl = GlobalData.monitorPolylines.get(fnb.getFenceid());
            Polygon pg = GlobalData.monitorPolygens.get(fnb.getFenceid());
            if (pl != null) {
                LatLng cl = pl.getPoints().get(0);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cl, 14));
            } else if (pg != null) {
                LatLng cl = pg.getPoints().get(0);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cl, 14));
            } else {
                List<LatLng> latlngs = GlobalData.fencelatlngbeans.get(fnb.getFenceid());
                if (latlngs != null && latlngs.size() > 0) {
                    FencePoly(latlngs, fnb.getFenceid(), 0);
                } else {
                    String ids = fnb.getFenceid().toString();
                    loading(context, context.getString(R.string.datasumbit));
                    EtmFactory.getJianKongInterface().getFenceLatlng(handler, ids);
                }
                GlobalData.fencebeans.put(fnb.getFence().getId(), fnb.getFence());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The map pauses and resumes along with the fragment, as AMap's MapView expects.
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
        //*****与地图生命周期关联*****
        mapView.onDestroy();
        // The location client may already be null after deactivate. The timer is cancelled so no
        // refresh requests are sent once the fragment is destroyed.
        if (null != locationclient) {
            locationclient.onDestroy();
        }
        if (autorefreshtimer != null)
            autorefreshtimer.cancel();
        super.onDestroy();
    }


    // %%%%%%%%%%%%%%%%%%%%%gaodedingweiinittup%%%%%%%%%%%%%%%%%%%%%%%%%%%
    private void initOption() {
        // Uses high-accuracy mode with GPS first, no cached locations and a 30000 ms interval on
        // the option object; results go to onLocationChanged.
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
        // A location is used only after activate has supplied the listener and only when the error
        // code is 0. currlatlng then serves dangqian, TerToUserDistance and both route actions,
        // and the location is passed on to AMap's own location display.
        if (locationchangelistener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                currlatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                locationchangelistener.onLocationChanged(amapLocation);
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        //gaodedingwei
        locationchangelistener = listener;
        // Restarts an existing client. After deactivate has nulled it, a non-null locationoption
        // shows that initOption ran before, so the client is rebuilt.
        if (locationclient != null) {
            locationclient.startLocation();
        } else if (locationoption != null) {
            // 停用时客户端已销毁, 重新建立
            initOption();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls the field, which tells activate to rebuild it.
        if (locationclient != null) {
            locationclient.stopLocation();
            locationclient.onDestroy();
            locationclient = null;
        }
    }


    // %%%%%%%%%%%%%%%%%%%%%change%%%%%%%%%%%%%%%%%%%%%%%%%%%
    private Button weizhiBtn;

    @Override
    public void onClick(View v) {
        // A single handler for the tabs, the route buttons and every button bound in renderVhc and
        // renderVhCustom, chosen by view id.
        Resources resources = getResources();
        switch (v.getId()) {
            case R.id.clickMarker:
                // Needs both the custom marker and a phone location. Start and end nodes take
                // longitude first and are tagged GCJ02, the system AMap positions use, and the
                // listener keeps the start node for the guide screen.
                if (customMaker != null && currlatlng != null) {
                    loading(context, "正在计算线路,请稍候...");
                    BNRoutePlanNode sNode = new BNRoutePlanNode(currlatlng.longitude, currlatlng.latitude, "开始", null, BNRoutePlanNode.CoordinateType.GCJ02);
                    BNRoutePlanNode eNode = new BNRoutePlanNode(customMaker.longitude, customMaker.latitude, "结束", null, BNRoutePlanNode.CoordinateType.GCJ02);
                    if (sNode != null && eNode != null) {
                        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                        list.add(sNode);
                        list.add(eNode);
                        BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new BaiduNavRoutePlanListener(sNode));
                    }
                } else {
                    ToastUtils.showToast(context, "正在定位...");
                }
                break;
            case R.id.zhuizongxianlu:
                // Opens the AMap app's driving route from the phone to the selected marker in the
                // shortest-distance style; an AMapException from the call only produces a toast.
                if (GlobalData.selectter != null && currlatlng != null && GlobalData.selectmarker != null) {
                    RoutePara rtp = new RoutePara();
                    rtp.setStartPoint(currlatlng);
                    rtp.setEndPoint(GlobalData.selectmarker.getPosition());
                    rtp.setEndPoint(GlobalData.selectmarker.getPosition());
                    rtp.setDrivingRouteStyle(AMapUtils.DRIVING_SHORT_DISTANCE);
                    try {
                        AMapUtils.openAMapDrivingRoute(rtp, context);
                    } catch (AMapException e) {
                        ToastUtils.showToast(context, "提示:检测到手机未安装高德地图,正在跳往网页版地图,请稍后...");
                    }
                }
                break;
            case R.id.zhuizongdaohang:
                // Opens AMap navigation to the selected marker, with the same exception handling
                // as the route case.
                if (GlobalData.selectter != null && currlatlng != null && GlobalData.selectmarker != null) {
                    NaviPara nav = new NaviPara();
                    nav.setTargetPoint(GlobalData.selectmarker.getPosition());
                    nav.setNaviStyle(NaviPara.DRIVING_SHORT_DISTANCE);
                    try {
                        AMapUtils.openAMapNavi(nav, context);
                    } catch (AMapException e) {
                        ToastUtils.showToast(context, "提示:检测到手机未安装高德地图,正在跳往网页版地图,请稍后...");
                    }
                }
                break;
            case R.id.tabmap:
                // Normal map with traffic off. The satellite tab below switches to
                // MAP_TYPE_SATELLITE, and the traffic tab keeps the normal map with traffic on.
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
            case R.id.weizhiBtn:
                // The button hides itself and the selected marker's position is sent to
                // getPositionBit; the answer lands in weizhixinxi through POSITION_SUCESS.
                weizhiBtn.setVisibility(View.GONE);
                if (GlobalData.selectmarker.getPosition() != null) {
                    EtmFactory.getJianKongInterface().getPositionBit(handler, GlobalData.selectmarker.getPosition());
                }
                break;
            case R.id.btn_guanzhu:
                if (GlobalData.selectter != null) {
                    // Toggles attention: an existing entry for the selected terminal is deleted,
                    // otherwise one is added. The icon changes only when the ATTENTIONADD or
                    // ATTENTIONDEL reply arrives.
                    AttentionBean atb = GlobalData.attenttions.get(GlobalData.selectter.getId());
                    if (atb != null) {//cancel
                        EtmFactory.getJianKongInterface().DelAttentionTer(handler, GlobalData.selectter.getId().toString());
                    } else {//focus
                        EtmFactory.getJianKongInterface().AddAttentionTer(handler, GlobalData.selectter.getId().toString());
                    }
                }
                break;
            case R.id.btn_guiji:
                Intent intent = new Intent(context, TrackParamActivity.class);
                // The selected terminal travels to TrackParamActivity as the extra named "ter".
                intent.putExtra("ter", GlobalData.selectter);
                context.startActivity(intent);
                break;
            case R.id.btn_zhuizong: //追踪
                if (ZHUIZONG_STATE == 0)
                    OpenZhuiZong();
                else cancelZhuiZong();
                break;
            case R.id.btn_mingling: //命令
                // The three web actions share GlobalWebviewActivity and differ only in the Path
                // URL, the type code (1001, 1002 or 1003) and the title string.
                Intent minglingintent = new Intent(context, GlobalWebviewActivity.class);
                minglingintent.putExtra("url", Path.MINGLING);
                minglingintent.putExtra("type", 1001);
                minglingintent.putExtra("taskname", context.getString(R.string.mingling));
                startActivity(minglingintent);
                break;
            case R.id.btn_sim: //流量卡
                Intent liuliangintent = new Intent(context, GlobalWebviewActivity.class);
                liuliangintent.putExtra("url", Path.LIULIANGCARD);
                liuliangintent.putExtra("type", 1002);
                liuliangintent.putExtra("taskname", context.getString(R.string.liuliangcard));
                startActivity(liuliangintent);
                break;
            case R.id.btn_weizhang: //查违章
                Intent weizhangintent = new Intent(context, GlobalWebviewActivity.class);
                weizhangintent.putExtra("url", Path.WEIZHANG);
                weizhangintent.putExtra("type", 1003);
                weizhangintent.putExtra("taskname", context.getString(R.string.weizhang));
                startActivity(weizhangintent);
                break;
            case R.id.btn_jiejing: //街景
                // MapJieJingActivity opens only when a terminal and its marker are both selected.
                if (GlobalData.selectmarker != null && GlobalData.selectter != null) {
                    Intent jiejingintent = new Intent(context, MapJieJingActivity.class);
                    startActivity(jiejingintent);
                }
                break;
            case R.id.btn_daohang:  //线路规划
                // Uses the same Baidu route planning as clickMarker, but the end node is the
                // selected terminal's marker.
                if (GlobalData.selectmarker != null && currlatlng != null) {
                    loading(context, "正在计算线路,请稍候...");
                    BNRoutePlanNode sNode = new BNRoutePlanNode(currlatlng.longitude, currlatlng.latitude, "开始", null, BNRoutePlanNode.CoordinateType.GCJ02);
                    BNRoutePlanNode eNode = new BNRoutePlanNode(GlobalData.selectmarker.getPosition().longitude, GlobalData.selectmarker.getPosition().latitude, "结束", null, BNRoutePlanNode.CoordinateType.GCJ02);
                    if (sNode != null && eNode != null) {
                        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                        list.add(sNode);
                        list.add(eNode);
                        BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new BaiduNavRoutePlanListener(sNode));
                    }
                } else {
                    ToastUtils.showToast(context, "正在定位...");
                }
                break;
            case R.id.btn_gengduo:
                // The pop-up view is made visible before PopWindow shows it, because cancel and
                // dismissal hide it again.
                mPopView.setVisibility(View.VISIBLE);
                mPopWindow.showDown(mPopView);
                break;
        }
    }


    /**
     * Receives the callbacks from Baidu route planning, and both close the loading dialog opened
     * before launchNavigator. On success the stored start node goes to BaiduNavGuideActivity under
     * ROUTE_PLAN_NODE; on failure a short toast appears.
     */
    public class BaiduNavRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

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

}
