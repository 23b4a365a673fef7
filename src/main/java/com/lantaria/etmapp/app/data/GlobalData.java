/*
 * Static state shared across the whole process: the logged-in user or terminal, the main WebView,
 * and the map overlays drawn for monitoring, fences, track playback and tracking. It also holds
 * the beans behind those overlays keyed by id, the selection and timing flags, the push id and the
 * set of pending alarms. Other classes read and write these fields directly, and nothing here
 * synchronizes access. ClearData resets the session by replacing each collection with a new empty
 * one.
 */
package com.lantaria.etmapp.app.data;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.lantaria.etmapp.app.beans.AttentionBean;
import com.lantaria.etmapp.app.beans.ClientBean;
import com.lantaria.etmapp.app.beans.FencenameBean;
import com.lantaria.etmapp.app.beans.GPSBean;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.beans.TerAlarmBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.beans.UsermarkerBean;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalData {
	public static final boolean SUCCESS = true;
	public static final boolean FAIL = false;
	public static String address = "";
	/**
	 * Path.setServerip reads this to choose between user and term when it gets no server ip. A
	 * value of 0 matches neither, so that fallback is skipped.
	 */
	public static int type = 0;// 2--终端 1--用户
	public static UserBean user = null;
	public static TerminalBean term = null;
	public static WebView mainview = null;

	/**
	 * Overlay and bean registries keyed by id. The Long-keyed maps and the Integer-keyed maps use
	 * different boxed key types, so a lookup with the wrong type finds nothing.
	 */
	public static Map<Long, Marker> monitorVhcMarker = new HashMap<Long, Marker>();
	public static Map<Integer, Marker> monitorMarker = new HashMap<Integer, Marker>();
	public static Map<Integer, Polygon> MarkerPolygons = new HashMap<Integer, Polygon>();
	public static Map<Integer, Polygon> monitorPolygens = new HashMap<Integer, Polygon>();
	public static Map<Integer, Polyline> monitorPolylines = new HashMap<Integer, Polyline>();
	public static Map<Long, ClientBean> monitorClients = new HashMap<Long, ClientBean>();
	public static Map<Long, TerminalBean> monitorTers = new HashMap<Long, TerminalBean>();
    public static Map<Integer, UsermarkerBean> markerbeans = new HashMap<Integer, UsermarkerBean>();
    public static Map<Integer, FencenameBean> fencebeans = new HashMap<Integer, FencenameBean>();
    public static Map<Integer, List<LatLng>> fencelatlngbeans = new HashMap<Integer, List<LatLng>>();
    public static Map<Long, PositionBean> positions = new HashMap<Long, PositionBean>();
    public static boolean isok = false;// 当前点是否接近实时
    public static List<Long> selectterids = new ArrayList<Long>();
    public static boolean isPark = false;// 是否执行停车检测
    public static int timetype;
    public static String timestamp;
    public static Marker selectmarker = null;//选中的marker
    public static TerminalBean selectter = null;
    public static boolean isInvalid = false; // 当前用户是否失效
    public static List<GPSBean> gpsbeans = new ArrayList<GPSBean>();
    //轨迹回放的marker
    public static Map<Long, Marker> trackmarkers = new HashMap<Long, Marker>();
    //轨迹回放的红点
    public static Map<String, List<GPSBean>> trackgpss = new HashMap<String, List<GPSBean>>();
    //追踪marker
    public static List<Marker> zhuizong_marker = new ArrayList<Marker>();
    //追踪画圈
    public static List<Polyline>  zhuizong_polyline = new ArrayList<Polyline>();
    public static Map<Long, AttentionBean> attenttions = new HashMap<Long, AttentionBean>();

    /**
     * 推送Id
     */
    public static String pushId = "";
    /**
     * Its size is the badge count that GlobalBroadcast.setMessage shows. Whether two alarms count
     * as duplicates depends on TerAlarmBean's equals and hashCode.
     */
    public static Set<TerAlarmBean> push_teralarms = new HashSet<TerAlarmBean>();

	/**
	 * Assigns fresh empty collections instead of clearing the old ones, so any reference taken
	 * earlier still sees the old entries, and no overlay is removed from the map view here. The
	 * fields type, isok, isPark, timetype and isInvalid keep their values, and timestamp becomes
	 * an empty string rather than null.
	 */
	public static void ClearData() {
		address = "";
		user = null;
		term = null;
		mainview = null;
		monitorVhcMarker = new HashMap<Long, Marker>();
		monitorMarker = new HashMap<Integer, Marker>();
        MarkerPolygons = new HashMap<Integer, Polygon>();
		monitorPolygens = new HashMap<Integer, Polygon>();
		monitorPolylines = new HashMap<Integer, Polyline>();
		monitorClients = new HashMap<Long, ClientBean>();
		monitorTers = new HashMap<Long, TerminalBean>();
        markerbeans = new HashMap<Integer, UsermarkerBean>();
        fencebeans = new HashMap<Integer, FencenameBean>();
        fencelatlngbeans = new HashMap<Integer, List<LatLng>>();
        positions = new HashMap<Long, PositionBean>();
        selectterids = new ArrayList<Long>();
        selectter = null;
        selectmarker = null;
        gpsbeans = new ArrayList<GPSBean>();
        trackmarkers = new HashMap<Long, Marker>();
        trackgpss = new  HashMap<String, List<GPSBean>>();
        zhuizong_marker = new ArrayList<Marker>();
        zhuizong_polyline = new ArrayList<Polyline>();
        timestamp = "";
        attenttions = new HashMap<Long, AttentionBean>();
        pushId = "";
        push_teralarms = new HashSet<TerAlarmBean>();
	}
}
