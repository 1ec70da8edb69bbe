package com.sysaro.msdk.thirdSdk.firebase;

import android.os.Bundle;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Lazy singleton that sends JSON-described events to Firebase Analytics for the root activity.
 */
public class FireBaseManager {
    public FirebaseAnalytics mFirebaseAnalytics;
    static FireBaseManager instance;

    public static FireBaseManager getInstance(){
        if(instance == null){
            instance = new FireBaseManager();
        }
        return instance;
    }
    public FireBaseManager(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(SYSARO.getInstance().getRootActivity());
    }

    /**
     * Logs a Firebase event; every member of the JSON object becomes a string parameter, a number
     * or boolean as its text.
     * @param eventName  event name
     * @param eventValue JSON object with the event parameters
     */
    public void firebaseEvent(String eventName,String eventValue){
        Bundle paramsBundle = new Bundle();
        JsonObject jsonEvent;
        jsonEvent = Json.parse(eventValue).asObject();
        for (JsonObject.Member membetr: jsonEvent){
            paramsBundle.putString(membetr.getName(),membetr.getValue().isString() ? membetr.getValue().asString() : membetr.getValue().toString());
        }
        mFirebaseAnalytics.logEvent(eventName,paramsBundle);
    }
}
