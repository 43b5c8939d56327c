/*
 * Holder of a user's id, guid, name, email and user type; only the type can change afterwards.
 * EMPTY_USER is the shared anonymous value with id -1. from builds a signed-in user from a server
 * user with the type "loggedInUser". The copy constructor gives a separate object, so setUserType
 * on the copy leaves the original alone.
 */
package com.solrafen.snappii.config;

import com.solrafen.snappii.network.responses.SnappiiUser;

/**
 * A signed-in user; id 0 or -1 means no one.
 */
public class UserLoginInfo {
    /**
     * One shared instance, so setUserType on it is seen by every holder.
     */
    public static final UserLoginInfo EMPTY_USER = new UserLoginInfo(-1, null, "", "", "anonymous");

    private int id;
    private String guid;
    private String name;
    private String email;
    private String userType;

    public UserLoginInfo(int id, String guid, String name, String email, String userType) {
        this.id = id;
        this.guid = guid;
        this.name = name;
        this.email = email;
        this.userType = userType;
    }

    public UserLoginInfo(UserLoginInfo other) {
        this(other.id, other.guid, other.name, other.email, other.userType);
    }

    public static UserLoginInfo from(SnappiiUser user) {
        return new UserLoginInfo(user.getId(), user.getGuid(), user.getName(), user.getEmail(), "loggedInUser");
    }

    public int getID() {
        return id;
    }

    public String getUserGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Both 0 and -1 count as no one, so a user built with id 0 is anonymous too.
     */
    public boolean isAnonymous() {
        return id == 0 || id == -1;
    }
}
