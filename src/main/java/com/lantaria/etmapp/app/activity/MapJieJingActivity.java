/*
 * Shows a street-view panorama placed at the globally selected map marker and turned to the
 * heading stored for the selected terminal. When the panorama finishes loading, a failed load
 * shows a toast. A successful load places one marker at the selected marker's coordinates. That
 * marker's icon becomes a bitmap rendered from a layout with the terminal name and its distance
 * from the current panorama point. State comes from GlobalData.selectmarker, selectter and
 * positions, read both in InitData and in the finish callback. A broadcast receiver registered in
 * onCreate and removed in onDestroy passes messages to the inherited handler, and message 1002
 * reruns InitData.
 */
package com.lantaria.etmapp.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.broadcast.GlobalBroadcast;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.utils.HelpUtil;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.tencent.tencentmap.streetviewsdk.Marker;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaInfo;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_map_jie_jing)
public class MapJieJingActivity extends BaseActivity implements StreetViewPanorama.OnStreetViewPanoramaFinishListner {

    private StreetViewPanoramaView mPanoramaView;
    private StreetViewPanorama mPanorama;
    private Context context;
    /**
     * Created on the first successful load and kept afterwards, so later loads only replace its
     * icon instead of adding another marker.
     */
    private Marker marker;
    /**
     * 上下文广播
     */
    private GlobalBroadcast jiejingbroadcast;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.titleleftbtn)
    private ImageView titleleftbtn;
    @ViewInject(R.id.titlerightbtn)
    private ImageView titlerightbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView and fills the @ViewInject fields; findViewById below
        // and the title code in InitView need this to have run.
        org.xutils.x.view().inject(this);
        context = this;
        // Registering only when the field is still null keeps one receiver per instance, the same
        // one onDestroy unregisters.
        if (jiejingbroadcast == null) {
            jiejingbroadcast = new GlobalBroadcast();
            jiejingbroadcast.setHandler(handler);
            GlobalBroadcast.registerReciver(context, jiejingbroadcast, "push.jiejing.msg");
        }
        mPanoramaView = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
        // InitData reads mPanoramaView, so it has to follow the findViewById call above.
        InitData();
        InitView();
    }

    @Override
    public void OnStreetViewPanoramaFinish(boolean boo) {
        // A false flag means no panorama was found for the position, and the user only gets the
        // toast.
        if (!boo) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.wujiejing));
        } else {
            try {
                if (GlobalData.selectmarker != null && GlobalData.selectter != null) {
                    if (marker == null) {
                        // The starting icon is the first icon bitmap of the selected map marker;
                        // it is replaced below once the label bitmap exists.
                        marker = new Marker(GlobalData.selectmarker.getPosition().latitude, GlobalData.selectmarker.getPosition().longitude,
                                GlobalData.selectmarker.getIcons().get(0).getBitmap()) {

                            @Override
                            public void onClick(float arg0, float arg1) {
                                super.onClick(arg0, arg1);
                            }

                            @Override
                            public float onGetItemScale(double dis, float arg1) {
                                // The distance is passed on at one fifth of its value, so a point
                                // 100 away is scaled as the default would scale 20.
                                return super.onGetItemScale(dis * 0.2, arg1);
                            }
                        };
                        mPanorama.addMarker(marker);
                    }
                    StreetViewPanoramaInfo streetinfo = mPanorama.getCurrentStreetViewInfo();
                    LatLng latlng = new LatLng(streetinfo.latitude, streetinfo.longitude);
                    // Straight-line distance in meters between the selected marker and the point
                    // the panorama now shows. It is run through convertDoubleFix with 2 and then
                    // joined with 米 to form the label.
                    double dis = AMapUtils.calculateLineDistance(GlobalData.selectmarker.getPosition(), latlng);
                    dis = HelpUtil.convertDoubleFix(dis, 2);
                    Bitmap bitmap = convertViewToBitmap(GlobalData.selectter.getTername(), dis + "米");
                    if (marker != null && bitmap != null)
                        marker.updateIcon(bitmap);
                }
            } catch (Exception e) {
            }
        }
    }

    public void InitView() {
        String name = "";
        if (GlobalData.selectter != null) {
            name = GlobalData.selectter.getTername();
        }
        // With no selected terminal the name stays empty, so the title ends in empty parentheses.
        title.setText(context.getResources().getString(R.string.jiejingtitle) + "(" + name + ")");
        titleleftbtn.setBackgroundResource(R.drawable.back);
    }

    public void InitData() {
        mPanorama = mPanoramaView.getStreetViewPanorama();
        // The listener is set before setPosition, so the load that call starts reports back to
        // OnStreetViewPanoramaFinish.
        mPanorama.setOnStreetViewPanoramaFinishListener(this);
        if (GlobalData.selectmarker != null) {
            mPanorama.setPosition(GlobalData.selectmarker.getPosition().latitude, GlobalData.selectmarker.getPosition().longitude);
        } else {
            // With no selected marker the panorama is sent to latitude 0, longitude 0.
            mPanorama.setPosition(0, 0);
        }
        mPanorama.setIndoorGuidanceEnabled(true);
        mPanorama.setPanningGesturesEnabled(true);
        mPanorama.setStreetNamesEnabled(true);
        mPanorama.setUserNavigationEnabled(true);
        mPanorama.setZoomGesturesEnabled(true);
        mPanorama.setZoomLevel(0f);
        if (GlobalData.selectter != null && GlobalData.positions != null && GlobalData.positions.size() > 0) {
            try {
                // The stored position is looked up by the selected terminal's id. If nothing is
                // found, the bearing is left unchanged. If the lookup throws, the bearing is reset
                // to 0.
                PositionBean ps = GlobalData.positions.get(GlobalData.selectter.getId());
                if (ps != null) {
                    int dir = ps.getDir();
                    mPanorama.setPanoramaBearing(dir);
                }
            } catch (Exception e) {
                mPanorama.setPanoramaBearing(0);
            }
        }
    }

    /**
     * Bound by xUtils to the view with this id; a click closes the activity.
     */
    @Event(2131427670)
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 获取文字标识
     *
     * @param name 终端名称
     * @param juli 距离
     * @return 返回图片
     */
    public Bitmap convertViewToBitmap(String name, String juli) {
        LayoutInflater inflate = LayoutInflater.from(context);
        //xml定义的Marker View转Bitmap并显示
        View vieww = inflate.inflate(R.layout.item_jiejing_marker, null);
        TextView tername = (TextView) vieww.findViewById(R.id.vhcName);
        TextView terjuli = (TextView) vieww.findViewById(R.id.juli);
        tername.setText(name);
        terjuli.setText(juli);
        return loadBitmapFromView(vieww);
    }

    public Bitmap loadBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        // The view is measured to exactly 200 by 50 dp and laid out at the origin, which gives
        // getWidth and getHeight their values. Without the layout step both would be 0, and
        // Bitmap.createBitmap rejects a zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(dip2px(context, 200), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dip2px(context, 50),
                View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 根据分辨率将 dp单位转为像素单位
     *
     * @param dpValue dp值
     * @return 像素值
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 50 dp at density 1.33 gives
        // 66.5, plus 0.5 is 67.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据分辨率将 像素单位转为dp单位
     */
    public int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 600 px at density 3.0 gives 200 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate.
        GlobalBroadcast.unRegisterReciver(context, jiejingbroadcast);
        super.onDestroy();
    }

    @Override
    void updateByHandler(Message msg) {
        switch (msg.what) {
            case 1002:
                // Only message 1002 is handled. It reruns InitData, which re-reads the global
                // selection, moves the panorama and sets its bearing again.
                InitData();
                break;
        }

    }

}
