package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The account identity the server signs: open id, access token, the login time in seconds (as
 * text, e.g. "1700000000") and the server's signature. Both fastjson and Gson names are declared.
 */
public class BaseEntity implements Serializable {
    /**
     * Keeps Java serialization of this class stable across compatible field changes. Changing it
     * makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 2160425370861396123L;

    /**
     * Each field names its key twice, once for fastjson and once for Gson. The two names must
     * match, or the two parsers read and write different JSON.
     */
    @JSONField(name = "open_id")
    @SerializedName("open_id")
    private String openId;

    @JSONField(name = "access_token")
    @SerializedName("access_token")
    private String accessToken;

    @JSONField(name = "timestamp")
    @SerializedName("timestamp")
    private String timestamp;

    @JSONField(name = "sign")
    @SerializedName("sign")
    private String sign;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
