package com.solrafen.snappii.application;

import com.solrafen.snappii.config.UserLoginInfo;

public interface UserCredentialsProvider {
    /**
     * Never null: UserLoginInfo.EMPTY_USER when no one is signed in.
     */
    UserLoginInfo getUserInfo();

    void storeUserInfo(UserLoginInfo userInfo);

    void clear();
}
