/*
 * Contract for reporting SDK outcomes to Unity as one shared set of result codes, with an optional
 * string payload.
 */
package com.fenrelia.usdk.vendor;

/**
 * 所有sdk使用统一错误码
 */
public interface IAction {

    public static enum ActionErrorCode {
        InitSuccess(0),
        InitFail(1),
        LoginSuccess(2),
        LoginCancel(3),
        LoginFail(4),
        LogoutFinish(5),
        ExitFail(6),
        ExitSuccess(7),
        PaySuccess(8),
        PayCancel(9),
        PayFail(10),
        PayProgress(11),
        PayOthers(12),
        EnterGame(13),
        KickOutGame(14),
        RefreshAccount(15),
        QueryPrice(16),
        ShareSuccess(17),
        ShareFailure(18),
        AgreementAgree(19),
        AgreementDisagree(20),
        CommunityClose(21),
        PayRestore(22),
        PayProdustList(23),
        QueryYidunResult(24);

        /**
         * getCode reports this explicit number, not ordinal(). The two currently match, running
         * from 0 for InitSuccess to 24 for QueryYidunResult.
         */
        private int mCode;

        ActionErrorCode(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    /**
     * SDK统一返回错误码到Unity
     *
     * @param error
     */
    abstract void NativeToUnity(ActionErrorCode error);

    /**
     * SDK统一返回错误码到Unity
     *
     * @param error
     * @param result
     */
    abstract void NativeToUnity(ActionErrorCode error, String result);

}
