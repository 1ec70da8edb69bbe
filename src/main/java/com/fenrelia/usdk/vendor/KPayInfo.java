/*
 * Builds a payment request from a JSON object string: each known key goes into a public string
 * field, and for_review goes into an int. All parsing happens in the constructor. Numbers are
 * first rewritten as text so that every field can be read with getString, then each field takes
 * its key's value or a default. Invalid JSON, or a top level that is not an object, throws out of
 * the constructor because parsing comes before the try; later errors are only logged and leave a
 * partly filled object.
 */
package com.fenrelia.usdk.vendor;

import android.util.Log;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class KPayInfo {

    public String uid;
    public String productId;
    public String openId;
    public String orderId;

    public String productName;
    public String productDesc;
    public String productUnit;

    public String productUnitPrice;
    public String productQuantity;
    public String totalAmount;
    public String payAmount;

    public String currencyName;

    public String roleId;
    public String roleName;
    public String roleLevel;

    public String vipLevel;
    public String serverId;
    public String serverName;

    public String zoneId;
    public String partyName;
    public String balance;

    public String customInfo;
    public String gameTradeNo;
    public String gameCallBackURL;
    public String additionalParams;

    public String transaction_id;
    public String game_amount;

    public String payType;
    public int forReview;  //可以是字符串或整数形式传入，默认为 0

    public KPayInfo(String jsonString) {
        JsonObject jsonObject = Json.parse(jsonString).asObject();
        // 无值时使用default值，避免解析抛出错误
        try {
            // A number is read as its text, e.g. "payAmount": 99 as "99". getString throws on any
            // other non-string value; the catch then keeps the fields set so far and leaves the
            // rest null.
            for (JsonObject.Member member : jsonObject) {
                if (member.getValue().isNumber()) jsonObject.set(member.getName(), member.getValue().toString());
            }
            // Keys must match exactly, including the snake_case ones such as transaction_id,
            // game_amount and pay_type. When a key is missing, identifiers and amounts default to
            // "0" and text fields default to "".
            this.uid = jsonObject.getString("uid", "0");
            this.productId = jsonObject.getString("productId", "0");
            this.openId = jsonObject.getString("openId", "0");
            this.orderId = jsonObject.getString("orderId", "0");
            this.productName = jsonObject.getString("productName", "");
            this.productDesc = jsonObject.getString("productDesc", "");
            this.productUnit = jsonObject.getString("productUnit", "");
            this.productUnitPrice = jsonObject.getString("productUnitPrice", "0");
            this.productQuantity = jsonObject.getString("productQuantity", "0");
            this.totalAmount = jsonObject.getString("totalAmount", "0");
            this.payAmount = jsonObject.getString("payAmount", "0");
            this.currencyName = jsonObject.getString("currencyName", "");
            this.roleId = jsonObject.getString("roleId", "");
            this.roleName = jsonObject.getString("roleName", "");
            this.roleLevel = jsonObject.getString("roleLevel", "");
            this.vipLevel = jsonObject.getString("vipLevel", "");
            this.serverId = jsonObject.getString("serverId", "");
            this.serverName = jsonObject.getString("serverName", "");
            this.zoneId = jsonObject.getString("zoneId", "");
            this.partyName = jsonObject.getString("partyName", "");
            this.balance = jsonObject.getString("balance", "");
            this.customInfo = jsonObject.getString("customInfo", "");
            this.gameTradeNo = jsonObject.getString("gameTradeNo", "");
            this.gameCallBackURL = jsonObject.getString("gameCallBackURL", "");
            this.additionalParams = jsonObject.getString("additionalParams", "");
            this.transaction_id = jsonObject.getString("transaction_id", "");
            this.game_amount = jsonObject.getString("game_amount", "0");
            this.payType = jsonObject.getString("pay_type", "");

            // By this point a numeric for_review has already been turned into text, so the string
            // branch handles it. For example, 1 becomes "1" and then 1, but 1.0 becomes "1.0",
            // Integer.valueOf throws, and forReview stays 0. The asInt branch is reached only by
            // other kinds of value such as true, and asInt throws on those too, leaving 0.
            JsonValue jsonValue = jsonObject.get("for_review");
            if (jsonValue!=null && !jsonValue.isNull()){
                if (jsonValue.isString()){
                    this.forReview = Integer.valueOf(jsonValue.asString());
                }else  {
                    this.forReview = jsonValue.asInt();
                }
            }
        } catch (Exception e) {
            // Fields assigned before the failure keep their values and later string fields stay
            // null. forReview is 0, because it is assigned last.
            Log.e("KPayInfo", e.getMessage());
        }
    }
}
