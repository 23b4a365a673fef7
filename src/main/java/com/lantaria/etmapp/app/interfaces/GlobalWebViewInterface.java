/*
 * Lets JavaScript in a WebView set the text of a native title TextView, posting the change to the
 * UI thread.
 */
package com.lantaria.etmapp.app.interfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import org.xutils.x;

public class GlobalWebViewInterface {

    private Context context;
    private TextView title;

    public GlobalWebViewInterface(Context context_, TextView title_) {
        context = context_;
        title = title_;
    }

    @JavascriptInterface
    public void hrefPage(final String text) {
        // A null title makes hrefPage do nothing, because the check runs before anything is
        // posted.
        if (null != title) {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    title.setText(text);
                }
            });
        }
    }
}
