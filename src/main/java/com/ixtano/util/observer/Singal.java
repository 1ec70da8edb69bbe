package com.ixtano.util.observer;

import com.eclipsesource.json.JsonObject;

/**
 * A named message for the observers registered under that name; the body may be null.
 */
public class Singal {
    private final String mName;
    private final JsonObject mBody;

    /**
     * Name and body are fixed once the signal is built, and every observer of a dispatch gets this
     * same instance.
     */
    public Singal(String name, JsonObject body) {
        mName = name;
        mBody = body;
    }

    public String GetName() {
        return mName;
    }

    public JsonObject GetBody() {
        return mBody;
    }
}
