/*
 * Builds AMap markers, polygons and polylines for vehicles, user markers and GPS tracks. Each
 * marker icon comes from a drawable looked up by name at run time. That drawable is placed in an
 * inflated item_ter_marker view, with an optional name label, and turned into a BitmapDescriptor.
 * addVhcMarker and addTrackVhcMarker only return MarkerOptions for the caller to add.
 * addMarkerForMarker adds its marker and rectangle to the map itself and records both in
 * GlobalData. addMapPolyline draws a track and adds start and end markers through
 * addTrackVhcMarker.
 */
package com.lantaria.etmapp.app.map.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.BubbleBean;
import com.lantaria.etmapp.app.beans.GPSBean;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UsermarkerBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.BubbleDb;

import java.util.ArrayList;
import java.util.List;

public class GaodeMapTool {

    //添加标记
    public static MarkerOptions addVhcMarker(Context context, AMap aMap, TerminalBean b, PositionBean pb, boolean isShowVhcName) {
        // Reads the per-account display settings. GlobalData.type 1 looks them up by the user's
        // id, type 2 by the terminal's id, and any other type finds none.
        BubbleBean setbean = null;
        if (GlobalData.type == 1) {
            setbean = BubbleDb.getInterface("bubblebean").findGeRebSheZhiBeanById(GlobalData.user.getId());
        } else if (GlobalData.type == 2) {
            setbean = BubbleDb.getInterface("bubblebean").findGeRebSheZhiBeanById(GlobalData.term.getId());
        }
        // When nothing is stored, a default with every numeric setting at 0 is created and saved,
        // so later calls find it. A sim value of 0 means the SIM line is shown.
        if (null == setbean) {
            setbean = new BubbleBean(GlobalData.user.getId(), 0, 0, 0, 0, 0, 0);
            BubbleDb.getInterface("bubblebean").saveSheZhi(setbean);
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(pb.getGlat(), pb.getGlng()));
        // The title is the terminal id prefixed with s. The snippet holds the name, the code in
        // brackets, the optional SIM line and the status text from GlobalMapTool.
        markerOption.title("s" + pb.getTerid());
        String msg = b.getTername() + "  [" + b.getTercode() + "]" + "\n";
        if (setbean.getSim() == 0) {
            msg += " sim:" + b.getTersim() + "\n";
        }
        msg += GlobalMapTool.getMapVhcShowmsg(context, b, pb);
        markerOption.snippet(msg);
        // The icon name starts as gray_0. An av of 1 picks a state and direction icon, any other
        // av picks av_0, and an exception during the lookup keeps gray_0.
        String icon_name = "gray_0";
        try {
            if (pb.getAv() == 1) {
                icon_name = GlobalMapTool.getVhcIcon(GlobalMapTool.getIconState(pb.getState(), pb.getVeo()), pb.getDir(), true);
            } else {
                icon_name = "av_0";
            }
        } catch (Exception e) {
        }
        // Resolves the icon name to a drawable resource id in this app's package at run time, so
        // every name produced above must match an existing drawable.
        int drawableId = context.getResources().getIdentifier(icon_name, "drawable", "com.lantaria.etmapp");
        Drawable d = context.getResources().getDrawable(drawableId);
        View markview = LayoutInflater.from(context).inflate(R.layout.item_ter_marker, null);
        ImageView vhcState_v = (ImageView) markview.findViewById(R.id.vhcState);
        TextView vhcName_v = (TextView) markview.findViewById(R.id.vhcName);
        vhcState_v.setImageBitmap(GlobalMapTool.convertDrawable2BitmapByCanvas(d, 0));
        vhcName_v.setText(b.getTername().trim());
        // GONE removes the label from the layout entirely, so it takes no space in the rendered
        // icon.
        if (!isShowVhcName) {
            vhcName_v.setVisibility(View.GONE);
        }
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(markview);
        markerOption.icon(markerIcon);
        // Anchors the image at 10% across and half its height. The info window is shifted left by
        // half the label's width plus 5.
        markerOption.anchor(0.1F, 0.5F);
        markerOption.draggable(false);
        markerOption.perspective(true);
        markerOption.setInfoWindowOffset(0 - vhcName_v.getWidth() / 2 - 5, 0);
        return markerOption;
    }

