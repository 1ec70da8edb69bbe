/*
 * Wraps the AppsFlyer SDK as a lazily created singleton. initConext starts the SDK from the app
 * config's AppsFlyer key and sets isInit only on success. trackAppFlyerEvent and getAppsFlyerUID
 * check isInit, so before initialisation they do nothing or return an empty string. Event values
 * arrive as a JSON object string and are converted into the map that AppsFlyer expects. The calls
 * go through the root activity held by SYSARO.
 */
package com.sysaro.msdk.thirdSdk.af;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.FTUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppFlyerSDK {
    boolean isInit;
    static AppFlyerSDK instance;


    /**
     * Created on the first call, without locking.
     */
    public static AppFlyerSDK getInstance() {
        if (instance == null) {
            instance = new AppFlyerSDK();
        }
        return instance;
    }

    public void initConext() {
        AppConfigEntity.AppsFlyer appsFlyer = FTUtil.getAppConfigEntity().getAppsFlyer();
        // A missing AppsFlyer config or an empty key returns before anything is set, leaving
        // isInit false.
        if (appsFlyer == null) return;
        String appKey = appsFlyer.getAppKey();
        if (appKey == null || appKey.isEmpty()) return;
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        // Must come before init and start; the SDK then holds back launch reporting until a
        // customer user id is set.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        AppsFlyerLib.getInstance().init(appKey, conversionListener, SYSARO.getInstance().getRootActivity().getApplication());
        AppsFlyerLib.getInstance().start(SYSARO.getInstance().getRootActivity().getApplication());
        Activity rootActivity = SYSARO.getInstance().getRootActivity();

        // Sets the value from FTUtil.getKid as the customer user id only when the SDK has no
        // AppsFlyer UID yet.
        if (TextUtils.isEmpty(AppsFlyerLib.getInstance().getAppsFlyerUID(SYSARO.getInstance().getRootActivity()))) {
            AppsFlyerLib.getInstance().setCustomerUserId(FTUtil.getKid(rootActivity));
        }
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession("customer_id", SYSARO.getInstance().getRootActivity());

        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }


    public void trackAppFlyerEvent(String eventName, String eventValues) {
        if (!isInit) return;
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Every member value must be a JSON string: {"level":"5"} becomes level mapped to "5",
            // while {"level":5} makes asString throw and drops the whole event.
            JsonObject jsonObject = Json.parse(eventValues).asObject();

            Iterator<JsonObject.Member> iterator = jsonObject.iterator();
            while (iterator.hasNext()) {
                JsonObject.Member next = iterator.next();
                eventValue.put(next.getName(), next.getValue().asString());
            }

            AppsFlyerLib.getInstance().logEvent(SYSARO.getInstance().getRootActivity().getApplication(), eventName, eventValue);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public String getAppsFlyerUID() {
        // Returns an empty string, not null, before initialisation.
        return isInit ? AppsFlyerLib.getInstance().getAppsFlyerUID(SYSARO.getInstance().getRootActivity()) : "";
    }
}
