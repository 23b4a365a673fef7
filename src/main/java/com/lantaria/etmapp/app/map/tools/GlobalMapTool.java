/*
 * Static helpers for the map screens: scaling drawables into marker bitmaps, building the
 * multi-line info text for a vehicle's latest position or for one track point, choosing a vehicle
 * icon name from state and heading, parsing JSON into node beans with Gson, and loading terminal,
 * marker and fence lists into the shared static maps in GlobalData. getDrawableName runs
 * getIconState and then getVhcIcon, and both text builders end with getDiscriptionString for the
 * heading. getMapVhcShowmsg reads GlobalData.type and the current user or terminal id to pick its
 * display settings, so those globals must be set before it is called.
 */
package com.lantaria.etmapp.app.map.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Marker;
import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.AttentionBean;
import com.lantaria.etmapp.app.beans.BubbleBean;
import com.lantaria.etmapp.app.beans.ClientNodeBean;
import com.lantaria.etmapp.app.beans.FenceClientNodeBean;
import com.lantaria.etmapp.app.beans.FenceNodeBean;
import com.lantaria.etmapp.app.beans.GPSBean;
import com.lantaria.etmapp.app.beans.MarkerClientNodeBean;
import com.lantaria.etmapp.app.beans.MarkerNodeBean;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.TerminalNodeBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.BubbleDb;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.utils.HelpUtil;
import com.google.gson.Gson;

import java.util.Map;

