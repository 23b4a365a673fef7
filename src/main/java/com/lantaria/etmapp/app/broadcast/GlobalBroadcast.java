/*
 * Receives the app's push broadcasts, keeps an unread-count badge on a chosen layout up to date,
 * and passes selected actions to a UI Handler as message codes. registerReciver must run before
 * setMessage, because it stores the Context in a static field that setMessage needs to draw the
 * first badge from GlobalData.push_teralarms. The Handler and the layout are set on each instance
 * by its owner. When either one is null, the work that needs it is skipped.
 */
package com.lantaria.etmapp.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.LinearLayout;

import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.utils.BadgeViewUtils;
import com.lantaria.etmapp.app.views.BadgeView;

public class GlobalBroadcast extends BroadcastReceiver {

	private BadgeView badgeview;
	public LinearLayout message;
	private static Context context;
	private  Handler handler = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Every action except the alarm action refreshes the badge from the count extra; if
			// the extra is missing it reads as 0 and the badge is hidden.
			if (!intent.getAction().equals("push.alarmmsg.msg")) {
				int count = intent.getIntExtra("count", 0);
				if (message != null && count > 0) {
					badgeview = BadgeViewUtils.showBadgeView(context, badgeview,
							message, count);
				} else {
					BadgeViewUtils.hideBadgeView(badgeview);
				}
			}
		} catch (Exception e) {
		}
		// These actions are accepted but do nothing beyond the badge update above.
		if (intent.getAction().equals("push.trackparam.msg")
				|| intent.getAction().equals("push.globalwebview.msg")
				|| intent.getAction().equals("push.kehu.msg")) {
		} else if (intent.getAction().equals("push.main.msg")
				) {
			String main = intent.getStringExtra("main");
			// The codes are: main 1004, alarm 1001, jiejing 1002, daohang 1003. The main action
			// also needs a non-null main extra.
			if (main != null && handler != null) {
				handler.sendEmptyMessage(1004);
			}
        }
		else if (intent.getAction().equals("push.tongji.msg")
				|| intent.getAction().equals("push.jiankong.msg")) {
		} else if (intent.getAction().equals("push.alarmmsg.msg")) {
			if (handler != null) {
				handler.sendEmptyMessage(1001);
			}
		}else if (intent.getAction().equals("push.jiejing.msg")) {
			if (handler != null) {
				handler.sendEmptyMessage(1002);
			}
		}
		else if (intent.getAction().equals("push.daohang.msg")) {
			if (handler != null) {
				handler.sendEmptyMessage(1003);
			}
		}
	}

	public static void registerReciver(Context con, GlobalBroadcast reciver,
			String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		// Overwrites the shared static Context, so setMessage on any instance uses the Context
		// from the most recent call.
		context = con;
		try {
			if (reciver != null) {
				context.registerReceiver(reciver, filter);
			}
		} catch (Exception ex) {

		}
	}

	public static void unRegisterReciver(Context con, GlobalBroadcast reciver) {
		try {
			if (reciver != null) {
				con.unregisterReceiver(reciver);
			}
		} catch (Exception ex) {

		}
	}


	public void setMessage(LinearLayout message) {
		this.message = message;
		if (message != null && context != null
				&& GlobalData.push_teralarms != null) {
			int count = GlobalData.push_teralarms.size();
			if (message != null && count > 0) {
				badgeview = BadgeViewUtils.showBadgeView(context, badgeview,
						message, count);
			} else {
				BadgeViewUtils.hideBadgeView(badgeview);
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	

}
