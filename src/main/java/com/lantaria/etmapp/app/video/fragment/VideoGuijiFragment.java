/*
 * Screen for querying a terminal's track for one day. InitView fills the title and sets today's
 * date, selects the first button of each option pair and resets the shared GlobalData filters to
 * match. The option clicks update timetype, isInvalid and isPark. The track click first looks in
 * GlobalData.trackgpss under a key built from terminal id, date and those filters. If nothing is
 * found, it shows a loading dialog and asks getGPS, passing the base handler. A non-empty list,
 * whether cached or delivered as TRACK_SUCCESS, goes to IntentGps, which caches it and opens
 * TrackActivity.
 */
package com.lantaria.etmapp.app.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.activity.TrackActivity;
import com.lantaria.etmapp.app.beans.GPSBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.utils.HelpUtil;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.lantaria.etmapp.app.views.DatePick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_video_guiji)
public class VideoGuijiFragment extends BaseFragment {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.titlerightlinear)
	private LinearLayout titlerightlinear;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.track_date_text)
	private TextView date_text;
	@ViewInject(R.id.date_btn)
	private ImageView date_btn;
	@ViewInject(R.id.database)
	private Button database;
	@ViewInject(R.id.databasefile)
	private Button databasefile;
	@ViewInject(R.id.recvtime)
	private Button recvtime;
	@ViewInject(R.id.gpstime)
	private Button gpstime;
	@ViewInject(R.id.showav)
	private Button showav;
	@ViewInject(R.id.hideav)
	private Button hideav;
	@ViewInject(R.id.showphoto)
	private Button showphoto;
	@ViewInject(R.id.hidephoto)
	private Button hidephoto;
	@ViewInject(R.id.showpark)
	private Button showpark;
	@ViewInject(R.id.hidepark)
	private Button hidepark;
	@ViewInject(R.id.btn_track)
	private Button btn_track;
	
	private Intent intent;
	private Context context;
	private TerminalBean terbean;
	/**
	 * Holds the latest list, taken from the cache or from a TRACK_SUCCESS message; either can be
	 * null.
	 */
	private List<GPSBean> gpsbeans = new ArrayList<GPSBean>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		InitView();
	}

	@Override
	void updateByHandler(Message msg) {
		// Any message closes the loading dialog opened by onTrackClick before it is examined.
		dismisssDialog();
		switch (msg.what) {
		// track data received
		case MessageCode.TRACK_SUCCESS:
			// msg.obj is cast unchecked; a null or empty list is treated as no track and shows
			// trackerror.
			gpsbeans = (List<GPSBean>) msg.obj;
			if (gpsbeans != null && gpsbeans.size() > 0) {
				IntentGps();
			} else {
				ToastUtils.showToast(context,
						context.getString(R.string.trackerror));
			}
			break;
		// track query failed
		case MessageCode.TRACK_FAIL:
			ToastUtils.showToast(context,
					context.getString(R.string.trackfailerror));
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void InitView() {
		title.setText(context.getString(R.string.videorootguiji));

		// The posted runnable overwrites the title set just above, adding the terminal name in
		// brackets when terbean is set.
		x.task().post(new Runnable() {
			@Override
			public void run() {
				titleleftbtn.setBackgroundResource(R.drawable.back);
				titlerightbtn.setBackgroundResource(R.drawable.message);
				if (terbean != null)
					title.setText(context.getString(R.string.tracktitle) + "(" + terbean.getTername()
							+ ")");
				else
					title.setText(context.getString(R.string.tracktitle));
				date_text.setText(HelpUtil.ConverDate(new Date(), "yyyy-MM-dd"));
				database.setSelected(true);
				databasefile.setSelected(false);
				recvtime.setSelected(true);
				gpstime.setSelected(false);
				showav.setSelected(true);
				hideav.setSelected(false);
				showphoto.setSelected(true);
				hidephoto.setSelected(false);
				showpark.setSelected(true);
				hidepark.setSelected(false);

				// GlobalData is static, so these resets keep the filters in step with the buttons
				// selected above: 1 matches recvtime, and both true values match showav and
				// showpark.
				GlobalData.timetype = 1;
				GlobalData.isInvalid = true;
				GlobalData.isPark = true;
			}
		});
	}

	public void InitData() {
		intent = getActivity().getIntent();
		terbean = (TerminalBean) intent.getSerializableExtra("ter");
	}

	@Event(R.id.btn_track)
	private void onTrackClick(View view) {
		// Does nothing until InitData has read a "ter" extra into terbean.
		if (terbean != null) {
			// Example key: terminal id 7, timetype 1, both flags true gives "7_" + date text +
			// "_1truetrue"; the last three values are joined with no separator.
			gpsbeans = GlobalData.trackgpss.get(terbean.getId() + "_"
					+ date_text.getText().toString() + "_" + GlobalData.timetype + GlobalData.isInvalid + GlobalData.isPark);
			if (gpsbeans != null && gpsbeans.size() > 0) {
				IntentGps();
			} else {
				loading(context, context.getString(R.string.trackdata));
				// The base handler is passed so replies reach updateByHandler; the two literal 1
				// arguments are the same for every request.
				EtmFactory.getJianKongInterface().getGPS(
						handler,
						terbean.getId(),
						GlobalData.timetype,
						1,
						1,
						date_text.getText().toString(),
						GlobalData.isInvalid, GlobalData.isPark);
			}
		}
	}

	@Event(R.id.date_btn)
	private void onDateClick(View view) {
		// The date picker fills date_text; the third argument is the view the picker is opened
		// from, here the icon.
		DatePick.getCalendarVal(context, date_text, date_btn);
	}

	@Event(R.id.track_date_text)
	private void onDateTextClick(View view) {
		DatePick.getCalendarVal(context, date_text, date_text);
	}

	@Event(R.id.database)
	private void onDatabaseClick(View view) {
		// The database and photo pairs only toggle selection; they set no GlobalData flag, so they
		// affect neither the cache key nor the request.
		database.setSelected(true);
		databasefile.setSelected(false);
	}

	@Event(R.id.databasefile)
	private void onDatabasefileClick(View view) {
		database.setSelected(false);
		databasefile.setSelected(true);
	}

	@Event(R.id.recvtime)
	private void onRecvtimeClick(View view) {
		recvtime.setSelected(true);
		gpstime.setSelected(false);
		GlobalData.timetype = 1;
	}

	@Event(R.id.gpstime)
	private void onGpstimeClick(View view) {
		recvtime.setSelected(false);
		gpstime.setSelected(true);
		GlobalData.timetype = 2;
	}

	@Event(R.id.showav)
	private void onShowAvClick(View view) {
		showav.setSelected(true);
		hideav.setSelected(false);
		GlobalData.isInvalid = true;
	}

	@Event(R.id.hideav)
	private void onHideAvClick(View view) {
		showav.setSelected(false);
		hideav.setSelected(true);
		GlobalData.isInvalid = false;
	}

	@Event(R.id.showphoto)
	private void onShowphotoClick(View view) {
		showphoto.setSelected(true);
		hidephoto.setSelected(false);
	}

	@Event(R.id.hidephoto)
	private void onHidephotoClick(View view) {
		showphoto.setSelected(false);
		hidephoto.setSelected(true);
	}

	@Event(R.id.showpark)
	private void onShowparkClick(View view) {
		showpark.setSelected(true);
		hidepark.setSelected(false);
		GlobalData.isPark = true;
	}

	@Event(R.id.hidepark)
	private void onHideparkClick(View view) {
		showpark.setSelected(false);
		hidepark.setSelected(true);
		GlobalData.isPark = false;
	}
	
	public void IntentGps(){
		// GlobalData.gpsbeans is assigned before the check, so a null or empty result also
		// replaces it.
		GlobalData.gpsbeans = gpsbeans;
		if (gpsbeans != null && gpsbeans.size() > 0) {
			// Same key format as onTrackClick, so another click with the same terminal, date and
			// filters skips the request.
			GlobalData.trackgpss.put(terbean
					.getId()
					+ "_"
					+ date_text.getText()
							.toString() + "_" + GlobalData.timetype + GlobalData.isInvalid + GlobalData.isPark, gpsbeans);
			intent = new Intent(
					context,
					TrackActivity.class);
			intent.putExtra("ter", terbean);
			// The date extra is trimmed, but the cache key uses the untrimmed text.
			intent.putExtra(
					"date",
					date_text.getText()
							.toString().trim());
			context.startActivity(intent);
		}
	}
}