public class GlobalMapTool {
	/** 
    * 将Drawable转化为Bitmap */ 
    public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable,int type) 
    {  
         // A bitmap with alpha is made only when the drawable is not opaque; opaque ones use the
         // smaller RGB_565 format. The intrinsic width and height must be positive, because
         // Bitmap.createBitmap throws on a zero or negative size.
         Bitmap bitmap =  Bitmap
                 .createBitmap(
                         drawable.getIntrinsicWidth(),
                         drawable.getIntrinsicHeight(),
                          drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                         : Bitmap.Config.RGB_565);
         Canvas canvas = new Canvas(bitmap);
         // Bounds must be set before draw, because a drawable draws into its current bounds and
         // would otherwise paint nothing or the wrong area.
         drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
         drawable.draw(canvas);
         Bitmap theBitm = null;
         // Type 0 doubles the image and any other value scales it by 1.2, so a 24x24 drawable
         // becomes 48x48 or about 29x29.
         if(type == 0)
        	 theBitm = bigDouble(bitmap,2.0f);
         else
        	 theBitm = bigDouble(bitmap,1.2f);
         return theBitm;
   }
    /**
	 * 通过Matrix放大图片
	 * @param b
	 * @param beishu
	 * @return
	 */
	public static Bitmap bigDouble(Bitmap b, float beishu) {
		int w = b.getWidth();
		int h = b.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(beishu, beishu); // 长和宽放大图片的倍数
		// The matrix scales both axes by the same factor, and filtering is on so that enlarged
		// icons are smoothed rather than blocky.
		Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
		return resizeBmp;
	}
	
	
	
	/**
	 * Builds the info text for a vehicle's latest position. Each BubbleBean flag equal to 0 turns
	 * its section on: time, oil, temperature, today's distance and total distance. State, speed,
	 * GPS validity, coordinates and heading are always written. Returns an empty string when ter
	 * is null.
	 */
	public static String getMapVhcShowmsg(Context context,TerminalBean ter,PositionBean pos)
	{
		String msg = "";
		BubbleBean bubbleBean = null;
		// Settings are looked up by user id when GlobalData.type is 1 and by terminal id when it
		// is 2.
		if(GlobalData.type == 1)
			bubbleBean = BubbleDb.getInterface("bubblebean").findGeRebSheZhiBeanById(GlobalData.user.getId());
		else if(GlobalData.type == 2)
			bubbleBean = BubbleDb.getInterface("bubblebean").findGeRebSheZhiBeanById(GlobalData.term.getId());
		if( ter != null )
		{
			if( bubbleBean.getShijian() == 0) {
				String showRevtime = pos.getRevtime().trim();
				msg += context.getString(R.string.ter_time)+":"+showRevtime+"\n";
			}
			String state = pos.getState();
				msg += context.getString(R.string.ter_state)+":"+state+"\n";
			
				
				msg += context.getString(R.string.ter_veo)+":"+HelpUtil.convertDoubleFix(pos.getVeo(),2)+"  ";
			if(bubbleBean.getYouliang() == 0)
			{
				msg += context.getString(R.string.ter_oil)+":";
				msg += HelpUtil.convertDoubleFix(pos.getOil(),2) + "/";
				msg += HelpUtil.convertDoubleFix(pos.getOil1(),2) + "/";
				msg += HelpUtil.convertDoubleFix(pos.getOil2(),2) + " ";
			}
			msg += " \n";
			msg += context.getString(R.string.ter_gpsstate)+":";
			if( pos.getAv() == 1 )
				msg += context.getString(R.string.ter_gpseffective) + "  ";
			else if(pos.getAv() == 0)
				msg += context.getString(R.string.ter_gpsinvalid)+ "  ";
			if(bubbleBean.getWendu() == 0)
			{
				msg += context.getString(R.string.ter_temp)+":";
				// 127及以上表示无温度数据
				if(pos.getTemperature() != null && pos.getTemperature() < 127)
				{
					msg += HelpUtil.convertDoubleFix(pos.getTemperature(),2)+ "  ";
				}
				else if(pos.getTemperature() != null && pos.getTemperature() >= 127)
					msg += "无"+ "  ";
				// The four extra sensors each add "/value" or "/无" to i_msg, and i_t counts the
				// sensors with no data.
				String i_msg = "";
				int i_t = 0;
				if(pos.getTemp1() != null && 
						!pos.getTemp1().equals("") &&
						pos.getTemp1() < 127)
				{
					i_msg += "/"+HelpUtil.convertDoubleFix(pos.getTemp1(),2)+ " ";
				}
				else {
					i_msg += "/无";
					i_t ++;
				}
				
				if(pos.getTemp2() != null && 
						!pos.getTemp2().equals("") &&
						pos.getTemp2() < 127)
				{
					i_msg += "/"+HelpUtil.convertDoubleFix(pos.getTemp2(),2);
				}
				else {
					i_msg += "/无";
					i_t ++;
				}
				
				if(pos.getTemp3() != null && 
						!pos.getTemp3().equals("") &&
						pos.getTemp3() < 127)
				{
					i_msg += "/"+HelpUtil.convertDoubleFix(pos.getTemp3(),2);
				}
				else {
					i_msg += "/无";
					i_t ++;
				}
				
				if(pos.getTemp4() != null && 
						!pos.getTemp4().equals("") &&
						pos.getTemp4() < 127)
				{
					i_msg += "/"+HelpUtil.convertDoubleFix(pos.getTemp4(),2)+"\n";
				}
				else {
					i_msg += "/无";
					i_t ++;
				}
				// 四路温度都无数据时不显示
				if(i_t != 4)
					msg += i_msg;
			}
			msg += "\n";
			if(bubbleBean.getLicheng() == 0)
			{
				msg += context.getString(R.string.ter_dis)+":";
				msg += HelpUtil.convertDoubleFix(pos.getTodaydis(),2)+  "  ";
			}
			if(bubbleBean.getYouliang() == 0)
			{
				msg += context.getString(R.string.ter_todayoil)+":"+ HelpUtil.convertDoubleFix(pos.getTodayoil(),2)+" ";
			}
			if(bubbleBean.getZonglicheng() == 0)
			{
				msg += context.getString(R.string.ter_totaldis)+":";
				msg += HelpUtil.convertDoubleFix(pos.getDis(),2);
				msg += "\n";
			}
			// When total distance is hidden but today's distance or oil was written, this adds the
			// line break that the total-distance branch would have added, so the coordinates start
			// on their own line.
			if(bubbleBean.getZonglicheng() == 1 && ( (bubbleBean.getYouliang() == 0)||bubbleBean.getLicheng() == 0 ) )
				msg += "\n";
			msg += context.getString(R.string.ter_latlng)+":";
			// The heading text depends on the speed after it is rounded to two places; a rounded
			// speed of 0 yields the stop text.
			String dirstr = getDiscriptionString(context,pos.getDir(),HelpUtil.convertDoubleFix(pos.getVeo(),2));
			msg += pos.getLat()+","+pos.getLng()+"  "+context.getString(R.string.ter_dir)+":"+dirstr;
		}
		return msg;
	}
	
	/**
	 * Builds the info text for one track point with a fixed layout: there are no per-user
	 * settings, every section is always written, and an address line ends the text. Oil shows the
	 * formatted oil value followed by the raw val, val1 and val2 fields. Temperatures are printed
	 * as they are, without two-place formatting.
	 */
	public static String getTrackShowmsg(Context context,TerminalBean ter,GPSBean gpsbean)
	{
		String msg = "";
		if( ter != null )
		{
			String showRevtime = gpsbean.getRecvtime().trim();
			msg += context.getString(R.string.ter_time)+":"+showRevtime+"\n";
			String state = gpsbean.getCstate();
			msg += context.getString(R.string.ter_state)+":"+state+"\n";
			msg += context.getString(R.string.ter_veo)+":"+HelpUtil.convertDoubleFix((double)gpsbean.getVeo(),2)+"  ";
			msg += context.getString(R.string.ter_oil)+":";
			msg += HelpUtil.convertDoubleFix((double)gpsbean.getOil(),2) + "/";
			msg += gpsbean.getVal() + "/";
			msg += gpsbean.getVal1() + "/";
			msg += gpsbean.getVal2();
			msg += " \n";
			
			msg += context.getString(R.string.ter_gpsstate)+":";
			if( gpsbean.getAv() == 1 )
				msg += context.getString(R.string.ter_gpseffective)+":" + "  ";
			else if(gpsbean.getAv() == 0)
				msg += context.getString(R.string.ter_gpsinvalid)+":" + "  ";
			msg += context.getString(R.string.ter_temp)+":";
			if(gpsbean.getTemperature() < 127)
			{
				msg += gpsbean.getTemperature()+ "  ";
			}
			else if(gpsbean.getTemperature() >= 127)
				msg += "无"+ "  ";
			String i_msg = "";
			int i_t = 0;
			if(gpsbean.getTemp1() < 127)
			{
				i_msg += "/"+gpsbean.getTemp1()+ " ";
			}
			else {
				i_msg += "/无";
				i_t ++;
			}
			
			if(gpsbean.getTemp2() < 127)
			{
				i_msg += "/"+gpsbean.getTemp2();
			}
			else {
				i_msg += "/无";
				i_t ++;
			}
			
			if(gpsbean.getTemp3() < 127)
			{
				i_msg += "/"+gpsbean.getTemp3();
			}
			else {
				i_msg += "/无";
				i_t ++;
			}
			
			if(gpsbean.getTemp4() < 127)
			{
				i_msg += "/"+gpsbean.getTemp4()+"\n";
			}
			else {
				i_msg += "/无\n";
				i_t ++;
			}
			// Only the fourth sensor's "/无\n" carries the line break, so when all four sensors
			// lack data a bare newline stands in for the dropped group.
			if(i_t != 4)
				msg += i_msg;
			else
				msg += "\n";
			msg += context.getString(R.string.ter_dis)+":";
			msg += HelpUtil.convertDoubleFix((double)gpsbean.getTodaydis(),2)+  "  ";
			msg += context.getString(R.string.ter_todayoil)+":"+ HelpUtil.convertDoubleFix((double)gpsbean.getTodayoil(),2)+" ";
			msg += context.getString(R.string.ter_totaldis)+":";
			msg += HelpUtil.convertDoubleFix((double)gpsbean.getDistance(),2) + "\n";
			msg += context.getString(R.string.ter_latlng)+":";
			String dirstr = getDiscriptionString(context,gpsbean.getDirect(),HelpUtil.convertDoubleFix(gpsbean.getVeo(),2));
			msg += gpsbean.getLat()+","+gpsbean.getLng()+"  "+context.getString(R.string.ter_dir)+":"+dirstr+"\n";
	
			String posinfo = context.getString(R.string.ter_address)+":";
			String address = gpsbean.getPosinfo().trim();
			msg += posinfo+address;
		}
		return msg;
	}
	
	/**
	 * 获取车辆图标名称
	 * 
	 * @param pt 车位置信息
	 * @return
	 */
	public static String getDrawableName(PositionBean pt) {
		// "gray_0" is returned if any exception is thrown during the lookup, and an invalid GPS
		// fix (av not 1) gives "av_0".
		String mt = "gray_0";
		try {
			int iconstate = 0;
			if (pt.getAv() == 1) {
				iconstate = getIconState(pt.getState(),HelpUtil.convertDoubleFix(pt.getVeo(),2));
				mt = getVhcIcon(iconstate, pt.getDir(), true);
			} else
				mt = "av_0";
		} catch (Exception ex) {
		}
		return mt;
	}
	/**
	 * 车辆图标
	 * @param state 图标状态
	 * @param direct 方向
	 * @return
	 */
	public static String getVhcIcon(int state, int direct, boolean isOnline) {
		String pngicon;
		// Integer division rounds the heading down to a multiple of 45; for example, 100 becomes
		// 90 and 359 becomes 315.
		int i = direct / 45;
		i = i * 45;
		// States above 200 are shifted down by 100; for example, 203 becomes 103, which matches no
		// case and falls to the red icon.
		if (state > 200)
			state -= 100;
		// An offline vehicle always gets the gray icon whatever its state; getDrawableName always
		// passes true here.
		if (isOnline) { /* 在线 */
			if (state == 0) /* 行驶 */
				pngicon = "green_"
						+ i;
			else if (state == 1) /* 停车 */
				pngicon = "red_" + i;
			else if (state == 2) /* 报警 */
				pngicon = "yellow_" + i;
			else if (state == 3) /* 超速报警 */
				pngicon = "pink_" + i;
			else if (state == 4)
				pngicon = "blue_" + i;
			else if (state == 5) /* 不在线 */
				pngicon = "gray_" + i;
			else if (state == 6) /* 长时间停车报警 */
				pngicon = "stopalarm";
			else
				/* 其他状态 */
				pngicon = "red_" + i;
		} else
			pngicon = "gray_" + i;
		return pngicon;
	}
	/**
	 * 计算设备状态
	 * @param state 状态描述
	 * @param veo 速度
	 * @return 状态码
	 */
	public static int getIconState(String state,double veo) {
		int s;
		if(state != null)
		{
			// The order of the checks matters. Offline text wins over any alarm, and "速报警" must be
			// tested before "报警" because overspeed text contains both, so code 3 would otherwise
			// never be produced. Without an alarm, a speed above 0.5 means moving (0), and 0.5 or
			// less means parked (1).
			if(state.contains("不在线")||state.contains("掉线"))
				s = 5;
			else if(state.contains("停车超时"))
				s = 6;
			else if(state.contains("速报警"))
				s = 3;
			else if(state.contains("报警"))
				s = 2;
			else if(veo>0.5)
				s = 0;
			else
				s = 1;
		}
		else
		{

			if(veo>0.5)
				s = 0;
			else
				s = 1;
		}

		return s;
	}
	
	/**
	 * 获取方位简述
	 * @param dir
	 * @param veo
	 * @return
	 */
	public static String getDiscriptionString(Context context,int dir,double veo)
	{
		String dirstr = "";
		// Exactly 0, 90, 180 and 270 map to the four main directions, and the open ranges between
		// them map to the diagonals. Any other value, such as 360 or a negative number, leaves the
		// text empty.
		if( veo > 0 )
		{
			if(dir == 0) 
				dirstr = context.getString(R.string.ter_north);
			else if(dir == 90) 
				dirstr = context.getString(R.string.ter_east);
			else if(dir > 0 && dir < 90) 
				dirstr = context.getString(R.string.ter_northeast);
			else if(dir == 180) 
				dirstr = context.getString(R.string.ter_south); /* 南 */
			else if(dir > 90 && dir < 180) 
				dirstr = context.getString(R.string.ter_southeast);
			else if(dir == 270) 
				dirstr = context.getString(R.string.ter_west);
			else if(dir > 180 && dir < 270) 
				dirstr = context.getString(R.string.ter_southwest);
			else if(dir > 270 && dir < 360) 
				dirstr = context.getString(R.string.ter_northwest);
		}
		else
			dirstr = context.getString(R.string.ter_stop);
		return dirstr;
	}
	
	
	/**
	 * json格式转对象
	 * @param json
	 * @return
	 */
	public static ClientNodeBean convertToClientNodeBean(String json)
	{
		// Each converter makes a new Gson and maps the JSON onto the bean's fields. Gson returns
		// null for null or empty input and throws JsonSyntaxException on malformed JSON; the same
		// holds for the converters below.
		ClientNodeBean cnb = null;
		Gson gson = new Gson();
		cnb = gson.fromJson(json, ClientNodeBean.class);
		return cnb;
	}
	/**
	 * json格式转对象
	 * @param json
	 * @return
	 */
	public static MarkerClientNodeBean convertToMarkerClientNodeBean(String json)
	{
		MarkerClientNodeBean cnb = null;
		Gson gson = new Gson();
		cnb = gson.fromJson(json, MarkerClientNodeBean.class);
		return cnb;
	}
	/**
	 * json格式转对象
	 * @param json
	 * @return
	 */
	public static FenceClientNodeBean convertToFenceClientNodeBean(String json)
	{
		FenceClientNodeBean cnb = null;
		Gson gson = new Gson();
		cnb = gson.fromJson(json, FenceClientNodeBean.class);
		return cnb;
	}
	
	/**
	 * json格式转对象
	 * @param json
	 * @return
	 */
	public static TerminalNodeBean convertToTerminalNodeBean(String json)
	{
		TerminalNodeBean tnb = null;
		Gson gson = new Gson();
		tnb = gson.fromJson(json, TerminalNodeBean.class);
		return tnb;
	}
	/**
	 * json格式转对象
	 * @param json
	 * @return
	 */
	public static MarkerNodeBean convertToMarkerNodeBean(String json)
	{
		MarkerNodeBean mnb = null;
		Gson gson = new Gson();
		mnb = gson.fromJson(json, MarkerNodeBean.class);
		return mnb;
	}
	
	/**
	 * json格式转对象
	 * @param json
	 * @return
	 */
	public static FenceNodeBean convertToFenceNodeBean(String json)
	{
		FenceNodeBean fnb = null;
		Gson gson = new Gson();
		fnb = gson.fromJson(json, FenceNodeBean.class);
		return fnb;
	}

	
	
	/**
	 * 对取得的终端列表进行处理
	 * @param cnb
	 * @param handler
	 */
	public static void ListTerminalNodeBean(ClientNodeBean cnb,Handler handler)
	{
		// For each non-null child, the client id and name are copied onto its terminal bean, which
		// is then stored in GlobalData.monitorTers under the terminal id, replacing any earlier
		// entry with that id. The terminal's last position is then requested, and the result is
		// delivered through the given handler.
		if( cnb != null ) 
		{
			if( cnb.getChildren() != null && cnb.getChildren().size() > 0 )
			{
				for( TerminalNodeBean tnb : cnb.getChildren() )
				{
						if( tnb != null )
						{
							TerminalBean ter = tnb.getTer();
							ter.setClientid(tnb.getClientid());
							ter.setClientname(tnb.getClientname());
							GlobalData.monitorTers.put(tnb.getTerid(), ter);
							EtmFactory.getJianKongInterface().getPositionlast(handler, tnb.getTerid(),2,"");
						}
				}
			}
		}
	}
	/**
	 * 解析得出关注车辆id串
	 * @param attentionbeans
	 */
	public static String ResolveAttentionTer(Map<Long, AttentionBean> attentionbeans)
	{
		// Joins the map's keys with commas in the map's own iteration order and skips null keys;
		// for example, keys 5 and 9 give "5,9", and a null or empty map gives "".
		String ids = "";
		if(attentionbeans != null && attentionbeans.size() > 0)
		{
			for( Long terid : attentionbeans.keySet() )
			{
				if(terid != null )
				{
					if( ids .equals( "" ) )
						ids += terid;  
					else
						ids += (","+terid);  
				}
			}
		}
		return ids;
	}
	
	/**
	 * Stores each non-null marker bean in GlobalData.markerbeans after copying the client id and
	 * name onto it, adds it to the map, and moves the camera to the first child's position. The
	 * counter also advances for null children, so when the first child is null the camera does not
	 * move.
	 */
	public static void ListMarkerNodeBean(Context context,AMap aMap,MarkerClientNodeBean mcnb)
	{
		if( mcnb != null ) 
		{
			if( mcnb.getChildren() != null && mcnb.getChildren().size() > 0 )
			{
				int i = 0;
				for( MarkerNodeBean mnb : mcnb.getChildren() )
				{
					if( mnb != null )
					{
							mnb.getMark().setClientid(mnb.getClientid());
							mnb.getMark().setClientname(mnb.getClientname());
							GlobalData.markerbeans.put(mnb.getMarkid(), mnb.getMark());
							Marker m = GaodeMapTool.addMarkerForMarker(context,aMap,mnb.getMark());
							if(i == 0)
								aMap.animateCamera(CameraUpdateFactory.changeLatLng(m.getPosition()));
					}
					i++;
				}
			}
		}
	}
	
	/**
	 * Stores each non-null fence in GlobalData.fencebeans under its fence id after copying the
	 * client id and name onto it. Returns the ids joined with commas in list order; for example,
	 * fences 3 and 7 give "3,7", and no children gives "".
	 */
	public static String ListFenceNodeBean(FenceClientNodeBean fcnb)
	{
		String ids = "";
		if( fcnb != null ) 
		{
			if( fcnb.getChildren() != null && fcnb.getChildren().size() > 0 )
			{
				for( FenceNodeBean fnb : fcnb.getChildren() )
				{
					if( fnb != null )
					{
							fnb.getFence().setClientid(fnb.getClientid());
							fnb.getFence().setClientname(fnb.getClientname());
							GlobalData.fencebeans.put(fnb.getFenceid(), fnb.getFence());
							if( ids .equals( "" ) )
								ids += fnb.getFenceid().toString();  
							else
								ids += (","+fnb.getFenceid().toString());  
					}
				}
			}
		}
		return ids;
	}
}
