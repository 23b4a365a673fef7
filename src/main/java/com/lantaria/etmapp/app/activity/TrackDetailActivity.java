/*
 * Lists the historical GPS track points held in GlobalData.gpsbeans, with a header line above them
 * that shows how many points there are. InitData copies the points into a local list and reads the
 * terminal from the "ter" extra. InitView runs after it because the adapter, the title and the
 * count all use that data.
 */
package com.lantaria.etmapp.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.adapter.TrackDetailAdapter;
import com.lantaria.etmapp.app.beans.GPSBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_track_detail)
public class TrackDetailActivity extends Activity {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.titleleftbtn)
    private ImageView titleleftbtn;
    @ViewInject(R.id.titlerightbtn)
    private ImageView titlerightbtn;
    @ViewInject(R.id.trackdetaillistview)
    private ListView trackdetaillistview;
    /**
     * 头部自定义布局
     */
    private View ListViewHeard;
    private Context context;
    private Intent intent;
    private TerminalBean terbean;
    private TrackDetailAdapter xcjlAdapter;
    private TextView tracktotal;
    /**
     * Backs the adapter; addAll copies the element references once, so later changes to
     * GlobalData.gpsbeans do not show here.
     */
    private List<GPSBean> detaillist = new ArrayList<GPSBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.xutils.x.view().inject(this);
        context = this;
        InitData();
        InitView();
    }

    public void InitView() {
        ListViewHeard = LayoutInflater.from(context).inflate(R.layout.track_detail_top, null);
        tracktotal = (TextView) ListViewHeard.findViewById(R.id.track_total_text);
        xcjlAdapter = new TrackDetailAdapter(TrackDetailActivity.this, detaillist);
        // The header is added before setAdapter, which older ListView versions require, so it sits
        // above the first track row.
        trackdetaillistview.addHeaderView(ListViewHeard);
        trackdetaillistview.setAdapter(xcjlAdapter);
        // Title and count setup is posted as a task instead of running directly inside onCreate.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                titleleftbtn.setBackgroundResource(R.drawable.back);
                titlerightbtn.setVisibility(View.GONE);
                if (terbean != null) {
                    title.setText(context.getString(R.string.trackdetail) + "(" + terbean.getTername() + ")");
                } else {
                    title.setText(context.getString(R.string.trackdetail));
                }
                // The count comes from the copied list and leaves out the header, so 25 points
                // show as "25条历史轨迹数据".
                tracktotal.setText(detaillist.size() + "条历史轨迹数据");
            }
        });
    }

    public void InitData() {
        intent = getIntent();
        // May be null, in which case the title shows without a terminal name.
        terbean = (TerminalBean) intent.getSerializableExtra("ter");
        detaillist.addAll(GlobalData.gpsbeans);
    }

    /**
     * Bound by xUtils to the view with this id; it goes back and then finishes the activity.
     */
    @Event(2131427669)
    private void onBack(View v) {
        onBackPressed();
        finish();
    }
}
