/*
 * Loads the anogs and game native libraries when the class is first used, and exposes their entry
 * points as static native methods.
 */
package com.sysaro.msdk.thirdSdk.ace;

public class Game {
	static {
		System.loadLibrary("anogs");
		System.loadLibrary("game");

	}

	public static native int onPause();

	public static native int onResume();

	public static native void InitAnoSDK(int gameId, String gameKey);

	public static native void OnLogin(int loginType, String uid);

	public static native void AnoSDKIoctl(int cmd, String arg);

	public static native byte[] AnoSDKGetReportData();

	public static native byte[] AnoSDKGetReportData2();


}
