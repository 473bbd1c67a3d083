/*
 * Runs the SDK's start-up in two stages and offers a few app helpers. The first init call runs
 * preInit once: it reads optional logger settings from a JSON file in the app's external documents
 * folder, loads whichever library classes from a fixed list can be created, checks each library's
 * declared base libraries, sorts libraries so bases come first, sets up shared managers and calls
 * each library's onPreInit. init then requests the server config and, on failure or after
 * initTimeout, falls back to a cached copy. initialSuccess or initialFailed records the outcome,
 * stores the config, calls onSdkInit and answers every waiting listener. The other methods show a
 * like dialog, schedule one, open a share chooser and copy text.
 */
package com.zenletia.internal.sdk.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mosect.activityext.ActivityExt;
import com.zenletia.internal.sdk.base.task.ShowLikeTask;
import com.zenletia.sdk.base.InitListener;
import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.base.database.LogDatabase;
import com.zenletia.sdk.base.database.MainDatabase;
import com.zenletia.sdk.base.dialog.LikeDialog;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiInfo;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.base.util.IOUtils;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.LogManager;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.util.NetworkManager;
import com.zenletia.sdk.base.util.StringUtils;
import com.zenletia.sdk.base.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InternalSdk extends ZenletiaSdk {

    /**
     * Lifecycle of init: NONE before any call, INITIALING while waiting for the config, then
     * SUCCESS or FAILED; only FAILED lets a later init run again.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_INITIALING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = -1;

    private Context context;
    private int initialState;
    /**
     * Kept with initialMsg so requestInitResult can replay a failure to listeners that ask after
     * it happened.
     */
    private Throwable initialError;
    private String initialMsg;
    /**
     * Listeners that asked for the result while init was still running; each is removed as it is
     * answered, so none is called twice.
     */
    private LinkedList<InitListener> listeners;
    /**
     * Created in preInit with the no-argument constructor, so it posts to the looper of the thread
     * that first calls init; getGlobalHandler returns null before that.
     */
    private Handler handler;
    /**
     * True when the stored config came from the cache, or when the server answered with an API
     * error; passed to every success listener.
     */
    private boolean localConfig;
    private ShowLikeTask showLikeTask;

    /**
     * Set only at the end of preInit, so a preInit that throws part way is run again in full by
     * the next init.
     */
    private boolean preInitialed = false;
    private List<SdkLib> sdkLibs;
    private Logger logger = new Logger();

    /**
     * Starting order for preInit; any class that cannot be loaded or created is skipped with a
     * warning, so the active libraries depend on which modules are bundled.
     */
    private static final String[] LIBS = {
            "com.zenletia.internal.sdk.base.BaseSdkLib", // base
            "com.zenletia.internal.sdk.ads.AdsSdkLib", // ads
            "com.zenletia.internal.sdk.admob.AdmobSdkLib", // admob
            "com.zenletia.internal.sdk.facebook.FacebookSdkLib", // facebook
            "com.zenletia.internal.sdk.mopub.MopubSdkLib", // mopub
            "com.zenletia.internal.sdk.kochava.KochavaSdkLib", // kochava
            "com.zenletia.internal.sdk.wel.WelSdkLib", // wel
            "com.zenletia.internal.sdk.api.ApiSdkLib", // api
            "com.zenletia.internal.sdk.login.LoginSdkLib", // login
            "com.zenletia.internal.sdk.pay.PaySdkLib", // pay
    };

    /**
     * Builds one plain-text share intent aimed at a single activity, carrying the app's store page
     * address made from its package name; the new-task flag lets it start outside an activity.
     */
    private static void addShareIntent(Context context, List<Intent> list, ActivityInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(info.packageName);
        intent.setClassName(info.packageName, info.name);
        list.add(intent);
    }

    public static Handler getGlobalHandler() {
        // Casts the registered instance, so it needs the SDK singleton to be an InternalSdk that
        // has passed preInit.
        return ((InternalSdk) getInstance()).handler;
    }

    /**
     * Any HttpApi that is not an InternalHttpApi yields null.
     */
    public static ApiInfo getApiInfo(HttpApi api) {
        if (api instanceof InternalHttpApi) {
            return ((InternalHttpApi) api).getApiInfo();
        }
        return null;
    }

    private void preInit(Context context) {
        if (preInitialed) {
            return;
        }
        this.handler = new Handler();
        // Holds the application context, so this long-lived object does not keep the caller's
        // activity alive.
        this.context = context.getApplicationContext();

        // load logger config
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // getExternalFilesDir can return null when shared storage is unavailable; new File(null,
        // name) then treats the name as a relative path, which normally does not exist, so
        // defaults apply.
        file = new File(file, "zenletia-sdk.json");
        JsonBean json = null;
        if (file.exists() && file.isFile()) {
            try {
                // A read or parse failure is only printed, leaving json null so the defaults below
                // are used.
                json = JsonBean.parse(new IOUtils().readString(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a readable config file logging is on in wrap mode; with a file, a missing
        // loggerEnable key turns logging off.
        if (json == null) {
            Logger.setEnable(true);
            Logger.setMode(Logger.MODE_WRAP);
        } else {
            // A missing loggerMode falls back to wrap mode, the same as having no file.
            int mode = json.key("loggerMode").intValue(Logger.MODE_WRAP);
            boolean enable = json.key("loggerEnable").boolValue(false);
            Logger.setEnable(enable);
            Logger.setMode(mode);
        }

        this.sdkLibs = new ArrayList<>();
        Map<String, SdkLib> libMap = new HashMap<>();
        for (String lib : LIBS) {
            try {
                // Each lib needs a public no-argument constructor; a missing class, a failed cast
                // or a constructor error all land in the catch and skip that lib only.
                SdkLib sdkLib = (SdkLib) getClass().getClassLoader().loadClass(lib).newInstance();
                sdkLibs.add(sdkLib);
                // The map is keyed by getName, not class name; two libs with the same name leave
                // only the later one in the map while both stay in sdkLibs.
                libMap.put(sdkLib.getName(), sdkLib);
            } catch (Exception e) {
                // lib not bundled
                logger.w("preInit: ignore lib:" + lib, null);
            }
        }

        logger.d("preInit: start pre init sdk libs...");

        // check base lib
        for (SdkLib sdkLib : sdkLibs) {
            // Every declared base lib must be loaded at a version not below the declared one; the
            // first violation is logged, reported and thrown, ending preInit before any manager is
            // set up or onPreInit runs.
            if (sdkLib.getBaseLibCount() > 0) {
                for (int i = 0; i < sdkLib.getBaseLibCount(); i++) {
                    SdkLib.BaseLib baseLib = sdkLib.getBaseLib(i);
                    SdkLib targetLib = libMap.get(baseLib.name);
                    if (targetLib == null) {
                        String msg = String.format("preInit: [%s] base lib [%s] not found", sdkLib.getName(), baseLib.name);
                        logger.e(msg);
                        IllegalStateException exception = new IllegalStateException(msg);
                        LogManager.getInstance().logAsync(501, LogManager.CODE_401, LogManager.TYPE_SYSTEM,
                                exception);
                        throw exception;
                    } else {
                        // A negative compareTo result means the loaded base lib is older than this
                        // lib requires.
                        if (targetLib.getVersion().compareTo(baseLib.version) < 0) {
                            String msg = String.format("preInit: [%s] base lib [%s] version < %s", sdkLib.getName(), baseLib.name, baseLib.version);
                            logger.e(msg);
                            IllegalStateException exception = new IllegalStateException(msg);
                            LogManager.getInstance().logAsync(501, LogManager.CODE_401, LogManager.TYPE_SYSTEM,
                                    exception);
                            throw exception;
                        }
                    }
                }
            }
        }
        // Puts a lib ahead of any lib that names it as a base lib, so onPreInit and onSdkInit
        // reach dependencies first; libs with no direct relation go by the depth of their bases.
        Collections.sort(sdkLibs, new Comparator<SdkLib>() {

            // True when sdkLib lists base by name among its own base libs; only direct bases count
            // here, deeper ones are handled by depth.
            boolean baseOn(SdkLib base, SdkLib sdkLib) {
                String name = base.getName();
                if (sdkLib.getBaseLibCount() > 0) {
                    for (int i = 0; i < sdkLib.getBaseLibCount(); i++) {
                        if (TextUtils.equals(sdkLib.getBaseLib(i).name, name)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public int compare(SdkLib o1, SdkLib o2) {
                // If B lists A as a base, compare(A, B) is -1 and compare(B, A) is 1, so A sorts
                // first.
                if (baseOn(o1, o2)) {
                    return -1;
                }
                if (baseOn(o2, o1)) {
                    return 1;
                }
                // For libs with no direct link, the shorter base chain goes first; for example a
                // lib with no bases (depth 0) sorts before one whose base has a base of its own
                // (depth 2).
                return depth(o1) - depth(o2);
            }

            // The length of the longest chain of base libs below a lib, so unrelated libs still
            // keep every lib after the libs it builds on.
            int depth(SdkLib sdkLib) {
                int depth = 0;
                for (int i = 0; i < sdkLib.getBaseLibCount(); i++) {
                    // Each base name here passed the check above, so libMap.get finds a lib; a lib
                    // with one base that has none gives max(0, 0 + 1) = 1.
                    depth = Math.max(depth, depth(libMap.get(sdkLib.getBaseLib(i).name)) + 1);
                }
                return depth;
            }
        });

        // Shared managers are set up after the checks and sorting but before any onPreInit, so
        // libs can use them from their first callback.
        ActivityExt.getInstance().init(context);
        NetworkManager.getInstance().init(context);
        MainDatabase.getInstance().init(context);
        LogDatabase.getInstance().init(context);
        HttpManager.getInstance().init(context);
        SdkData.getInstance().init(context);
        LogManager.getInstance().init(context);

        // call sdk libs
        for (SdkLib sdkLib : sdkLibs) {
            // Libs are called in the sorted order, so each lib's bases have run onPreInit before
            // it.
            logger.d("preInit: sdkLib." + sdkLib.getName() + ".onPreInit");
            sdkLib.onPreInit(context);
        }

        preInitialed = true;
    }

    @Override
    public void init(final Context context, final InitListener listener) {
        // A second init while running or after success returns at once and never calls its
        // listener; requestInitResult is the way to wait for the outcome.
        if (initialState != STATE_NONE) {
            if (initialState == STATE_FAILED) {
                logger.d("Reinitialize sdk ...");
            } else {
                return;
            }
        }
        // Set before preInit so a failure inside it is recorded as FAILED and a later init may
        // retry.
        initialState = STATE_INITIALING;
        if (!preInitialed) {
            try {
                preInit(context);
            } catch (RuntimeException e) {
                // A missing or too old base lib fails this init, so the next init runs preInit
                // again and waiting listeners are answered.
                initialFailed(listener, e, e.getMessage());
                throw e;
            }
        }
        long time = System.currentTimeMillis();
        // The signature is the MD5 of package name, current time and SDK key; the same time value
        // is sent as a parameter alongside it.
        String sign = StringUtils.md5(context.getPackageName() + time + SdkData.getInstance().getSdkKey());
        String api = StringUtils.decrypt(SdkConstants.getBaseUrl()) + "api";
        logger.d("init: load sdk config from http api ...");
        final String assetName = SystemUtils.getAppMetaData(
                context, "com.zenletia.sdk.api_asset.base"
        );
        // Caching is on so loadCacheNow can later give back a stored config when the request fails
        // or times out.
        final HttpApi initApi = HttpManager.getInstance().httpApi()
                .param("sign", sign).param("package", context.getPackageName())
                .param("time", time).param("version", SdkData.getInstance().getApiVersion())
                .param("g_version", SdkData.getInstance().getVersionName())
                .systemParams(false).get().url(api).cacheEnable(true)
                .dataStyle(new BaseDataStyle()).assetCacheName(assetName)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi httpApi, ApiResult result) {
                        logger.d("init: httpApiSdkConfig: " + result.data);
                        // The state check drops a response that arrives after the timeout already
                        // settled init, so libs and listeners are not initialised twice.
                        if (initialState == STATE_INITIALING) {
                            // An API error carried inside a successful result still counts as
                            // success, but it is reported as local config.
                            initialSuccess(context, listener, result.data, result.apiError != null);
                        }
                    }

                    @Override
                    public void onFailed(HttpApi httpApi, ApiError error) {
                        logger.e("init: httpApiSdkConfig: " + error.msg, error.exception);
                        // A server error without an exception is reported with its raw response,
                        // and any exception except IOException is reported; plain network I/O
                        // failures are only logged.
                        if (error.exception == null) {
                            LogManager.getInstance().logAsync(2, LogManager.CODE_402, LogManager.TYPE_API,
                                    error.msg, error.raw);
                        } else {
                            if (!(error.exception instanceof IOException)) {
                                LogManager.getInstance().logAsync(2, LogManager.CODE_402, LogManager.TYPE_API,
                                        error.msg, error.exception);
                            }
                        }
                        if (initialState == STATE_INITIALING) {
                            // Falls back to the cached config; init fails only when no cached copy
                            // exists.
                            ApiResult result = httpApi.loadCacheNow();
                            if (result == null) {
                                initialFailed(listener, error.exception, error.msg);
                            } else {
                                initialSuccess(context, listener, result.data, true);
                            }
                        }
                    }
                })
                .asyncRequest();
        // Timeout guard: if neither callback has settled init after initTimeout milliseconds, the
        // cache is tried instead; an initTimeout of 5000 gives the message suffix "5.00s".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (initialState == STATE_INITIALING) {
                    logger.e("init: load sdk config timeout, start loading local config ...");
                    String msg = String.format(Locale.getDefault(), "load sdk server config timeout[%.2fs]", initTimeout / 1000.0f);
                    LogManager.getInstance().logAsync(600, LogManager.CODE_500, LogManager.TYPE_SDK,
                            "load sdk server config timeout", msg);

                    ApiResult result = initApi.loadCacheNow();
                    if (result == null) {
                        msg = "api request timeout and not local config.";
                        LogManager.getInstance().logAsync(
                                505, LogManager.CODE_402, LogManager.TYPE_SDK,
                                msg, "invalid assets/zenletia/ads file.not config?");
                        logger.e("init: " + msg);
                        initialFailed(listener, null, msg);
                    } else {
                        logger.d("init: load local config success.");
                        initialSuccess(context, listener, result.data, true);
                    }
                }
            }
        }, initTimeout);
    }

    /**
     * Records the failure so requestInitResult can replay it, clears localConfig, then answers the
     * caller's listener and drains the queue; libs get no onSdkInit.
     */
    private void initialFailed(InitListener listener, Throwable t, String msg) {
        this.initialState = STATE_FAILED;
        this.initialError = t;
        this.initialMsg = msg;
        this.localConfig = false;
        if (listener != null) {
            listener.onInitFailed(t, msg);
        }
        if (listeners != null) {
            while (listeners.size() > 0) {
                listeners.removeFirst().onInitFailed(t, msg);
            }
        }
    }

    /**
     * Stores the config before calling onSdkInit so libs can read it there; libs run in the order
     * preInit sorted, bases first.
     */
    private void initialSuccess(Context context, InitListener listener, JsonBean config, boolean local) {
        this.initialState = STATE_SUCCESS;
        this.initialError = null;
        this.initialMsg = null;
        this.localConfig = local;
        SdkData.getInstance().setConfig(config);

        if (this.sdkLibs != null) {
            logger.d("preInit: start init sdk libs...");
            for (SdkLib sdkLib : sdkLibs) {
                logger.d("preInit: sdkLib." + sdkLib.getName() + ".onSdkInit");
                sdkLib.onSdkInit(context);
            }
        }

        if (listener != null) {
            listener.onInitSuccess(local);
        }

        // Queued listeners are answered after the caller's own listener, in the order they were
        // added.
        if (listeners != null) {
            while (listeners.size() > 0) {
                listeners.removeFirst().onInitSuccess(local);
            }
        }
    }

    @Override
    public void requestInitResult(InitListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }
        switch (initialState) {
            case STATE_NONE:
                throw new IllegalArgumentException("call before init.");
            case STATE_INITIALING:
                if (listeners == null) {
                    listeners = new LinkedList<>();
                }
                listeners.add(listener);
                break;
            case STATE_SUCCESS:
                listener.onInitSuccess(this.localConfig);
                break;
            case STATE_FAILED:
                listener.onInitFailed(initialError, initialMsg);
                break;
            default:
                IllegalArgumentException exception = new IllegalArgumentException("Unknown initialState: " + initialState);
                LogManager.getInstance().logAsync(501, LogManager.CODE_500, LogManager.TYPE_SDK, exception);
                throw exception;
        }
    }

    @Override
    public LikeDialog showLike(Activity activity) {
        LikeDialog likeDialog = new LikeDialog(activity);
        likeDialog.show();
        return likeDialog;
    }

    @Override
    public void autoShowLike(boolean enable) {
        if (enable) {
            // Repeated enable calls keep the one running task; disable cancels and drops it, and a
            // finished one is replaced, so a later enable starts a new one.
            if (showLikeTask == null || showLikeTask.isFinished()) {
                showLikeTask = new ShowLikeTask();
                showLikeTask.start();
            }
        } else {
            if (showLikeTask != null) {
                showLikeTask.cancel();
                showLikeTask = null;
            }
        }
    }

    @Override
    public void showShare(Context context) {
        // This probe intent is only used to find installed apps that accept plain-text shares; it
        // is never started itself.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.isEmpty()) {
            return;
        }

        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo info = resolveInfo.activityInfo;
            boolean add = false;
            String packageName = info.packageName;
            // Only apps whose package is in this fixed set get a share target, one per matching
            // activity; with none of them installed nothing opens.
            switch (packageName) {
                case "com.tencent.mm":
                    // wechat
                case "com.tencent.mobileqq":
                    // qq
                case "com.sina.weibo":
                    // weibo
                case "com.facebook.katana":
                    // facebook
                case "com.facebook.orca":
                    // messenger
                case "com.twitter.android":
                    // twitter
                    add = true;
                    break;
            }
            if (add) addShareIntent(context, intents, info);
        }

        if (intents.size() == 0) return;
        // The first target becomes the chooser's main intent and the rest go in
        // EXTRA_INITIAL_INTENTS, so each kept activity appears once.
        Intent target = intents.remove(0);
        Intent chooserIntent = Intent.createChooser(target, context.getString(R.string.zenletia_title_share));
        if (chooserIntent == null) {
            return;
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A failure to start is only logged, so the caller sees no error.
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            logger.e("showShare failed", e);
        }
    }

    @Override
    public void copy(CharSequence text) {
        // Uses the application context stored by preInit, so copy needs init to have been called
        // first.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("ZenletiaSdk", text);
        manager.setPrimaryClip(data);
    }
}
