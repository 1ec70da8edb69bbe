package com.sysaro.msdk.entity;

/**
 * One item to share. imageUrl and vedio are local file paths; targetUrl is a web link.
 */
public class ShareEntity {

    /**
     * What the item is: plain text, a photo, a video or a link.
     */
    public enum SHARE_WAY {
        TEXT,
        PHOTO,
        VEDIO,
        LINK
    }

    /**
     * Says which of the fields below apply to the item; this class does not check that the set
     * fields match it.
     */
    private SHARE_WAY shareWay;

    private String title;

    private String desc;

    private String imageUrl;

    private String targetUrl;

    /**
     * Local path of the video for SHARE_WAY.VEDIO; the getter and setter keep the same spelling.
     */
    private String vedio;

    public SHARE_WAY getShareWay() {
        return shareWay;
    }

    public void setShareWay(SHARE_WAY shareWay) {
        this.shareWay = shareWay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getVedio() {
        return vedio;
    }

    public void setVedio(String vedio) {
        this.vedio = vedio;
    }
}
