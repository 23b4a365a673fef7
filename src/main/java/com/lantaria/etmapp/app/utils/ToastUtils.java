/*
 * Shows toasts, doing nothing when the message is null.
 */
package com.lantaria.etmapp.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	
	/**
	 * 显示提示，msg为null时不显示
	 */
	   public static void showToast(Context context, String msg, boolean isLong) {
	        if (msg != null) {
	            if (isLong) {
	                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	            } else {
	                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	            }
	        }
	    }

	    public static void showToast(Context context, String msg) {
	        // Uses the short toast duration.
	        showToast(context, msg, false);
	    }
		
}
