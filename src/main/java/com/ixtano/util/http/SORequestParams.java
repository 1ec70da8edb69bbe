package com.ixtano.util.http;

import android.net.Uri;
import android.util.Base64;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.ixtano.util.file.SOFileUtil;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.util.FTUtil;

/**
 * One request: its URL and its JSON body. The body object is kept by reference, so changes made
 * through getmParams() go out with the next post.
 */
public class SORequestParams {
    private String mUrl;
    private final String mHostName;
    private final JsonObject mParams;

    public SORequestParams(URLConf.Behaviour behaviour, JsonObject params) {
        mUrl = URLConf.getServerUrl() + behaviour.getBaseUrl();
        // Read once at construction; Uri.getHost gives null when the URL has no host.
        mHostName = Uri.parse(mUrl).getHost();
        mParams = params;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Host of the URL the request was made with; it stays the same after setUrl.
     */
    public String getHostName() {
        return mHostName;
    }

    public JsonObject getmParams() {
        return mParams;
    }

    /**
     * The body text: the JSON itself, or when isEncrypt the envelope
     * {"iv": Base64 IV, "body": Base64 AES cipher text of the JSON, "mac": HMAC-SHA256 hex of iv+body
     * keyed with the app secret}, the same form as the server's replies. Each encrypted call uses a
     * new IV. Null when there is no body.
     */
    public String getParamsStr(boolean isEncrypt) {
        // No body means no encryption and no envelope.
        if (mParams == null) {
            return null;
        }
        // The envelope encrypts this same compact JSON text.
        String json = mParams.toString();
        if (!isEncrypt) {
            return json;
        }
        byte[] iv = SOFileUtil.newIv();
        String ivStr = Base64.encodeToString(iv, Base64.NO_WRAP);
        String body = SOFileUtil.encryptAESIV(json, iv);
        // The MAC covers the Base64 strings, iv first and then body, not the raw bytes. The
        // receiver must join the same strings in the same order.
        String mac = SOFileUtil.sha256_HMAC(ivStr + body, FTUtil.getAppSecret());
        return Json.object().add("iv", ivStr).add("body", body).add("mac", mac).toString();
    }
}
