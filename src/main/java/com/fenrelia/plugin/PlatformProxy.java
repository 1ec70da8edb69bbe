/*
 * Connects a host activity, held as the inherited mActivity, to the SYSARO SDK singleton. OnCreate
 * initialises the SDK with a callback that turns SDK events into IAction.ActionErrorCode results
 * sent through NativeToUnity. The lifecycle hooks call the base class first and then the matching
 * SDK method. Most request methods take a JSON string, parse it with minimal-json, and post the
 * SDK call to mActivity's UI thread, so they return before the SDK acts. The role requests share
 * getRoleEntity and getJsonValueString, which turn loosely typed JSON into the string fields that
 * RoleEntity takes.
 */
package com.fenrelia.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.RoleEntity;
import com.fenrelia.usdk.vendor.IAction;
import com.fenrelia.usdk.vendor.KPayInfo;
import com.fenrelia.usdk.vendor.PlatformProxyBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlatformProxy extends PlatformProxyBase {

    private String TAG = "PlatformProxy";

    /**
     * The base OnCreate runs before the SDK init. Callback methods with empty bodies drop their
     * event without telling the game.
     */
    @Override
    public void OnCreate(Activity act, Bundle saveInstance) {
        super.OnCreate(act, saveInstance);
        SYSARO.getInstance().init(act, new SYSAROCallback() {
            @Override
            public void loginSuccess(String data) {
                NativeToUnity(IAction.ActionErrorCode.LoginSuccess, data);
            }

            @Override
            public void loginFailure() {

            }

            @Override
            public void loginCancel() {

            }

            @Override
            public void logoutFail(String info) {
            }

            @Override
            public void paySuccess(String productId) {
                NativeToUnity(IAction.ActionErrorCode.PaySuccess, productId);
            }

            // Failure and cancel send only the code and drop productId, while paySuccess passes
            // productId on.
            @Override
            public void payFailure(String productId) {
                NativeToUnity(IAction.ActionErrorCode.PayFail);
            }

            @Override
            public void payCancel(String productId) {
                NativeToUnity(IAction.ActionErrorCode.PayCancel);
            }

            @Override
            public void payConfirm() {
                NativeToUnity(IAction.ActionErrorCode.PayProgress);
            }

            @Override
            public void gameEnter(String data) {
                NativeToUnity(IAction.ActionErrorCode.EnterGame, data);
            }

            // The game is notified first, and then the SDK's login flag is cleared.
            @Override
            public void kickOutGame(String info) {
                NativeToUnity(IAction.ActionErrorCode.KickOutGame, info);
                SYSARO.getInstance().setLogin(false);
            }

            // querySucess, shareSuccess and logoutSuccess post to the UI thread before forwarding.
            // The other callbacks forward on whatever thread the SDK calls them from.
            @Override
            public void querySucess(final String data) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeToUnity(IAction.ActionErrorCode.QueryPrice, data);
                    }
                });
            }

            @Override
            public void guestLogin() {
            }

            @Override
            public void bindAccountSuccess(String data) {
            }

            @Override
            public void shareSuccess(final String data) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeToUnity(IAction.ActionErrorCode.ShareSuccess, data);
                    }
                });
            }

            // Cancel and error both map to ShareFailure and pass the SDK's data through unchanged.
            @Override
            public void shareCancel(String data) {
                NativeToUnity(IAction.ActionErrorCode.ShareFailure, data);
            }

            @Override
            public void shareOnError(String data) {
                NativeToUnity(IAction.ActionErrorCode.ShareFailure, data);
            }

            @Override
            public void logoutSuccess(final String info) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // As in kickOutGame, the login flag is cleared only after the game has
                        // been told.
                        NativeToUnity(IAction.ActionErrorCode.LogoutFinish);
                        SYSARO.getInstance().setLogin(false);
                    }
                });


            }

            @Override
            public void closeCommunity() {

            }

            @Override
            public void userAgreementPass() {

            }

            @Override
            public void userAgreementRefused() {

            }

            // Calls the host activity's own onPause and then onWindowFocusChanged(false) by
            // reflection, in that order, as if the activity had lost focus.
            @Override
            public void openAgreement() {

                UskMainActivtyRef("onPause");
                UskMainActivtyRef("onWindowFocusChanged", false);

            }

            @Override
            public void refreshAccount(String account) {

            }

            @Override
            public void refreshOpenId(String openId) {

            }
        });
    }

    /**
     * getDeclaredMethod only finds methods declared on mActivity's exact runtime class, not
     * inherited ones. If that class does not declare the method, a NoSuchMethodException is
     * printed. Every reflection failure is printed and swallowed, so the caller never sees an
     * error.
     */
    public void UskMainActivtyRef(String methodName) {
        Class activityClass = mActivity.getClass();
        try {
            Method method = activityClass.getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(mActivity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void UskMainActivtyRef(String methodName, boolean data) {
        Class activityClass = mActivity.getClass();
        try {
            // The lookup uses the primitive boolean type, so a method declared with a Boolean
            // parameter would not match.
            Method method = activityClass.getDeclaredMethod(methodName, boolean.class);
            method.setAccessible(true);
            method.invoke(mActivity, data);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void OnStart() {
        super.OnStart();

    }

    /**
     * OnRestart, OnResume, OnPause, OnStop and OnDestroy pass mActivity to the SDK hook of the
     * same name after calling super. OnStart and OnNewIntent call only super.
     */
    @Override
    protected void OnRestart() {
        super.OnRestart();
        SYSARO.getInstance().onRestart(mActivity);
    }

    @Override
    protected void OnResume() {
        super.OnResume();
        SYSARO.getInstance().onResume(mActivity);
    }

    @Override
    protected void OnNewIntent(Intent intent) {
        super.OnNewIntent(intent);
    }

    @Override
    protected void OnPause() {
        super.OnPause();
        SYSARO.getInstance().onPause(mActivity);
    }

    @Override
    protected void OnStop() {
        super.OnStop();
        SYSARO.getInstance().onStop(mActivity);
    }

    @Override
    public void OnDestroy() {
        super.OnDestroy();
        SYSARO.getInstance().onDestroy(mActivity);
    }

    /**
     * Expects accessId, accessKey and domain keys. accessId may be a JSON number or a numeric
     * string, so 1234 and "1234" both give 1234L. A JSON number must fit in an int, because
     * getJsonValueString reads it with asInt. A missing accessId becomes "", and then Long.valueOf
     * throws NumberFormatException.
     */
    public void setPushParam(String data) {
        JsonObject json = Json.parse(data).asObject();
        String accessId = getJsonValueString(json, "accessId");
        String accessKey = getJsonValueString(json, "accessKey");
        String domain = getJsonValueString(json, "domain");
        long accessid = Long.valueOf(accessId);
        SYSARO.getInstance().setPushParam(accessid, accessKey, domain);
    }

    public void upsertAccounts(String account) {

        SYSARO.getInstance().upsertAccounts(account);
    }

    @Override
    public void delAccount(String account) {
        SYSARO.getInstance().delAccount(account);
    }

    /**
     * registerPush and unregisterPush ignore their argument and call the SDK on the calling
     * thread.
     */
    public void registerPush(String jStr) {
        SYSARO.getInstance().registerPush();
    }

    public void unregisterPush(String jStr) {
        SYSARO.getInstance().unregisterPush();
    }

    @Override
    protected void OnActivityResult(int i, int i1, Intent intent) {
        super.OnActivityResult(i, i1, intent);
        // The SDK receives the same request code, result code and intent after the base class has
        // handled them.
        SYSARO.getInstance().onActivityResult(i, i1, intent);
    }

    /**
     * These event methods pass the raw string to DotEventSend without parsing it and run on the
     * calling thread. enterGameEvent is static, so it needs no instance.
     */
    public void customEvent(String data) {

        DotEventSend.customEvent(data);
    }

    public void updateStartEvent(String data) {

        DotEventSend.updateStart(data);
    }

    public void updateEndEvent(String data) {

        DotEventSend.updateEnd(data);
    }

    public static void enterGameEvent(String data) {

        DotEventSend.enterGame(data);
    }

    public void loadingStartEvent(String data) {

        DotEventSend.loadingStart(data);
    }

    @Override
    public void login(String params) {
        // The base login runs on the caller's thread, while the SDK login is only posted. The
        // outcome comes back later through loginSuccess.
        super.login(params);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().login(mActivity);
            }
        });
    }


    @Override
    public void logout(String params) {
        super.logout(params);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().logoutGame();
            }
        });
    }


    /**
     * switchLogin, contactCustomer, ScoreForApp and makeUpOrder ignore their argument. Each one
     * only posts a single SDK call to the UI thread.
     */
    public void switchLogin(String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().switchlogin(mActivity);
            }
        });

    }


    public void contactCustomer(String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().connectCustomer();
            }
        });
    }


    public void ScoreForApp(String params) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().appstoreReview();
            }
        });

    }

    public void makeUpOrder(String data) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().queryPurchases();
            }
        });

    }


    public void AnoSDKIoctl(String jStr) {
        JsonObject data = Json.parse(jStr).asObject();
        // ioctId may be a JSON number or a numeric string, so 7 and "7" both give 7. If ioctId is
        // absent, get returns null and this line throws a NullPointerException. ioctStr defaults
        // to "".
        int ioctId = data.get("ioctId").isNumber() ? data.get("ioctId").asInt() : Integer.valueOf(data.get("ioctId").asString());
        String ioctStr = data.getString("ioctStr", "");
        SYSARO.getInstance().AnoSDKIoctl(ioctId, ioctStr);
    }


    public void queryProducts(final String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // params is handed to the SDK as is, without being parsed.
                SYSARO.getInstance().queryProducts(params);
            }
        });
    }

    @Override
    public void getCurrentYDRiskPerceptionData(final String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               String mr = SYSARO.getInstance().getCurrentYDRiskPerceptionData();
               JsonObject json = Json.object();
               json.set("mrData", mr);
               NativeToUnity(IAction.ActionErrorCode.QueryYidunResult, json.toString());
            }
        });
    }

    @Override
    public void share(String jObjStr) {

        // Unlike most requests, share calls the SDK directly on the caller's thread.
        SYSARO.getInstance().share(jObjStr);
    }


    public String getAppFlyerUUID(String params) {
        // The argument is ignored, and the SDK id is returned synchronously.
        return SYSARO.getInstance().getAppFlyerId();
    }


    public void enterGame(String jObjStr) {
        // Parsed only to reject malformed input before entering the game
        Json.parse(jObjStr).asObject();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().enterGame();
            }
        });

    }


    public void trackEvent(String jObjStr) {
        // Requires an "event" string and a "values" object, and a missing event becomes "". A
        // missing values makes get return null, and a non-object values makes asObject throw. The
        // values are serialised back to text before the SDK call. firebaseEvent follows the same
        // rules.
        JsonObject json = Json.parse(jObjStr).asObject();
        String event = json.getString("event", "");
        JsonObject values = json.get("values").asObject();
        SYSARO.getInstance().trackAppFlyerEvent(event, values.toString());
    }


    public void firebaseEvent(String jObjStr) {
        JsonObject json = Json.parse(jObjStr).asObject();
        String event = json.getString("event", "");
        JsonObject values = json.get("values").asObject();
        SYSARO.getInstance().firebaseEvent(event, values.toString());
    }


    public void netSDK(final String jStr) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parsing happens inside the runnable, so malformed JSON throws on the UI thread
                // after netSDK has already returned. Missing strings default to "" and a missing
                // serverId defaults to 0.
                JsonObject data = Json.parse(jStr).asObject();
                String roleId = data.getString("roleId", "");
                String roleName = data.getString("roleName", "");
                String account = data.getString("account", "");
                String roleServer = data.getString("roleServer", "");
                String gameJson = data.getString("gameJson", "");
                int serverId = data.getInt("serverId", 0);

                SYSARO.getInstance().netSDK(roleId, roleName, account, roleServer, serverId, gameJson);
            }
        });
    }


    public void scanCode(String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    public void setLang(final String lang) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The language string is passed through unchecked.
                SYSARO.getInstance().setLang(lang);
            }
        });
    }

    /**
     * Copies the role fields of a KPayInfo into a new RoleEntity, with balance mapped to
     * remainder.
     */
    protected static RoleEntity createRoleEntry(KPayInfo payInfo) {
        RoleEntity entity = new RoleEntity();
        entity.setServerid(payInfo.serverId);
        entity.setServername(payInfo.serverName);
        entity.setRoleid(payInfo.roleId);
        entity.setRolename(payInfo.roleName);
        entity.setRolelevel(payInfo.roleLevel);
        entity.setViplevel(payInfo.vipLevel);
        entity.setRemainder(payInfo.balance);
        return entity;
    }

    /**
     * Reads a key leniently. A string is returned as is and an integer is turned into decimal
     * text. A missing key, JSON null, boolean, array or object gives "". For example, "12" and 12
     * both give "12", and true gives "". A non-integral number such as 1.5 makes asInt throw.
     */
    public  String getJsonValueString(JsonObject json, String key){
        String value = "";

        JsonValue jsonValue = json.get(key);
        if (jsonValue == null || jsonValue.isNull()){
            return value;
        }

        if (jsonValue.isString()) {
            value = jsonValue.asString();
        } else if (jsonValue.isNumber()) {
            value = String.valueOf(jsonValue.asInt());
        }

        return value;
    }


    /**
     * Absent fields become "", except "viplevel" (read with that lowercase key) and "remainder",
     * which fall back to "0". For example, {"roleId":5,"viplevel":null} gives roleid "5" and
     * viplevel "0".
     */
    public RoleEntity getRoleEntity(String jObjStr) {
        JsonObject json = Json.parse(jObjStr).asObject();
        RoleEntity entity = new RoleEntity();
        entity.setRoleid(getJsonValueString(json, "roleId"));
        entity.setRolename(getJsonValueString(json, "roleName"));
        entity.setRolelevel(getJsonValueString(json, "roleLevel"));
        entity.setServername(getJsonValueString(json, "serverName"));
        entity.setServerid(getJsonValueString(json, "serverId"));
        String vipLevel = getJsonValueString(json, "viplevel");
        String remainder = getJsonValueString(json, "remainder");
        if (vipLevel.isEmpty()) {
            vipLevel = "0";
        }

        if (remainder.isEmpty()) {
            remainder = "0";
        }
        entity.setViplevel(vipLevel);
        entity.setRemainder(remainder);
        return entity;
    }

    @Override
    public void createRole(final String params) {
        // The role methods parse params inside the runnable, so parse errors surface on the UI
        // thread. uploadRole reports the role through loginRole, and setGameRole is the only one
        // that does not pass the activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoleEntity entity = getRoleEntity(params);
                SYSARO.getInstance().createRole(mActivity, entity);
            }
        });
    }

    @Override
    public void uploadRole(final String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoleEntity entity = getRoleEntity(params);
                SYSARO.getInstance().loginRole(mActivity, entity);
            }
        });
    }

    @Override
    public void upgradeRole(final String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoleEntity entity = getRoleEntity(params);
                SYSARO.getInstance().upgradeRole(mActivity, entity);
            }
        });
    }

    @Override
    public void setGameRole(final String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoleEntity entity = getRoleEntity(params);
                SYSARO.getInstance().setGameRole(entity);
            }
        });
    }

    @Override
    public void pay(final String params) {
        // KPayInfo is built on the caller's thread, but gameTradeNo is filled in on the UI thread.
        final KPayInfo payInfo = new KPayInfo(params);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(payInfo.gameTradeNo)) {
                    // An empty trade number is replaced by the current epoch milliseconds written
                    // as decimal text.
                    payInfo.gameTradeNo = String.valueOf(System.currentTimeMillis());
                }

                // payAmount must parse as an int. "600" gives 600, while "6.00" or "" throws
                // NumberFormatException.
                SYSARO.getInstance().pay(mActivity, Integer.parseInt(payInfo.payAmount), payInfo.productId,
                        payInfo.productName, payInfo.gameTradeNo, payInfo.forReview);

            }
        });

    }

    @Override
    public void openUserCenter(final String params) {
        // The base handler runs before the SDK's game center is shown.
        super.openUserCenter(params);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYSARO.getInstance().showGameCenter();
            }
        });
    }

    @Override
    public void exit(String params) {
        super.exit(params);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener does not check which, so every button that fires it reports
                // ExitSuccess.
                SYSARO.getInstance().exitShow(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeToUnity(IAction.ActionErrorCode.ExitSuccess);
                    }
                });
            }
        });
    }

    @Override
    public Resources getResources(Resources resources, Activity act) {
        // Resource lookups are delegated to the SDK, with the arguments passed in (act, resources)
        // order.
        return SYSARO.getInstance().getResources(act, resources);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SYSARO.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
