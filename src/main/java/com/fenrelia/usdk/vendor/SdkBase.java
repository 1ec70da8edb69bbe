/*
 * Base class for SDK adapters in a Unity Android game. Activity lifecycle calls arrive through
 * final on* methods, and each one forwards to a protected On* hook that does nothing unless a
 * subclass overrides it. onCreate must run first: it stores the activity and reads the package
 * name and version, and both parseXmlConfig and NativeToUnity dereference that activity. Settings
 * come from an XML asset parsed into a map that getConfig reads. Results go back to Unity as a
 * JSON string sent to a named receiver object.
 */
package com.fenrelia.usdk.vendor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SdkBase implements IApplicationDelegate, IAction {

	/**
	 * Stays null until parseXmlConfig runs, and each parse replaces it wholesale rather than
	 * merging into it.
	 */
	protected Map<String, String> configInfo;

	protected Activity mActivity = null;
	protected String packageName;
	protected int versionCode;
	protected String versionName;
	/**
	 * Filled in onCreate from getClass, so it holds the concrete subclass name, not SdkBase.
	 */
	private String className;
	//默认是unity游戏
	private String callBackReceiverName = "SDKDelegate";

	/**
	 * Returns "" both for a missing key and before any parse, so callers cannot tell an absent key
	 * from an empty value.
	 */
	public String getConfig(String key) {

		if (configInfo != null && configInfo.containsKey(key)) {

			return configInfo.get(key);
		}

		return "";
	}

	/**
	 * 解析xml配置文件获取到配置列表(统一放置到 assets 目录下)
	 */
	protected void parseXmlConfig(String xmlPath) {

		// Expected shape is a data element whose first attribute is the key, with a value child
		// holding the text, e.g. <data key="appId"><value>123</value></data> yields appId -> 123.
		Map<String, String> _configInfo = new HashMap<String, String>();

		InputStream inputStream;
		try {
			inputStream = mActivity.getResources().getAssets()
					.open(xmlPath);

			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(inputStream, "UTF-8");

			int evtType = xmlParser.getEventType();
			String currentTag = null;
			String currentKey = null;
			String currentValue = null;

			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						currentTag = xmlParser.getName();
						if ("data".equals(currentTag)) {
							// Takes the first attribute whatever its name; a data tag with no
							// attributes throws here, and the catch below ends the parse.
							currentKey = xmlParser.getAttributeValue(0);
							// Reset per entry so a data element without a value child is stored as
							// "".
							currentValue = "";
						}
						if ("value".equals(currentTag)) {
							// nextText consumes up to the value end tag, so the loop's next event
							// follows it.
							currentValue = xmlParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						currentTag = xmlParser.getName();
						if ("data".equals(currentTag)) {
							// Stored only at the closing data tag; a repeated key overwrites the
							// earlier entry.
							_configInfo.put(currentKey, currentValue);
						}
						break;
				}
				evtType = xmlParser.next();
			}

			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even after an exception, so entries read before the failure are kept.
		configInfo = _configInfo;
	}


	@Override
	public Resources getResources(Resources resources, Activity activity) {

		// Returns the given Resources unchanged, leaving substitution to subclasses.
		return resources;
	}

	/**
	 * 提供给java调取，通知U3D
	 *
	 * @param err
	 */
	@Override
	public void NativeToUnity(ActionErrorCode err) {

		NativeToUnity(err, null);
	}

	/**
	 * 提供给java调取，通知U3D
	 *
	 * @param err
	 * @param extra
	 */
	@Override
	public void NativeToUnity(ActionErrorCode err, final String extra) {
		// Produces {"errorCode":<code>} or {"errorCode":<code>,"extra":"..."}.
		final JsonObject msgObj = Json.object().add("errorCode", err.getCode());
		// A null or empty extra is left out of the message entirely.
		if (extra != null && extra.length() > 0) {
			msgObj.add("extra", extra);
		}
		// The send is posted to the UI thread, so NativeToUnity returns before Unity receives the
		// message.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Unity object named by callBackReceiverName must expose a method called
				// NativeToUnity.
				UnityPlayer.UnitySendMessage(callBackReceiverName, "NativeToUnity", msgObj.toString());
			}
		});
	}

	@Override
	public final void onCreate(Activity activity, Bundle savedInstanceState) {

		mActivity = activity;
		className = getClass().getName();
		packageName = mActivity.getPackageName();
		try {
			// Any failure is swallowed, leaving versionName null and versionCode 0.
			PackageInfo pi = mActivity.getPackageManager().getPackageInfo(packageName, 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (Exception e) {
		}
		// Called last so the subclass hook can already use mActivity, packageName and version
		// fields.
		OnCreate(activity, savedInstanceState);
	}

	protected void OnCreate(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public final void onStart() {

		OnStart();
	}

	protected void OnStart() {
	}

	@Override
	public final void onDestroy() {

		OnDestroy();
	}

	protected void OnDestroy() {
	}

	@Override
	public final void onStop() {

		OnStop();
	}

	protected void OnStop() {
	}

	@Override
	public final void onResume() {

		OnResume();
	}

	protected void OnResume() {
	}

	@Override
	public final void onPause() {

		OnPause();
	}

	protected void OnPause() {
	}

	@Override
	public final void onRestart() {

		OnRestart();
	}

	protected void OnRestart() {
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
									   Intent data) {

		OnActivityResult(requestCode, resultCode, data);
	}

	protected void OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 权限回调接口
	 *
	 * @param requestCode  请求码
	 * @param permissions  请求的权限列表数组
	 * @param grantResults 授权结果数组(跟previlige数组下标对应)
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Unlike the other entry points this one is not final, so a subclass may override either
		// it or the hook.
		OnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public final void onNewIntent(Intent intent) {

		OnNewIntent(intent);
	}

	protected void OnNewIntent(Intent intent) {
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {

		OnConfigurationChanged(newConfig);
	}

	protected void OnConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {

		OnSaveInstanceState(outState);
	}

	protected void OnSaveInstanceState(Bundle outState) {

	}

	@Override
	public final void onBackPressed() {

		OnBackPressed();
	}

	protected void OnBackPressed() {
	}

	@Override
	public final void finish() {

		// Only calls the hook; nothing here finishes the activity.
		OnFinish();
	}

	protected void OnFinish() {
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		return OnKeyDown(keyCode, event);
	}

	protected boolean OnKeyDown(int keyCode, KeyEvent event) {

		// Default false reports the key as not handled.
		return false;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {

		return OnKeyUp(keyCode, event);
	}

	protected boolean OnKeyUp(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * Each of these game-side actions takes a raw string payload whose format is left to the
	 * subclass; the base versions do nothing.
	 */
	protected void getCurrentYDRiskPerceptionData(String params) {
	}


	protected void createRole(String roleInfo) {
	}

	protected void upgradeRole(String roleInfo) {
	}

	protected void uploadRole(String roleInfo) {
	}

	protected void setGameRole(String roleInfo) {
	}

	protected void trackReYunEvent(String params) {
	}

	protected void showAgreement(String params) {
	}


	protected void setLBPrivacyChecked(String msg) {
	}

}
