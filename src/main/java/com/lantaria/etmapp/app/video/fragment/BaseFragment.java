/*
 * Base for these fragments: views are injected with xUtils, and one main-thread handler reacts to
 * network-failure and logout messages, then passes every message on to the subclass through
 * updateByHandler. One loading dialog is kept; it is shown by loading and closed by dismisssDialog
 * or onDestroy.
 */
package com.lantaria.etmapp.app.video.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.lantaria.etmapp.app.views.DialogUi;

import org.xutils.x;

public abstract class BaseFragment extends Fragment{
	
	/**
	 * Set in onCreateView so that onViewCreated injects again only when a subclass built its view
	 * without that method.
	 */
	private boolean injected = false;
	private Dialog dialog = null;
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// network failure
			case MessageCode.SERVER_NET_FAIL:
				dismisssDialog();
				ToastUtils.showToast(getActivity(), "网络异常，请检测网络");
				break;
			}
			// close the host activity
			if(msg.what == MessageCode.LOGIN_OUT){
				getActivity().finish();
			}
			// Every message reaches the subclass, including SERVER_NET_FAIL and LOGIN_OUT after
			// they are handled here.
			updateByHandler(msg);
		};
	};
	
	abstract void updateByHandler(Message msg);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		injected = true;
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!injected) {
			x.view().inject(this, this.getView());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the null call in onDestroy, which clears this callback.
		Common.setConfigCallback((WindowManager)getActivity()
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE));
	}
	
	public void loading(Context context,String content) {
		// Only the newest dialog is kept in the field, so dismisssDialog cancels that one.
		dialog = DialogUi.createLoadingDialog(context, content);
		dialog.show();
	}

	public void dismisssDialog() {
		if (dialog != null)
			dialog.cancel();
	}
	
	@Override
	public void onDestroy() {
		dismisssDialog();// 销毁时关闭还在显示的加载框
		Common.setConfigCallback(null);
		super.onDestroy();
	}
}
