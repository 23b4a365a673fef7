/*
 * Integer codes for the outcomes of network and app operations, each built as a multiple of 10000
 * plus an offset inside its group. Codes on 10000 * 100 cover server, province, push id, terminal
 * and position requests. Codes on 10000 * 200 cover login, and codes on 10000 * 300 cover
 * monitoring, fences, attention, refresh and track playback.
 */
package com.lantaria.etmapp.app.code;

/**
 * A success code and its matching failure code differ by 1. For example, SERVER_NET_FAIL is
 * 1000001, PROVINCE_SUCESS is 1000200 and PROVINCE_FAIL is 1000201, while LOGIN_FAIL is 2000201
 * and TRACK_FAIL is 3000031. No two constants share a value, so they can all be handled in one
 * switch.
 */
public class MessageCode {
	/*
	 * 
	 * 网络异常
	 */
	public static final int SERVER_NET_FAIL = 10000 * 100 + 1;
	/*
	 * 
	 * 获取省份成功
	 */
	public static final int PROVINCE_SUCESS = 10000 * 100 + 200;
	/*
	 * 
	 * 获取省份失败
	 */
	public static final int PROVINCE_FAIL = 10000 * 100 + 201;
	/*
	 * 
	 * 获取平台成功
	 */
	public static final int SERVER_SUCESS = 10000 * 100 + 100;
	/*
	 * 
	 * 获取平台失败
	 */
	public static final int SERVER_FAIL = 10000 * 100 + 101;
	/*
	 * 
	 * 上传推送ID成功
	 */
	public static final int UPLOADPUSHID_SUCESS = 10000 * 100 + 400;
	/*
	 * 
	 * 上传推送ID失败
	 */
	public static final int UPLOADPUSHID_FAIL = 10000 * 100 + 401;
	/*
	 * 
	 * 获取终端成功
	 */
	public static final int GETTER_SUCESS = 10000 * 100 + 500;
	/*
	 * 
	 * 获取终端失败
	 */
	public static final int GETTER_FAIL = 10000 * 100 + 501;
	/*
	 * 
	 * 获取位置成功
	 */
	public static final int POSITION_SUCESS = 10000 * 100 + 600;
	/*
	 * 
	 * 获取位置失败
	 */
	public static final int POSITION_FAIL = 10000 * 100 + 601;
	/*
	 * 
	 * 登录成功
	 */
	public static final int LOGIN_SUCESS = 10000 * 200 + 200;
	/*
	 * 
	 * 登录失败
	 */
	public static final int LOGIN_FAIL = 10000 * 200 + 201;
	/*
	 * 
	 * 退出登录
	 */
	public static final int LOGIN_OUT = 10000 * 200 + 100;
	/*
	 * 
	 * 终端登录成功
	 */
	public static final int TERLOGIN_SUCESS = 10000 * 200 + 300;
	/*
	 * 
	 * 监控信息获取成功
	 */
	public static final int JIANKONG_SUCCESS = 10000 * 300 + 10;
	/*
	 * 
	 * 监控信息获取失败
	 */
	public static final int JIANKONG_FAIL = 10000 * 300 + 11;
	/*
	 * 
	 * 电子围栏获取成功
	 */
	public static final int FENCELATLNG_SUCCESS = 10000 * 300 + 20;
	/*
	 * 
	 * 电子围栏获取失败
	 */
	public static final int FENCELATLNG_FAIL = 10000 * 300 + 21;
	/**
	 * 关注
	 */
	public static final int ATTENTION_SUCCESS =  10000 * 300 + 51;
	/**
	 * 添加关注成功
	 */
	public static final int ATTENTIONADD_SUCCESS =  10000 * 300 + 52;
	/**
	 * 删除关注成功
	 */
	public static final int ATTENTIONDEL_SUCCESS =  10000 * 300 + 53;
	/**
	 * 刷新成功
	 */
	public static final int REFRESH_SUCCESS =  10000 * 300 + 40;
	/*
	 * 
	 * 轨迹回放成功
	 */
	public static final int TRACK_SUCCESS = 10000 * 300 + 30;
	/*
	 * 
	 * 轨迹回放失败
	 */
	public static final int TRACK_FAIL = 10000 * 300 + 31;
}