    /**
     * 添加轨迹标记
     */
    public static MarkerOptions addTrackVhcMarker(Context context, AMap aMap, TerminalBean b, GPSBean gb, boolean isShowVhcName, int type) {
        // A null terminal returns null rather than options; addMapPolyline checks for this before
        // adding a marker.
        if (b == null)
            return null;
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(gb.getGlat(), gb.getGlng()));
        markerOption.title(b.getTername());
        markerOption.snippet(b.getTername() + "  [" + b.getTercode() + "]" + "\n"
                + context.getString(R.string.clientname) + ":" + b.getClientname() + " sim:" + b.getTersim() + "\n"
                + GlobalMapTool.getTrackShowmsg(context, b, gb));
        String icon_name = "gray_0";
        // The type picks the icon. Types 0 and 4 use the live state icon built from cstate, veo
        // and direct (av_0 when av is not 1), 1 uses the start icon, 2 the end icon and 3 a blue
        // history point. Any other value keeps gray_0.
        switch (type) {
            case 0:
                try {
                    if (gb.getAv() == 1) {
                        icon_name = GlobalMapTool.getVhcIcon(GlobalMapTool.getIconState(gb.getCstate(),
                                gb.getVeo()), gb.getDirect(), true);
                    } else {
                        icon_name = "av_0";
                    }
                } catch (Exception e) {
                }
                break;
            case 1:
                icon_name = "marker_start";
                break;
            case 2:
                icon_name = "marker_end";
                break;
            case 3:
                icon_name = "history_point_blue";
                break;
            case 4:
                try {
                    if (gb.getAv() == 1) {
                        icon_name = GlobalMapTool.getVhcIcon(GlobalMapTool.getIconState(gb.getCstate(),
                                gb.getVeo()), gb.getDirect(), true);
                    } else {
                        icon_name = "av_0";
                    }
                } catch (Exception e) {
                }
                break;
        }
        int drawableId = context.getResources().getIdentifier(icon_name,
                "drawable", "com.lantaria.etmapp");
        Drawable d = context.getResources().getDrawable(drawableId);
        View markview = LayoutInflater.from(context).inflate(
                R.layout.item_ter_marker, null);
        ImageView vhcState_v = (ImageView) markview
                .findViewById(R.id.vhcState);
        TextView vhcName_v = (TextView) markview.findViewById(R.id.vhcName);

        // The start and end types pass 1 to convertDrawable2BitmapByCanvas, and every other type
        // passes 0, the same value addVhcMarker uses.
        if (type == 1 || type == 2) {
            vhcState_v.setImageBitmap(GlobalMapTool.convertDrawable2BitmapByCanvas(d, 1));
        } else {
            vhcState_v.setImageBitmap(GlobalMapTool.convertDrawable2BitmapByCanvas(d, 0));
        }
        vhcName_v.setText(b.getTername().trim());

