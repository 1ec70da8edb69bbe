package com.sysaro.msdk.entity;

import java.util.List;

/**
 * A share request from the game: the target (50/51 Facebook, 70 LINE, 80 Instagram feed,
 * 81 Instagram story, 90 Twitter) and the items to share.
 */
public class ShareListEntity {

    /**
     * One of the target codes in the class comment; nothing here checks the value.
     */
    private int type;

    private List<ShareEntity> shares;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ShareEntity> getShares() {
        return shares;
    }

    public void setShares(List<ShareEntity> shares) {
        this.shares = shares;
    }
}
