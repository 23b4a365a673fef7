/*
 * Static helpers used across the app: turning server JSON and loosely typed maps into typed values
 * with fixed fallbacks, formatting, parsing and comparing date-time strings, and Android chores
 * such as dialogs, toasts, the keyboard, connectivity checks, notifications and saving bitmaps.
 * The class keeps no fields, so the methods can be called in any order, and each call creates its
 * own SimpleDateFormat. Most conversion and date helpers catch exceptions and return a default
 * ("", 0, -1, -100, null or the current time) instead of throwing, so callers must check for those
 * values. The notification helper is the one method that reads app-wide state, from GlobalData and
 * the settings database.
 */
package com.lantaria.etmapp.app.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.GeRenSheZhiBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.SheZhiDb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 帮助类
 */
@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
public class HelpUtil {

	
	
	/**
	 * 将网络数据转成JSONObject
	 * @param result
	 * @return
	 */
	public static JSONObject getJSONObject(String result){
		try
		{
			// Null, empty and whitespace-only input returns null without any parsing.
			if (result != null && result != "" && result.toString().trim().length() > 0)
			{
				JSONTokener jsonParser = new JSONTokener(result);
				if (jsonParser != null)
				{
					// nextValue returns whatever value the text starts with, so a top-level JSON
					// array makes this cast throw ClassCastException; the catch below turns that,
					// and any malformed text, into null.
					JSONObject objJson = (JSONObject) jsonParser.nextValue();
					if (objJson != null)
					{
						return objJson;
					}
					else
					{
						objJson = new JSONObject(result);
						return objJson;
					}
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 得到加载的对话框
	 * 
	 * @param context
	 * @param message
	 * @param title
	 * @return
	 */
	public static ProgressDialog InitProgressDialog(Context context,
			String message, String title) {
		// The dialog is returned without being shown, so the caller must call show() and later
		// dismiss(); being cancelable, the back key also closes it.
		ProgressDialog proDialog = new ProgressDialog(context);
		proDialog.setMessage(message);
		proDialog.setTitle(title);
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDialog.setCancelable(true);
		return proDialog;
	}
	
	
	 /**
     * 提示信息框
     * @param info 提示信息
     * @param context
     */
    public static void showDialog(String info, Context context) {
      // Single-button alert whose button only cancels the dialog and runs nothing else.
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(info)
       .setTitle("提示")
       .setNegativeButton("确定", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
           dialog.cancel();
         }
       });
      AlertDialog alert = builder.create();
      alert.show();
    }
	
	 /**
	  * 取消消息栏通知
	  * @param mNotificationManager
	  */
    public static void cancelNotification(NotificationManager mNotificationManager){
    	// Cancels every notification this app has posted, including the one
    	// showNotificationByParam posts under id 1.
    	if(mNotificationManager!=null){
    		mNotificationManager.cancelAll();
    	}
    }

	/**
	 * 关闭键盘
	 * 
	 * @param v
	 */
	public static void collapseSoftInputMethod(Context context, View v) {
		if (v != null) {
			// Hiding works through the view's window token, so any view attached to the current
			// window will do; a null view does nothing.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	 
	public static void showSoftInputMethod(Context context, View v) {
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0);
		}
	}

	/**
	 * 判断网络情况
	 * @param context 上下文
	 * @return false 表示没有网络 true 表示有网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		// 获得网络状态管理器
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when there is an active network that reports both isConnected() and
		// state CONNECTED; a missing service or no active network gives false.
		if (connectivityManager == null) {
			return false;
		} else {

			// 获取当前活动网络
			NetworkInfo net_info = connectivityManager.getActiveNetworkInfo();
			// 判断获得的网络状态是否是处于连接状态
			if (net_info != null && net_info.isConnected()
					&& net_info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
	
	// Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
	public static String convertToTime(long time){  
		String strtime = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		strtime = df.format(date);
		return strtime;
	}
	 // A null date gives "" rather than throwing.
	 public static String ConverDate(Date date,String format){   
	        String strdate = "";
	        SimpleDateFormat df = new SimpleDateFormat(format);
	       
	        if(date != null){
	        strdate = df.format(date);
	        }
	        return strdate;
	    }
	 
	 // Never returns null: null input, or text that does not parse with format, yields the current
	 // time, so callers cannot tell a failure from "now".
	 public static Date ConverToDate(String date,String format){   
	        Date date1;
	        SimpleDateFormat df = new SimpleDateFormat(format);
	       
	        if(date != null){
	        	try{
	        		 date1 = df.parse(date);
	        	}catch( ParseException ex){
	        		date1 = new Date();
	        	}
	        	
	        }else{
	        	date1 = new Date();
	        }
	        return date1;
	    }
	 // Parsing and re-formatting with the same pattern normalises the text, e.g. "9:5" with
	 // "HH:mm" becomes "09:05"; blank or unparsable input gives "".
	 public static String ConverStrDate(String date,String format){   
	        String strdate = "";
	        SimpleDateFormat df = new SimpleDateFormat(format);
	       
	        if(date != null&&date.trim().length()>0){
	        	try{
	        		strdate = df.format(df.parse(date));
	        	 }catch( ParseException ex ){   }
	        }
	        return strdate;
	    }
	// Same as convertToTime, but with a pattern chosen by the caller.
	public static String convertTime(long time,String format){  
		String strtime = "";
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = new Date(time);
		strtime = df.format(date);
		return strtime;
	}
	 // Makes a blocking HTTP request on the calling thread; returns null for a malformed URL, an
	 // I/O error, or data BitmapFactory cannot decode.
	 public static Bitmap returnBitMap(String url){
	        URL myFileUrl = null;
	        Bitmap bitmap = null;

	        try {
	            myFileUrl = new URL(url);
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	            return bitmap;
	        }
	        try {
	            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
	            conn.setDoInput(true);
	            conn.connect();
	            InputStream is = conn.getInputStream();
	            bitmap = BitmapFactory.decodeStream(is);
	            is.close();

	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return bitmap;
	    }

	
	
	/**
	 * 显示通知 
	 * @param con 上下文
	 * @param intentClass 点击后显示页面
	 * @param title 标题
	 * @param content 内容
	 * @param time 时间
	 */
	public static void showNotificationByParam(Context con,Class<?> intentClass, String title,String content,String time)
	{
		
		
		GeRenSheZhiBean geRenSheZhiBean = new GeRenSheZhiBean();
		if (geRenSheZhiBean == null) {
			geRenSheZhiBean = new GeRenSheZhiBean(GlobalData.user.getId(), 15, 0, 0, 0, 0, 0);
			SheZhiDb.getInterface("gerenshezhibean").saveSheZhi(geRenSheZhiBean);
		}
		// The settings row is looked up by the user's id when GlobalData.type is 1, otherwise by
		// GlobalData.term's id; its info value decides how the notification alerts.
		geRenSheZhiBean =SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(GlobalData.type==1?GlobalData.user.getId():GlobalData.term.getId());
		
		
		String serviceName = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) con.getSystemService(serviceName);
		int icon = R.drawable.gps;
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		 
		   // The notification disappears from the status bar once tapped.
		   notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// info 0 plays the default sound, 1 shows it silently, 2 returns before anything is
		// posted; any other value behaves like 1.
		if(geRenSheZhiBean.getInfo()==0){
		 
		   notification.defaults = Notification.DEFAULT_SOUND;
		} else if(geRenSheZhiBean.getInfo()==1){
			
		   
		}else if(geRenSheZhiBean.getInfo()==2){
			return;
		} 
		Context context = con;
	 
		CharSequence contentTitle = content;
		CharSequence contentText = time;
		// Tapping opens intentClass; SINGLE_TOP together with NEW_TASK reuses an instance already
		// on top instead of stacking another.
		Intent notificationIntent = new Intent(con, intentClass);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
		| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(con, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// A fixed id means each call replaces the previous notification rather than adding a new
		// one.
		final int HELLO_ID = 1;
		
		mNotificationManager.notify(HELLO_ID, notification);
	}
	
	
	/**
	 * 弹出提示 长时
	 * @param context
	 * @param content
	 */
	public static void makeText(Context context,String content){
		// Long-duration toast; unlike ToastUtils.showToast, a null content is passed straight to
		// Toast.
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	
 
	/**
	 * 计算里程
	 * @param startTotalDis
	 * @param endTotalDis
	 * @return
	 */
	public static Double calculateDis(String startTotalDis,String endTotalDis){
		Double dis = 0.0;
		try{
			// Spaces are stripped first, so "1 234.5" parses as 1234.5; null or non-numeric input
			// leaves the result at 0.0. Example: "100.5" and "103.256" give 2.756, rounded half-up
			// to 2.76; a smaller end gives a negative value.
			Double start = Double.parseDouble(startTotalDis.replace(" ", ""));
			Double end   = Double.parseDouble(endTotalDis.replace(" ",""));
			dis = end-start;
			dis = BigDecimal.valueOf(dis).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}catch(Exception e){}
		return dis;
	} 

	 
	
	/**
	 * 计算里程
	 * @param startTotalDis
	 * @param endTotalDis
	 * @return
	 */
	public static Double calculateDis(Double startTotalDis,Double endTotalDis){
		Double dis=0.0;
		try{ 
			// A null argument fails on unboxing and is caught, giving 0.0; BigDecimal.valueOf goes
			// through Double.toString, so 2.675 stays 2.675 and rounds to 2.68.
			dis = endTotalDis-startTotalDis;
			dis = BigDecimal.valueOf(dis).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}catch(Exception e){}
		return dis;
	} 
	
	
	/**
	 * 计算工作时常
	 * @param signintime 签到时间 字符串
	 * @param signouttime 签退时间 字符串
	 * @return  工作时常
	 */
	public static int workLong(Context context,String signintime,String signouttime){
		int dm = 0;
		String[] nArr = signouttime.split(":");
		// Converts "HH:mm" to minutes since midnight: "17:45" is 1065 and "08:30" is 510, giving
		// 555. Only signintime is trimmed, nothing is caught so malformed text throws, and a span
		// across midnight comes out negative.
		int nm = Integer.parseInt(nArr[0])*60+Integer.parseInt(nArr[1]);
		String[] iArr=signintime.trim().split(":");
		int im = Integer.parseInt(iArr[0])*60+Integer.parseInt(iArr[1]);
		dm = nm-im;
		return dm;
	}
	
	/**
	 * 校验签到签退时间
	 * @param context 上下文
	 * @param signintime 签到时间
	 * @param signouttime 签退时间
	 * @return true 有效 false 无效
	 */
	public static boolean checkSignTime(Context context,String signintime,String signouttime){
		boolean boo = false;
		try
		{
		String[] nArr = signouttime.split(":");
		int nm = Integer.parseInt(nArr[0])*60+Integer.parseInt(nArr[1]);
		String[] iArr=signintime.trim().split(":");
		int im = Integer.parseInt(iArr[0])*60+Integer.parseInt(iArr[1]);
		int dm = nm-im;
		// True only when sign-out is strictly later; equal or reversed times and any parse error
		// give false.
		if(dm>0)boo = true;
		}
		catch(Exception e)
		{
			
		}
		return boo;
	}
	 
	/**
	 * 比较时间 当前时间大 返回1 小返回-1 相等返回0
	 * @param date
	 * @return
	 */
	public static int compareTo(Date date){
		// Date.compareTo yields -1, 0 or 1; a null date throws.
		int i = new Date().compareTo(date);
		return i;
	}
	
	/**
	 * 判断结束和开始的时间 大小 结束时间如果大于开始时间 返回1
	 * @param startdate
	 * @param enddate
	 * @return
	 */
	public static int compareTo(String startdate,String enddate){
		int i = -100;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			// End is compared against start, so 1 means end is later; -100 stays as the result
			// when either string fails to parse, distinct from -1, 0 and 1.
			i = df.parse(enddate).compareTo(df.parse(startdate));
		}
		catch(ParseException e){}
		return i;
	}
	
	/**
	 * 比较时间， 返回-1 可交互
	 * @param date
	 * @return
	 */
	public static int compareTo(String date){
		int i = -100;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			// -1 means the given time is still in the future; -100 on a parse failure.
			i = new Date().compareTo(df.parse(date));
		}
		catch(ParseException e){}
		return i;
	}
	
	
	/**
	 * 比较时间， 返回-1 可交互
	 * @param date
	 * @param hour
	 * @return
	 */
	public static int compareTo(String date,int hour){
		int i = -100;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			Date d = df.parse(date);
			Calendar cd = Calendar.getInstance();
			cd.setTime(d);
			// Shifts the date by hour hours (negative moves back, Calendar handles day rollover),
			// so -1 means now is earlier than date plus hour hours.
			cd.add(Calendar.HOUR_OF_DAY, hour);
			cd.getTime();
			i =  new Date().compareTo(cd.getTime());
			
		}
		catch(ParseException e){}
		return i;
	}
	
	
	/**
	 * 获取时间差
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public static String calculateToTime(String starttime,String endtime){
		String time="";
		Long h=0L;
		Long m=0L;
		Long s=0L;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
		Date stime = df.parse(starttime);
		Date dtime = df.parse(endtime);
			Long s1 = stime.getTime();
			// Difference in whole seconds: 3725 s splits into 1 h, 2 min, 5 s and gives "1:2:5",
			// with no zero padding; a zero or negative difference or a parse failure gives "".
			Long diff = (dtime.getTime()-s1)/1000;
			if(diff>0){
				h= diff/3600;
				diff = diff%3600;
				m = diff/60;
				s = diff%60;
				time += h+":";
				time += m+":";
				time += s;
			}
		}catch(Exception e){}
		return time;
	}

	public static String formatTime(Long millis){
		String time="";
		Long h=0L;
		Long m=0L;
		Long s=0L;
		try
		{
		 
			// Same split starting from milliseconds: 3725000 gives "1:2:5"; null or non-positive
			// input gives "".
			if(millis>0){
				Long s1 = millis/1000;
				h= s1/3600;
				s1 = s1%3600;
				m = s1/60;
				s = s1%60;
				time += h+":";
				time += m+":";
				time += s;
			}
		}catch(Exception e){}
		return time;
	}
	
	public static String addCurrdateDay(Date date, int day){
		String currdate = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			Calendar cd = Calendar.getInstance();
			cd.setTime(date);
			// Adds days on the calendar date field, keeping the time of day; a negative day moves
			// back, and a null date gives "".
			cd.add(Calendar.DATE,day);
			currdate = df.format(cd.getTime()); 
			
		}catch(Exception e){}
		return currdate;
	}
	public static String addCurrdateDay(Date date, int day, String format){
		String currdate = "";
		SimpleDateFormat df = new SimpleDateFormat(format);
		try{
			Calendar cd = Calendar.getInstance();
			// Same as the overload above but formatted with the caller's pattern.
			cd.setTime(date);
			cd.add(Calendar.DATE,day);
			currdate = df.format(cd.getTime()); 
			
		}catch(Exception e){}
		return currdate;
	}
		
	
	public static String addorsubCurrdateDay(String date, int day, String format){
		String currdate = "";
		SimpleDateFormat df = new SimpleDateFormat(format);
		try{
			// The input must match format; the result is written back in that same format, and
			// unparsable input gives "".
			Date d = df.parse(date);
			Calendar cd = Calendar.getInstance();
			cd.setTime(d);
			cd.add(Calendar.DATE,day);
			d = cd.getTime(); 
			currdate = df.format(d);
		}catch(Exception e){}
		return currdate;
	}
	
	public static String getIMEI(Context context){
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The identifier can be null where the device offers none.
		String imei = telephonyManager.getDeviceId();
		return imei;
	}
	public static String parseTxt(String content){
		
		// Each CR or LF found is replaced everywhere in content with "<br>", so "a\r\nb" becomes
		// "a<br><br>b". The matcher scans a copy stripped of spaces and two literal strings; since
		// replacements apply to the original content, the copy only decides which characters are
		// found.
		Pattern p =Pattern.compile("[\\n\\r]");   
	    Matcher matcher = p.matcher(   
	    content.replace("//p{Punct}", "").replace("//pP", "").replace(" ", "") ); 
	   
	   
		while(matcher.find()) {
		 
	    	content = content.replace(matcher.group(), "<br>");
	    	 
		}
		return content; 
	}
	public static String parseTxt2(String content){
		
		// Removes every CR and LF, joining lines: "a\r\nb" becomes "ab".
		Pattern p =Pattern.compile("[\\n\\r]");   
	    Matcher matcher = p.matcher(   
	    content);   
	    
		while(matcher.find()) {
		 
	    	content = content.replace(matcher.group(), "");
	    	 
		}
		return content; 
	}
	public static String parseTxtEnter(String content){
		
		// Each "<br>" becomes "\n", so "a<br><br>b" becomes "a\n\nb"; the CR removed by parseTxt
		// is not restored.
		Pattern p =Pattern.compile("<br>");   
	    Matcher matcher = p.matcher(   
	    content);   
	    
		while(matcher.find()) {
		 
	    	content = content.replace(matcher.group(),"\n");
	    	 
		}
		return content; 
	}
	
	
	
	public static String  convertStrKey(JSONObject json,String key){
		// A missing key or wrong type returns "" instead of throwing; getString turns non-string
		// values into text, e.g. the number 5 into "5".
		String paramkey="";
		try{
			paramkey = json.getString(key);
		}catch(Exception e){}
		return paramkey;
	}
	
	
	public static Integer  convertIntKey(JSONObject json,String key){
		// Defaults to -1, which cannot be told apart from a stored -1; the overload below lets the
		// caller choose the fallback.
		Integer paramkey=-1;
		try{
			paramkey = json.getInt(key);
		}catch(Exception e){}
		return paramkey;
	}
	public static Integer  convertIntKey(JSONObject json,String key,int defaultValue){
		Integer paramkey=defaultValue;
		try{
			paramkey = json.getInt(key);
		}catch(Exception e){}
		return paramkey;
	}
	public static boolean  convertBooleanKey(JSONObject json,String key){
		boolean paramkey=false;
		try{
			// Missing or non-boolean values give false.
			paramkey = json.getBoolean(key);
		}catch(Exception e){}
		return paramkey;
	}
	public static Double  convertDoubleKey(JSONObject json,String key){
		Double paramkey=0.0;
		try{
			// The value is rounded half-up to two decimals through convertDoubleFix; failures give
			// 0.0.
			paramkey = json.getDouble(key);
			paramkey = convertDoubleFix(paramkey, 2);
		}catch(Exception e){
			
		}
		return paramkey;
	}
	
	
	public static  String  convertMapStrKey(Map<String,Object> map,String key){
		String paramkey="";
		try{
			// A missing key or null value throws on toString and is caught, giving "".
			paramkey = map.get(key).toString();
		}catch(Exception e){}
		return paramkey;
	}
	public static  Date  convertMapDateKey(Map<String,Object> map,String key){
		Date paramkey=null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			// The value's text must be "yyyy-MM-dd HH:mm:ss"; otherwise null is returned.
			paramkey = df.parse(map.get(key).toString());
		}catch(Exception e){}
		return paramkey;
	}
	
	
	
	public static Long  convertMapLongKey(Map<String,Object> map,String key){
		Long paramkey=0L;
		try{
			// Parses the value's text, so "12.0" fails and returns 0.
			paramkey = Long.parseLong(map.get(key).toString());
		}catch(Exception e){}
		return paramkey;
	}
	
	
	public static Double  convertMapDoubleKey(Map<String,Object> map,String key){
		Double paramkey=0.0;
		try{
			// Missing or non-numeric values give 0.0.
			paramkey = Double.parseDouble(map.get(key).toString());
		}catch(Exception e){}
		return paramkey;
	}
	
	public static Double  convertDoubleFix(Double  value,int scale){
		Double paramkey=0.0;
		try{
			// new BigDecimal(double) takes the exact binary value, so 2.675, stored slightly
			// below, rounds to 2.67 here, unlike calculateDis; null, NaN or infinite input gives
			// 0.0.
			paramkey = new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		}catch(Exception e){}
		return paramkey;
	}
	
	public static float  convertFloatFix(float  value,int scale){
		float paramkey=0.0F;
		try{
			// The float is widened to its exact double value before rounding; NaN or infinity
			// gives 0.0F.
			paramkey = new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
		}catch(Exception e){}
		return paramkey;
	}
	
	
	public static Double  convertMapDouble2Key(Map<String,Object> map,String key){
		Double  paramkey=0.0;
		try{
			// Parses the value's text and rounds it to two decimals with the exact-value
			// BigDecimal constructor; failures give 0.0.
			paramkey = Double.parseDouble(map.get(key).toString());
			paramkey = new BigDecimal(paramkey).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}catch(Exception e){}
		return paramkey;
	}
	
	public static Integer  convertMapIntKey(Map<String,Object> map,String key){
		Integer paramkey=-1;
		try{
			// Defaults to -1; text such as "3.0" does not parse as an integer.
			paramkey = Integer.parseInt(map.get(key).toString());
		}catch(Exception e){}
		return paramkey;
	}
	
	public static boolean  convertMapBooleanKey(Map<String,Object> map,String key){
		boolean paramkey=false;
		try{
			// parseBoolean only gives true for "true" in any case; a missing key is caught and
			// gives false.
			paramkey = Boolean.parseBoolean(map.get(key).toString());
		}catch(Exception e){}
		return paramkey;
	}
	
	
	
	public static Long  convertToLong(String key){
		Long paramkey = 0L;
		try{
			// Null or non-integer text gives 0.
			paramkey = Long.parseLong(key);
		}catch(Exception e){}
		return paramkey;
	}
	
	/**
	 * 保存bitmap为文件
	 * @param bitmap
	 * @param dirPath
	 * @param photoname
	 * @return
	 */
	public static String savephoto(Bitmap bitmap ,String dirPath,String photoname) {
		 String imgpath="";
		 
		FileOutputStream fos = null;
		
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		 
		
		
		// Plain concatenation, so dirPath must end with a separator: "dir/" + "a.png" gives
		// "dir/a.png".
		imgpath  = dirPath + photoname;
		
		try {
			File isexists = new File(imgpath);
			// An existing file is kept as it is, not overwritten, and its path is returned.
			if (!isexists.exists()) {
				   
						try {
							
							fos = new FileOutputStream(imgpath);
							if (null != fos) {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);
								}
						} catch (FileNotFoundException e) {
							
							e.printStackTrace();
						}finally{
							if (fos != null) {
								try {
									// Flushing and closing in finally releases the stream even if
									// compress fails.
									fos.flush();
									fos.close();
								} catch (IOException ioEx) {
									
									ioEx.printStackTrace();
								}
							}
						}
						
						 
				}
				
				
			} catch (Exception e) {
				// Any other exception returns the path without the existence check below.
				return imgpath;
			}
			
		
		
		try{
		File cf = new File(imgpath);
		// Returns "" when no file exists at the path, so callers should test for an empty string.
		if( !cf.exists() ){
			imgpath="";
		}
		}catch(Exception e){
			
		}
		
		return  imgpath;
	}
	
	
	/**
	 * 判断服务是否运行
	 * @param context
	 * @param servicename
	 * @return
	 */
	public static boolean isServiceRun(Context context,String servicename){
		boolean isrun = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are examined, matched on their fully qualified class
		// name; a service beyond those 30 reports false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			
			if (info.service.getClassName().equals(servicename)) { 
				isrun = true;
				break;
			}
		}
		return isrun;
	}
	
	
}