        if (!isShowVhcName) {
            vhcName_v.setVisibility(View.GONE);
        }
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(markview);
        markerOption.icon(markerIcon);
        // Uses a centred anchor, unlike the 0.1 horizontal anchor on live vehicle markers.
        markerOption.anchor(0.5F, 0.5F);
        markerOption.draggable(false);
        return markerOption;
    }

    //添加Marker在地图上
    public static Marker addMarkerForMarker(Context context, AMap aMap, UsermarkerBean b) {
        // Unlike the two vehicle builders, this method adds the marker straight to aMap and
        // returns the added Marker.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(b.getLat(), b.getLng()));

        String markername = context.getString(R.string.markername) + ":";
        String clientname = context.getString(R.string.clientname);
        String markerremark = context.getString(R.string.markerremark) + ":";
        String latlng = context.getString(R.string.latlng) + ":";
        String markerradius = context.getString(R.string.radius) + ":";
        markerOption.title(markername + b.getTitle());

        markerOption.snippet(clientname + ":" + b.getClientname() + "\n" + latlng + b.getLat() + "," + b.getLng()
                + "\n" + markerradius + b.getRadius() + "\n" + markerremark + b.getText());

        String icon_name = "history_point";

        int drawableId = context.getResources().getIdentifier(icon_name, "drawable", "com.lantaria.etmapp");
        Drawable d = context.getResources().getDrawable(drawableId);
        View markview = LayoutInflater.from(context).inflate(R.layout.item_ter_marker, null);
        ImageView vhcState_v = (ImageView) markview.findViewById(R.id.vhcState);
        TextView vhcName_v = (TextView) markview.findViewById(R.id.vhcName);
        // The drawable is set as it is, without the canvas conversion used by the vehicle markers.
        vhcState_v.setImageDrawable(d);
        vhcName_v.setText(b.getTitle());

        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(markview);
        markerOption.icon(markerIcon);
        markerOption.anchor(0.1F, 0.2F);
        markerOption.draggable(false);
        markerOption.setInfoWindowOffset(0 - vhcName_v.getWidth() / 2 - 5, 0);
        Marker mark = aMap.addMarker(markerOption);
        // The marker carries m plus the bean id as its object. The marker and its rectangle are
        // then registered in GlobalData under that same id.
        mark.setObject("m" + b.getId());

        GlobalData.monitorMarker.put(b.getId(), mark);
        // The corners go (lat1,lng1), (lat1,lng2), (lat2,lng2), (lat2,lng1), walking the
        // rectangle's edge so the outline does not cross itself. For example, lat1 30, lng1 120,
        // lat2 29, lng2 121 gives 30/120, 30/121, 29/121, 29/120.
        List<LatLng> latlngs = new ArrayList<LatLng>();
        LatLng lefttoplatlng = new LatLng(b.getLat1(), b.getLng1());
        latlngs.add(lefttoplatlng);
        LatLng righttoplatlng = new LatLng(b.getLat1(), b.getLng2());
        latlngs.add(righttoplatlng);
        LatLng leftdownlatlng = new LatLng(b.getLat2(), b.getLng2());
        latlngs.add(leftdownlatlng);
        LatLng rightdownlatlng = new LatLng(b.getLat2(), b.getLng1());
        latlngs.add(rightdownlatlng);

        // The rectangle is filled light gray with a 1-pixel red border.
        Polygon polygon = aMap.addPolygon(new PolygonOptions().addAll(latlngs)
                .fillColor(Color.LTGRAY).strokeColor(Color.RED).strokeWidth(1));

        GlobalData.MarkerPolygons.put(b.getId(), polygon);
        return mark;
    }

    //将路径添加到地图上
    public static void addMapPolyline(Context context, AMap aMap, TerminalBean b, List<GPSBean> bean) {
        // A null or empty list draws nothing. A single point still produces a polyline but no
        // start or end markers.
        if (bean == null || bean.size() == 0) {
            return;
        }
        PolylineOptions polylineOption = new PolylineOptions();
        for (GPSBean gpsBean : bean) {
            LatLng latlng = new LatLng(gpsBean.getGlat(), gpsBean.getGlng());
            polylineOption.add(latlng);
        }
        Polyline polyline = aMap.addPolyline(polylineOption);
        // The line is blue and 10 pixels wide, joining the points in list order.
        polyline.setColor(Color.BLUE);
        polyline.setWidth(10);
        // The start and end markers come from addTrackVhcMarker types 1 and 2, with the name label
        // hidden. Each one is skipped if that call returns null.
        if (bean.size() > 1) {
            MarkerOptions startmarkeroptions = GaodeMapTool.addTrackVhcMarker(context, aMap, b, bean.get(0), false, 1);
            if (null != startmarkeroptions) {
                aMap.addMarker(startmarkeroptions);
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(startmarkeroptions.getPosition()));
                // After the animation call, moveCamera sets the start point at zoom level 12
                // directly.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startmarkeroptions.getPosition(), 12));
            }
            MarkerOptions endmarkeroptions = GaodeMapTool.addTrackVhcMarker(context, aMap, b, bean.get(bean.size() - 1), false, 2);
            if (null != endmarkeroptions) {
                aMap.addMarker(endmarkeroptions);
            }

        }
    }

}
