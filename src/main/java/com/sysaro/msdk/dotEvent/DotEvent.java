/*
 * Lists the named tracking events that DotEventSend reports, each carrying an event id and an
 * event content string. Both strings are the constant's own name lowercased when the enum is
 * initialised, so REGISTER_QQ_LOGIN carries "register_qq_login" as id and as content. The
 * constants cover launch and update, registration, login, verification-code, loading, game entry
 * and payment steps, as their own comments label them. DotEventSend copies the pair into the
 * event_id and event_content fields of the outgoing JSON, where both are covered by the request
 * signature.
 */
package com.sysaro.msdk.dotEvent;

/**
 * 打点事件元素
 */
public enum DotEvent {

    /**
     * 启动游戏
     */
    LAUNCH_GAME("LAUNCH_GAME".toLowerCase(), "LAUNCH_GAME".toLowerCase()),
    /**
     * 开始更新游戏
     */
    UPDATE_START("UPDATE_START".toLowerCase(), "UPDATE_START".toLowerCase()),
    /**
     * 结束更新游戏
     */
    UPDATE_END("UPDATE_END".toLowerCase(), "UPDATE_END".toLowerCase()),
    /**
     * 验证通行证
     */
    PASSPORT("PASSPORT".toLowerCase(), "PASSPORT".toLowerCase()),
    /**
     * 注册 - 一键注册
     */
    REGISTER_ONE_KEY("REGISTER_ONE_KEY".toLowerCase(), "REGISTER_ONE_KEY".toLowerCase()),
    /**
     * 注册 - 手机快捷注册
     */
    REGISTER_QUICK_KEY("REGISTER_QUICK_KEY".toLowerCase(), "REGISTER_QUICK_KEY".toLowerCase()),
    /**
     * 注册 - 账号注册
     */
    REGISTER_ACCOUNT("REGISTER_ACCOUNT".toLowerCase(), "REGISTER_ACCOUNT".toLowerCase()),
    /**
     * 注册 - QQ登录
     */
    REGISTER_QQ_LOGIN("REGISTER_QQ_LOGIN".toLowerCase(), "REGISTER_QQ_LOGIN".toLowerCase()),
    /**
     * 注册 - 微信登录
     */
    REGISTER_WECHAT("REGISTER_WECHAT".toLowerCase(), "REGISTER_WECHAT".toLowerCase()),
    /**
     * 注册 - 苹果登录
     */
    REGISTER_APPLE("REGISTER_APPLE".toLowerCase(), "REGISTER_APPLE".toLowerCase()),
    /**
     * 注册 - 谷歌登录
     */
    REGISTER_GOOGLE("REGISTER_GOOGLE".toLowerCase(), "REGISTER_GOOGLE".toLowerCase()),
    /**
     * 注册 - Facebook登录
     */
    REGISTER_FACEBOOK("REGISTER_FACEBOOK".toLowerCase(), "REGISTER_FACEBOOK".toLowerCase()),
    /**
     * 注册 - 游客绑定手机号
     */
    GUEST_BIND_PHONE("GUEST_BIND_PHONE".toLowerCase(), "GUEST_BIND_PHONE".toLowerCase()),
    /**
     * 注册 - LINE
     */
    REGISTER_LINE("REGISTER_LINE".toLowerCase(), "REGISTER_LINE".toLowerCase()),
    /**
     * 注册 - GUEST
     */
    REGISTER_GUEST("REGISTER_GUEST".toLowerCase(), "REGISTER_GUEST".toLowerCase()),
    /**
     * 登录 - 一键登录
     */
    LOGIN_ONE_KEY("LOGIN_ONE_KEY".toLowerCase(), "LOGIN_ONE_KEY".toLowerCase()),
    /**
     * 登录 - 手机快捷登录
     */
    LOGIN_QUICK_KEY("LOGIN_QUICK_KEY".toLowerCase(), "LOGIN_QUICK_KEY".toLowerCase()),
    /**
     * 登录 - 账号登录
     */
    LOGIN_ACCOUNT("LOGIN_ACCOUNT".toLowerCase(), "LOGIN_ACCOUNT".toLowerCase()),
    /**
     * 登录 - QQ登录
     */
    LOGIN_QQ_LOGIN("LOGIN_QQ_LOGIN".toLowerCase(), "LOGIN_QQ_LOGIN".toLowerCase()),
    /**
     * 登录 - 微信登录
     */
    LOGIN_WECHAT("LOGIN_WECHAT".toLowerCase(), "LOGIN_WECHAT".toLowerCase()),
    /**
     * 登录 - 苹果登录
     */
    LOGIN_APPLE("LOGIN_APPLE".toLowerCase(), "LOGIN_APPLE".toLowerCase()),
    /**
     * 登录 - 谷歌登录
     */
    LOGIN_GOOGLE("LOGIN_GOOGLE".toLowerCase(), "LOGIN_GOOGLE".toLowerCase()),
    /**
     * 登录 - Facebook登录
     */
    LOGIN_FACEBOOK("LOGIN_FACEBOOK".toLowerCase(), "LOGIN_FACEBOOK".toLowerCase()),
    /**
     * 登录 - AccessToken登录
     */
    LOGIN_ACCESSTOKEN("LOGIN_ACCESSTOKEN".toLowerCase(), "LOGIN_ACCESSTOKEN".toLowerCase()),
    /**
     * 登录 - LINE
     */
    LOGIN_LINE("LOGIN_LINE".toLowerCase(), "LOGIN_LINE".toLowerCase()),
    /**
     * 登录 - 游客
     */
    LOGIN_GUEST("LOGIN_GUEST".toLowerCase(), "LOGIN_GUEST".toLowerCase()),
    /**
     * 发送验证码 - 快捷一键登录
     */
    SEND_CODE_QUICK_LOGIN("SEND_CODE_QUICK_LOGIN".toLowerCase(), "SEND_CODE_QUICK_LOGIN".toLowerCase()),
    /**
     * 发送验证码 - 账号注册
     */
    SEND_CODE_ACCOUNT_REGISTER("SEND_CODE_ACCOUNT_REGISTER".toLowerCase(), "SEND_CODE_ACCOUNT_REGISTER".toLowerCase()),
    /**
     * 发送验证码 - 账号密码重置
     */
    SEND_CODE_ACCOUNT_PASSWORD_RESET("SEND_CODE_ACCOUNT_PASSWORD_RESET".toLowerCase(), "SEND_CODE_ACCOUNT_PASSWORD_RESET".toLowerCase()),
    /**
     * 发送验证码 - 游客绑定
     */
    SEND_CODE_BIND_PHONE("SEND_CODE_BIND_PHONE".toLowerCase(), "SEND_CODE_BIND_PHONE".toLowerCase()),
    /**
     * 发送验证码并验证 - 账号密码重置
     */
    VERIFY_CODE_SUCCESS_ACCOUNT_PASSWORD_RESET("VERIFY_CODE_SUCCESS_ACCOUNT_PASSWORD_RESET".toLowerCase(), "VERIFY_CODE_SUCCESS_ACCOUNT_PASSWORD_RESET".toLowerCase()),
    /**
     * 发送验证码并验证 -游客绑定
     */
    VERIFY_CODE_SUCCESS_BIND_PHONE("VERIFY_CODE_SUCCESS_BIND_PHONE".toLowerCase(), "VERIFY_CODE_SUCCESS_BIND_PHONE".toLowerCase()),
    /**
     * 登录sdk后，开始加载游戏
     */
    LOADING_START("LOADING_START".toLowerCase(), "LOADING_START".toLowerCase()),
    /**
     * 登录成功后，进入游戏
     */
    ENTER_GAME("ENTER_GAME".toLowerCase(), "ENTER_GAME".toLowerCase()),
    /**
     * PAY
     */
    XSOLLA_PAY_BEFORE("XSOLLA_PAY_BEFORE".toLowerCase(), "XSOLLA_PAY_BEFORE".toLowerCase());

    /**
     * 事件ID、内容
     */
    String mEventId;
    /**
     * Both strings are assigned once, in the constructor, and DotEventSend reads them only through
     * the two getters below; a new constant needs nothing else to be sendable through
     * customEvent(DotEvent).
     */
    String mEventContent;

    /**
     * Stores the strings as given; every constant declared here passes two identical lowercase
     * strings, so id and content are equal for each of them.
     */
    DotEvent(String eventId, String eventContent) {
        mEventId = eventId;
        mEventContent = eventContent;
    }

    /**
     * Becomes the event_id field of a tracked event and one of the signed fields; for the
     * constants declared here it is the lowercase name, e.g. LOGIN_GUEST yields "login_guest".
     */
    public String getEventId() {
        return mEventId;
    }

    /**
     * Becomes event_content; since it equals the id for every constant, the server receives the
     * same text in both fields, e.g. "xsolla_pay_before" twice for XSOLLA_PAY_BEFORE.
     */
    public String getEventContent() {
        return mEventContent;
    }
}
