package com.lantaria.etmapp;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * 宿主: 像 Android 那样, loadUrl("javascript:...") 只在当前页面运行脚本, getUrl() 仍是当前页面
 * (Robolectric 的 ShadowWebView 把脚本当成新页面). 在 robolectric.properties 里注册
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		// Read the page before super.loadUrl replaces it; for a javascript: URL it is put back so
		// getUrl stays on that page.
		String page = getUrl();
		super.loadUrl(url, headers);
		if (url.startsWith("javascript:"))
			ReflectionHelpers.setField(this, "originalUrl", page);
	}
}
