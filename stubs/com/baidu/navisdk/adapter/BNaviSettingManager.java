// 替身 (stand-in): 百度导航 SDK 不可得, 只实现本应用调用的成员.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
	private static int showTotalRoadConditionBar;
	private static int voiceMode;
	private static int realRoadCondition;

	public static void setShowTotalRoadConditionBar(int mode) {
		showTotalRoadConditionBar = mode;
	}

	public static void setVoiceMode(int mode) {
		voiceMode = mode;
	}

	public static void setRealRoadCondition(int mode) {
		realRoadCondition = mode;
	}
}
