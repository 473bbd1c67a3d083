/*
 * Plugs the pay module into the SDK lifecycle with the login and base modules as dependencies.
 * Pre-init prepares the pay environment tag and database plugin. Init then sets up products and
 * payment.
 */
package com.zenletia.internal.sdk.pay;

import android.content.Context;

import com.mosect.activityext.ActivityExt;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.base.database.MainDatabase;
import com.zenletia.sdk.pay.ProductManager;
import com.zenletia.sdk.pay.ZenletiaPay;

public class PaySdkLib extends SdkLib {

    public PaySdkLib() {
        super("1.0.1.dev7");
        dependsOn("login");
        dependsOn("base");
    }

    @Override
    public void onPreInit(Context context) {
        // After the base pre-init, the plugin is registered with the main database before old SDK
        // data is moved through it.
        super.onPreInit(context);
        // 配置支付环境标签
        ((InternalPay) ZenletiaPay.getInstance()).envTag = ActivityExt.getInstance().registerTag();
        // 注册数据库插件
        MainDatabase.getInstance().registerPlugin(PayDatabasePlugin.getInstance());
        // 迁移旧版数据
        PayDatabasePlugin.getInstance().transferOldSdkData(context);
    }

    @Override
    public void onSdkInit(Context context) {
        // init `Products`
        ((InternalProducts) ProductManager.getInstance()).init(context);
        // init `ZenletiaPay`
        ((InternalPay) ZenletiaPay.getInstance()).init(context);
    }

    @Override
    public String getName() {
        return "pay";
    }
}
