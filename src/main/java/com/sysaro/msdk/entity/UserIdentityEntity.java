package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "data" of a login reply: the logged-in account under "user_entity".
 */
public class UserIdentityEntity {

    /**
     * Binds the JSON key "user_entity" to this field explicitly.
     */
    @JSONField(name = "user_entity")
    private UserEntity userEntity;

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }
}
