/*
 * Application subclass whose onCreate calls x.Ext.init, so that x.view().inject, which activities
 * call in their own onCreate, has the application available.
 */
package com.lantaria.etmapp.app.global;

import org.xutils.x;

import android.app.Application;

/**
 * 应用入口: 初始化xUtils
 */
public class EtmApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}
}
