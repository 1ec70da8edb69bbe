// Stand-in for the Facebook SDK's GraphRequest: "me" answers with the stand-in account's id and name.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /**
     * The token is ignored; Facebook's request sends it to Graph.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The answer arrives later on the main thread, as Facebook's does. */
    public GraphRequestAsyncTask executeAsync() {
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(this);
        new Handler(Looper.getMainLooper()).post(task);
        return task;
    }

    void answer() {
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (field.equals("id")) {
                    me.put("id", AccessToken.STANDIN_USER_ID);
                } else if (field.equals("name")) {
                    me.put("name", AccessToken.STANDIN_NAME);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        callback.onCompleted(me, new GraphResponse(null));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface OnProgressCallback extends Callback {
        void onProgress(long current, long max);
    }
}
