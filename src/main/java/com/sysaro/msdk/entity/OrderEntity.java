/*
 * Carries one order's amount, commodity title, order number, item id and user id, passed in
 * together through the constructor.
 */
package com.sysaro.msdk.entity;

public class OrderEntity {
    /**
     * Field initializers run before this body, so the arguments replace the "" and 0 defaults,
     * even with null.
     */
    public OrderEntity(int amount, String title, String orderId, String productId, String openId){
        mAmount = amount;
        mTitle = title;
        mOrderId = orderId;
        mProductId = productId;
        mOpenId = openId;
    }

    /**
     * The fields are public, so writes can bypass these setters, and nothing here validates the
     * amount.
     */
    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    /**
     * Order payment amount
     */
    public int mAmount = 0;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The title of the commodity
     */
    public String mTitle = "";

    /**
     * The order number
     */
    public String mOrderId = "";

    /**
     * Item ID
     */
    public String mProductId = "";

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /**
     *  The user ID
     */
    public String mOpenId = "";
}
