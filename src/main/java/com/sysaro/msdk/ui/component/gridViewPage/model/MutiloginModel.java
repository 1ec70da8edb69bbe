/*
 * Extends BaseModel with an id and a type string, passing the name and icon resource up to the
 * base constructor; both extra fields are fixed once constructed.
 */
package com.sysaro.msdk.ui.component.gridViewPage.model;

public class MutiloginModel extends BaseModel {

    /**
     * id
     */
    private String mId;

    /**
     * 类型
     */
    private String mType;

    public MutiloginModel(String id,String type, String name,int iconRes) {
        super(name, iconRes);
        mId = id;
        mType = type;
    }


    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }
}
