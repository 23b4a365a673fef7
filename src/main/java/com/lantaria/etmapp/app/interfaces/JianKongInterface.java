package com.lantaria.etmapp.app.interfaces;

import android.os.Handler;

import com.amap.api.maps.model.LatLng;

/**
 * 监控
 */
public interface JianKongInterface {

    //获取车辆最新位置
    void getPositionlast(Handler hd, Long ids, int type, String group);

    //刷新车辆最新位置
    void getRefreshPositionlast(Handler hd, String ids, String timestamp);

    //获取车辆终端的基本信息
    void getTerminalByTerminalId(Handler hd, String terminalid);

    //获取历史轨迹消息
    void getGPS(Handler hd, Long tid, int type, int ftype, int fternext, String time, boolean isInvalid, boolean isPark);

    //通过经纬度地址获取地址位置
    void getPositionBit(Handler hd, LatLng latlng);

    //获取电子围栏的点
    void getFenceLatlng(Handler hd, String fenceids);

    //关注车辆的操作
    void AddAttentionTer(Handler hd, String ids);

    //取消关注车辆的操作
    void DelAttentionTer(Handler hd, String ids);

    //获取监管员已关注的车辆.
    void getAttentionTer(Handler hd);

}
