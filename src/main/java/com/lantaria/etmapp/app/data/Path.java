/*
 * Holds the server URLs the app calls, each built from a base of scheme, host and port 8089.
 * PROVINCES and SERVERPATH are final and fixed at class load from GLOBALSERVER. GLOBALSERVER comes
 * from the etm.server system property or, if that is not set, from the built-in default. The other
 * URLs start from the same base and are rebuilt by setServerip once a platform host is known.
 */
package com.lantaria.etmapp.app.data;

public class Path {
	public static String serverip = "";
	public static String GLOBALSERVER = System.getProperty("etm.server", "http://203.0.113.10:8089/"); 
	public static String SERVER_ = "http://203.0.113.10:8089/";
	public static String SERVER = "";
	public static final String PROVINCES = GLOBALSERVER
			+ "etm/server/region/province.action";
    public static final String SERVERPATH = GLOBALSERVER + "etm/manager/etm/public/slist.action";
	public static String SHOUYE = GLOBALSERVER + "etmgps/mobile/index.html?type=android";
	public static String LOGIN = GLOBALSERVER + "etmapi/login/api.action";
	public static String CLIENTTREE = GLOBALSERVER + "etmgps/mobile/client/client.html?type=android";
	public static String VIDEOCLIENTTREE = GLOBALSERVER + "etmgps/mobile/client/video_client.html?type=android";
	public static String MINGLING = GLOBALSERVER + "etmgps/mobile/mingling/mingling.html";
	public static String LIULIANGCARD = GLOBALSERVER +  "etmgps/mobile/liuliangka/simx_ter.html";
	public static String WEIZHANG = GLOBALSERVER +  "etmgps/mobile/weizhang/chaxun_weizhang.html";
	public static String REPORT = GLOBALSERVER+"etmgps/mobile/tongji/mobReport_main.html";
	public static String JIANKONG = GLOBALSERVER+"etmapi/monitor/api.action";
	public static String MANAGE = GLOBALSERVER+"etmapi/manage/api.action";//平台管理获取
	public static String UPLOADPUSHID = GLOBALSERVER+"etmapi/server/api.action";//上传推送Id的口
	public static String POSITION = GLOBALSERVER+"etmapi/location/api.action";
	public static String getServerip() {
		return serverip;
	}
	public static void setServerip(String serverip) {
		if(serverip.equals("")&&GlobalData.type!=0)
		{
			if(GlobalData.type==1&&GlobalData.user!=null)
			{
				serverip = GlobalData.user.getServerip();
			}
			else if(GlobalData.type==2&&GlobalData.term!=null)
			{
				serverip = GlobalData.term.getServerip();
			}
		}
		// The host is stored even when it is empty, so getServerip returns an empty string when no
		// fallback applied.
		Path.serverip = serverip;
		if(!Path.serverip.equals(""))
		{
			SERVER = "http://"+serverip+":8089/";
			SHOUYE = SERVER + "etmgps/mobile/index.html?type=android";
			LOGIN = SERVER + "etmapi/login/api.action";
			CLIENTTREE = SERVER + "etmgps/mobile/client/client.html?type=android";
			VIDEOCLIENTTREE = SERVER + "etmgps/mobile/client/video_client.html?type=android";
			MINGLING = SERVER + "etmgps/mobile/mingling/mingling.html";
			LIULIANGCARD = SERVER +  "etmgps/mobile/liuliangka/simx_ter.html";
			WEIZHANG = SERVER +  "etmgps/mobile/weizhang/chaxun_weizhang.html";
			REPORT = SERVER+"etmgps/mobile/tongji/mobReport_main.html";
			JIANKONG = SERVER+"etmapi/monitor/api.action";
			MANAGE = SERVER+"etmapi/manage/api.action";//平台管理获取
			UPLOADPUSHID = SERVER+"etmapi/server/api.action";//上传推送Id的口
		}
	}
	
}
