/*
 * Builds a game role description from a JSON object string in its constructor, in the same way as
 * KPayInfo: numbers become text, then each field takes its key's value or a default. Invalid JSON,
 * or a top level that is not an object, throws from the constructor because parsing comes before
 * the try.
 */
package com.fenrelia.usdk.vendor;

import android.util.Log;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

public class KRoleInfo {
    public String uId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String vipLevel;
    public String serverId;
    public String serverName;
    public String zoneId;
    public String zoneName;
    public String balance;
    public String partyName;
    public String roleCreateTime;
    public String gender;
    public String roleType;

    public KRoleInfo(String jsonString){
        JsonObject jsonObject = Json.parse(jsonString).asObject();
        // 无值时使用default值，避免解析抛出错误
        try {
            // A number is read as its text, e.g. "roleLevel": 3 as "3".
            for (JsonObject.Member member : jsonObject) {
                if (member.getValue().isNumber()) jsonObject.set(member.getName(), member.getValue().toString());
            }
            // The JSON key is uid although the field is uId. Missing ids default to "0", roleLevel
            // and vipLevel default to "1", and every other field defaults to "".
            this.uId = jsonObject.getString("uid","0");
            this.roleId = jsonObject.getString("roleId","0");
            this.roleType = jsonObject.getString("roleType","");
            this.roleLevel = jsonObject.getString("roleLevel","1");
            this.vipLevel =jsonObject.getString("vipLevel","1");
            this.serverId = jsonObject.getString("serverId","");
            this.zoneId = jsonObject.getString("zoneId","");
            this.roleName = jsonObject.getString("roleName","");
            this.serverName = jsonObject.getString("serverName","");
            this.zoneName = jsonObject.getString("zoneName","");
            this.partyName = jsonObject.getString("partyName","");
            this.gender = jsonObject.getString("gender","");
            this.balance = jsonObject.getString("balance","");
            this.roleCreateTime = jsonObject.getString("roleCreateTime","");

        } catch (Exception e){
            // Any other non-string value stops parsing and leaves later fields null.
            Log.e("KRoleInfo",e.getMessage());
        }
    }
}
