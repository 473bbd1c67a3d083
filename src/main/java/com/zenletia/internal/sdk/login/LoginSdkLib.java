/*
 * Plugs the login module into the SDK lifecycle. It declares a dependency on the base lib,
 * registers user attributes in SdkData during pre-init and initialises InternalLogin during SDK
 * init.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.UserInfo;

public class LoginSdkLib extends SdkLib {
    public LoginSdkLib() {
        super("1.0.1.dev7");
        dependsOn("base");
    }

    @Override
    public void onPreInit(Context context) {
        // Each attribute reads the current UserInfo from InternalLogin at call time, so its value
        // follows login and logout. With no user logged in, the caller's default is returned.
        SdkData.getInstance().registerAttr("user.pid", new SdkData.Attr() {
            @Override
            public String getString(String def) {
                UserInfo info = ((InternalLogin) ZenletiaLogin.getInstance()).getUserInfoWithoutCopy();
                if (null != info) {
                    def = info.getPid();
                }
                return def;
            }
        });
        SdkData.getInstance().registerAttr("user.type", new SdkData.Attr() {
            @Override
            public int getInt(int def) {
                UserInfo info = ((InternalLogin) ZenletiaLogin.getInstance()).getUserInfoWithoutCopy();
                if (null != info) {
                    def = info.getPlat();
                }
                return def;
            }
        });
        // The only writable attribute here. Setting it changes the current UserInfo, and the value
        // is dropped when nobody is logged in.
        SdkData.getInstance().registerAttr("user.noAds", new SdkData.Attr() {
            @Override
            public void setBool(boolean value) {
                UserInfo info = ((InternalLogin) ZenletiaLogin.getInstance()).getUserInfoWithoutCopy();
                if (null != info) {
                    info.setNoAds(value);
                }
            }

            @Override
            public boolean getBool(boolean def) {
                UserInfo info = ((InternalLogin) ZenletiaLogin.getInstance()).getUserInfoWithoutCopy();
                if (null != info) {
                    def = info.isNoAds();
                }
                return def;
            }
        });
    }

    @Override
    public void onSdkInit(Context context) {
        ((InternalLogin) ZenletiaLogin.getInstance()).init(context);
    }

    @Override
    public String getName() {
        return "login";
    }
}
