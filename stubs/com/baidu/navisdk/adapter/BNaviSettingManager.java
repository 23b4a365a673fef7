// 替身 (stand-in): 百度导航 SDK 不可得, 只实现本应用调用的成员.
package com.baidu.navisdk.adapter;

// 文字导航界面没有路况条和语音: 这些设置不改变什么
public class BNaviSettingManager {
	public static void setShowTotalRoadConditionBar(int mode) {
	}

	public static void setVoiceMode(int mode) {
	}

	public static void setRealRoadCondition(int mode) {
	}
}
