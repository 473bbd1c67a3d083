/*
 * Holds the player's account fields, some of which have only a setter, and makes shallow copies
 * through clone. A clone shares the same String instances, and the other fields are primitives. So
 * calling a setter on the copy never changes the original.
 */
package com.zenletia.sdk.login.bean;

import java.io.Serializable;

/**
 * The logged-in player, as the server gives it; kept with Gson between starts.
 */
public class UserInfo implements Serializable, Cloneable {
    /**
     * Fixes the identity of the serialized form, so Java serialization accepts stored instances
     * after compatible changes such as added fields.
     */
    private static final long serialVersionUID = -2418826437913365741L;

    private String username;
    private String password;
    private String pid;
    private String uid;
    private String nickname;
    private int plat;
    private String email;
    private String token;
    private String picture;
    private boolean noAds;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }

    @Override
    public UserInfo clone() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; the wrap only
            // satisfies the checked exception.
            throw new RuntimeException(e);
        }
    }
}
