package com.sysaro.msdk.ui.component.gridViewPage.model;

/**
 * One entry of a paged grid: a name and an icon drawable.
 */
public class BaseModel {

    private final String mName;

    /**
     * Drawable resource id; both fields are fixed at construction.
     */
    private final int mIconRes;

    public BaseModel(String name, int iconRes) {
        mName = name;
        mIconRes = iconRes;
    }

    public String getName() {
        return mName;
    }

    public int getIconRes() {
        return mIconRes;
    }
}
