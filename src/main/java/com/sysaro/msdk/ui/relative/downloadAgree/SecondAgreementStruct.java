/*
 * Holds one agreement clause taken from the region config, with its UI state; the same object is
 * shared by reference between the zone map and the row views.
 */
package com.sysaro.msdk.ui.relative.downloadAgree;

public class SecondAgreementStruct {

    public String mAgreement;
    /**
     * When true, enterClick refuses to continue until mIsCheck is set.
     */
    public boolean mIsMustChecked;
    public boolean mIsCheck;
    /**
     * Set for <p> clauses: the row hides their checkbox and the all-agree computation skips them.
     */
    public boolean mIsp;

    public String getAgreement() {
        return mAgreement;
    }

    public void setAgreement(String agreement) {
        this.mAgreement = agreement;
    }

    public boolean isMustChecked() {
        return mIsMustChecked;
    }

    public void setMustChecked(boolean mustChecked) {
        this.mIsMustChecked = mustChecked;
    }

    public boolean isCheck() {
        return mIsCheck;
    }

    public void setCheck(boolean ischcked) {
        this.mIsCheck = ischcked;
    }

    public SecondAgreementStruct(String mAgreement, boolean mIsMustChecked, boolean mIsCheck, boolean mIsp) {
        this.mAgreement = mAgreement;
        this.mIsMustChecked = mIsMustChecked;
        this.mIsCheck = mIsCheck;
        this.mIsp = mIsp;
    }


}
