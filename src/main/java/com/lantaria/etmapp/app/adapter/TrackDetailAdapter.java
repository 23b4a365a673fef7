/*
 * Lists track points, one GPSBean per track_detail_item row. Each row shows receive time, cstate,
 * a temperature group, an oil group, veo, todaydis, distance and position text. Views are recycled
 * through the XCJLItem holder, which is kept as the view tag.
 */
package com.lantaria.etmapp.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.GPSBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义轨迹详细信息列表适配器
 * 
 */
public class TrackDetailAdapter extends BaseAdapter {

    /**
     * Starts empty so that getCount works after the no-arg constructor. The two-argument
     * constructor replaces it with the caller's own list, which is not copied.
     */
    private List<GPSBean> list = new ArrayList<GPSBean>();
    private Context mContext;

    /**
     * Leaves the list empty and mContext unset.
     */
    public TrackDetailAdapter() {
    }

    public TrackDetailAdapter(Context context, List<GPSBean> items) {
        this.mContext = context;
        this.list = items;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the eight TextViews of one row, so findViewById runs once per inflated view instead of
     * on every bind.
     */
    public static class XCJLItem {
        public TextView track_detail_date;
        public TextView track_detail_state;
        public TextView track_detail_temp;
        public TextView track_detail_oil;
        public TextView track_detail_veo;
        public TextView track_detail_todaydis;
        // 累计里程 位置说明
        public TextView track_detail_dis;
        public TextView track_detail_posiinfo;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GPSBean gpsbean = list.get(position);

        XCJLItem xcjlItem;
        if (convertView == null) {
            xcjlItem = new XCJLItem();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.track_detail_item,
                    null);
            xcjlItem.track_detail_date = (TextView) convertView.findViewById(R.id.track_detail_date);
            xcjlItem.track_detail_state = (TextView) convertView.findViewById(R.id.track_detail_state);

            xcjlItem.track_detail_temp = (TextView) convertView.findViewById(R.id.track_detail_temp);
            xcjlItem.track_detail_oil = (TextView) convertView.findViewById(R.id.track_detail_oil);
            xcjlItem.track_detail_veo = (TextView) convertView.findViewById(R.id.track_detail_veo);
            xcjlItem.track_detail_todaydis = (TextView) convertView.findViewById(R.id.track_detail_todaydis);
            xcjlItem.track_detail_dis = (TextView) convertView.findViewById(R.id.track_detail_dis);
            xcjlItem.track_detail_posiinfo = (TextView) convertView.findViewById(R.id.track_detail_posiinfo);
            convertView.setTag(xcjlItem);
        } else {
            xcjlItem = (XCJLItem) convertView.getTag();
        }

        if (gpsbean != null) {
            // Appending "" converts any getter result, numeric or null, to text; a null prints as
            // "null".
            xcjlItem.track_detail_date.setText(gpsbean.getRecvtime() + "");
            xcjlItem.track_detail_state.setText(gpsbean.getCstate() + "");

            // Five readings joined by slashes, getTemperature first and then getTemp1 to getTemp4,
            // e.g. "20/18/0/0/0".
            xcjlItem.track_detail_temp.setText(gpsbean.getTemperature() + "/" + gpsbean.getTemp1() + "/" + gpsbean.getTemp2() + "/" + gpsbean.getTemp3() + "/" + gpsbean.getTemp4());
            // Four readings joined by slashes: getOil, then getVal, getVal1 and getVal2, e.g.
            // "35/0/0/0".
            xcjlItem.track_detail_oil.setText(gpsbean.getOil() + "/" + gpsbean.getVal() + "/" + gpsbean.getVal1() + "/" + gpsbean.getVal2());
            xcjlItem.track_detail_veo.setText(gpsbean.getVeo() + "");
            xcjlItem.track_detail_todaydis.setText(gpsbean.getTodaydis() + "");
            // 设置累计里程
            xcjlItem.track_detail_dis.setText(gpsbean.getDistance() + "");
            xcjlItem.track_detail_posiinfo.setText(gpsbean.getPosinfo() + "");
        } else {
            xcjlItem.track_detail_date.setText("");
            xcjlItem.track_detail_state.setText("");
            xcjlItem.track_detail_temp.setText("");
            xcjlItem.track_detail_oil.setText("");
            xcjlItem.track_detail_veo.setText("");
            xcjlItem.track_detail_todaydis.setText("");
            xcjlItem.track_detail_dis.setText("");
            xcjlItem.track_detail_posiinfo.setText("");
        }
        return convertView;
    }

}
