/*
 * Records SDK error reports as JSON rows in a local log database and uploads them in batches. init
 * must run first, since it creates the executors, the Gson instance and the device template that
 * every record copies. Each logAsync variant queues work on a single-thread log executor, which
 * builds the record and stores it through LogDatabasePlugin. Each upload method starts an
 * UploadTask, which loads a batch on the log executor and sends it on a separate upload executor
 * with up to three attempts. The task then deletes the sent rows back on the log executor and
 * loads again, until the store is empty or an upload fails.
 */
package com.zenletia.sdk.base.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.LogDatabasePlugin;
import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.bean.LogData;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiInfo;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogManager {

    /**
     * api请求异常
     */
    public static final String TYPE_API = "api_exception";
    /**
     * 广告异常
     */
    public static final String TYPE_AD = "ad_exception";
    /**
     * 系统异常
     */
    public static final String TYPE_SYSTEM = "system_exception";
    /**
     * SDK异常
     */
    public static final String TYPE_SDK = "sdk_exception";

    public static final int CODE_401 = 401;

    public static final int CODE_402 = 402;

    public static final int CODE_403 = 403;

    public static final int CODE_404 = 404;

    public static final int CODE_405 = 405;

    public static final int CODE_406 = 406;

    public static final int CODE_500 = 500;
    /**
     * Batch size for urgent uploads, and for error uploads when the server config gives no
     * positive size.
     */
    private static final int UPLOAD_COUNT = 50;
    /**
     * Created on the first getInstance call, with double-checked locking.
     */
    private static LogManager instance;

    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    private Logger logger;
    /**
     * 日志串行执行器
     */
    private ThreadPoolExecutor logExecutor;
    /**
     * 日志上传执行器
     */
    private ThreadPoolExecutor uploadExecutor;

    private Gson gson;

    /**
     * Device and app properties collected once in init. newLog deep-copies this object so that
     * per-record fields never land in the template.
     */
    private JsonObject baseLog;

    /**
     * At most one task of each kind exists at a time. The upload methods replace a task only after
     * it has finished.
     */
    private UploadTask errorUploadTask;
    private UploadTask urgentUploadTask;

    private LogManager() {
        logger = new Logger("LogManager");
    }

    /**
     * Each executor has one core and one maximum thread over an unbounded queue, so its tasks run
     * one at a time in submission order. Calling any logAsync or upload method before this finds
     * the executors still null.
     */
    public void init(Context context) {
        logExecutor = new ThreadPoolExecutor(1, 1,
                5, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        uploadExecutor = new ThreadPoolExecutor(1, 1,
                1, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        gson = new Gson();
        baseLog = new JsonObject();
        baseLog.addProperty("manufacturer", Build.MANUFACTURER);
        baseLog.addProperty("product", Build.PRODUCT);
        baseLog.addProperty("brand", Build.BRAND);
        baseLog.addProperty("model", Build.MODEL);
        baseLog.addProperty("board", Build.BOARD);
        baseLog.addProperty("device", Build.DEVICE);
        baseLog.addProperty("fingerprint", Build.FINGERPRINT);
        baseLog.addProperty("hardware", Build.HARDWARE);
        baseLog.addProperty("host", Build.HOST);
        baseLog.addProperty("display", Build.DISPLAY);
        baseLog.addProperty("id", SystemUtils.getDeviceId(context));
        baseLog.addProperty("serial", Build.SERIAL);
        baseLog.addProperty("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        baseLog.addProperty("android_version", Build.VERSION.RELEASE);
        baseLog.addProperty("language", Locale.getDefault().getLanguage());
        baseLog.addProperty("app_version_code",
                String.valueOf(SdkData.getInstance().getVersionCode()));
        baseLog.addProperty("app_version_name", SdkData.getInstance().getVersionName());
        baseLog.addProperty("app_name", SdkData.getInstance().getAppName());
        baseLog.addProperty("package_name", context.getPackageName());
        baseLog.addProperty("sdk_version", SdkData.getInstance().getApiVersion());
        logger.d("init: baseLog: " + baseLog);
    }

    /**
     * The public IP is read from SdkData on every call rather than kept in the template, so each
     * record carries the value current when it is written.
     */
    private JsonObject newLog() {
        JsonObject jo = baseLog.deepCopy();
        jo.addProperty("ip", SdkData.getInstance().getPublicIp());
        return jo;
    }

    /**
     * exception_time is in seconds, while creTime and modTime use milliseconds. The returned value
     * is whatever addLog returns, and the async callers discard it.
     */
    private long log(int level, int code, String type, String info, String desc) {
        JsonObject jo = newLog();
        jo.addProperty("exception_time", System.currentTimeMillis() / 1000);
        jo.addProperty("exception_type", type);
        jo.addProperty("exception_info", info);
        jo.addProperty("exception_description", desc);
        jo.addProperty("code", code);
        LogData logData = new LogData();
        logData.content = jo.toString();
        logData.creTime = logData.modTime = System.currentTimeMillis();
        logData.level = level;
        logger.d(String.format("log: %s,%s,%s,%s", level, code, type, info));
        return LogDatabasePlugin.getInstance().addLog(logData);
    }

    /**
     * Queues the write so the caller never blocks on building the record or on the database.
     */
    public void logAsync(final int level, final int code, final String type,
                         final String info, final String desc) {
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                log(level, code, type, info, desc);
            }
        });
    }

    /**
     * The description becomes the full stack trace text of t.
     */
    private long log(int level, int code, String type, String info, Throwable t) {
        return log(level, code, type, info, getDesc(t));
    }

    public void logAsync(final int level, final int code, final String type,
                         final String info, final Throwable t) {
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                log(level, code, type, info, t);
            }
        });
    }

    /**
     * Uses t.getMessage() as the info, which may be null for exceptions built without a message.
     */
    private long log(int level, int code, String type, Throwable t) {
        return log(level, code, type, t.getMessage(), t);
    }

    public void logAsync(final int level, final int code, final String type, final Throwable t) {
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                log(level, code, type, t);
            }
        });
    }

    /**
     * The info falls back from apiError.msg to the exception message, then to the text Unknown
     * error. The description lists the request fields and the raw response on separate lines,
     * followed by the stack trace when an exception is present.
     */
    public void logAsync(
            final int level, final int code,
            final ApiInfo apiInfo, final ApiError apiError
    ) {
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String info = TextUtils.isEmpty(apiError.msg)
                        ? (apiError.exception == null ? "Unknown error" : apiError.exception.getMessage())
                        : apiError.msg;
                String description = "Url: " + apiInfo.url + '\n'
                        + "RequestMethod: " + apiInfo.requestMethod + '\n'
                        + "ContentType: " + apiInfo.contentType + '\n'
                        + "ParamsBody: " + apiInfo.paramsBody + '\n'
                        + "Base64Body: " + apiInfo.base64Body + '\n';
                description += "Response: " + apiError.raw + '\n';
                if (apiError.exception != null) {
                    description += "Exception: " + '\n' + getDesc(apiError.exception);
                }
                log(level, code, TYPE_API, info, description);
            }
        });
    }

    /**
     * Prints the stack trace, including any causes, into an in-memory writer and returns the text.
     */
    private String getDesc(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        String desc = sw.toString();
        IOUtils.close(pw);
        IOUtils.close(sw);
        return desc;
    }

    /**
     * Each stored content string is parsed back into JSON, so the payload is an array of objects
     * rather than an array of quoted strings. Two records give [{...},{...}].
     */
    private String toJson(List<LogData> logs) {
        JsonArray array = new JsonArray();
        for (LogData logData : logs) {
            JsonElement jo = gson.fromJson(logData.content, JsonElement.class);
            array.add(jo);
        }
        return array.toString();
    }

    /**
     * Does nothing while a previous error task is unfinished, or unless config err_log is 1. A
     * missing or non-positive err_log_size falls back to UPLOAD_COUNT, so 0 gives batches of 50.
     */
    public void uploadErrorLogs() {
        logger.d("uploadErrorLogs...");
        if (errorUploadTask != null && !errorUploadTask.finished) return;
        boolean errEnable = SdkData.getInstance().getConfig().key("err_log").intValue(0) == 1;
        if (!errEnable) return;
        int count = SdkData.getInstance().getConfig().key("err_log_size").intValue(0);
        if (count <= 0) {
            count = UPLOAD_COUNT;
        }
        final int finalUploadCount = count;
        errorUploadTask = new UploadTask() {

            @Override
            List<LogData> getLogs() {
                return LogDatabasePlugin.getInstance().getErrorLogs(finalUploadCount);
            }

            @Override
            Object upload(List<LogData> logs) {
                // Error logs are sent as form parameters with the JSON array under resource,
                // whereas urgent logs go as a JSON body.
                String json = toJson(logs);
                // The upload address is stored encrypted in SdkConstants and decrypted on every
                // attempt.
                String url = StringUtils.decrypt(SdkConstants.getUploadLogUrl());
                // ApiResult on success, ApiError on failure
                Object result = HttpManager.getInstance().httpApi().url(url).post()
                        .param("version", "1.0.2")
                        .param("resource", json).syncRequest();
                return result;
            }
        };
        logger.d("uploadErrorLogs: start");
        errorUploadTask.start();
    }

    /**
     * No config switch applies here. Urgent logs always upload in batches of UPLOAD_COUNT.
     */
    public void uploadUrgentLogs() {
        logger.d("uploadUrgentLogs...");
        if (urgentUploadTask != null && !urgentUploadTask.finished) return;
        urgentUploadTask = new UploadTask() {
            @Override
            List<LogData> getLogs() {
                return LogDatabasePlugin.getInstance().getUrgentLogs(UPLOAD_COUNT);
            }

            @Override
            Object upload(List<LogData> logs) {
                String url = StringUtils.decrypt(SdkConstants.getUploadUrgentUrl());
                Object result = HttpManager.getInstance().httpApi()
                        .url(url).post()
                        .jsonBody(toJson(logs)).syncRequest();
                return result;
            }
        };
        logger.d("uploadUrgentLogs: start");
        urgentUploadTask.start();
    }

    /**
     * 日志上传任务
     */
    abstract class UploadTask {

        /**
         * finished turns true once a load finds no logs or all attempts at one upload fail. After
         * that start does nothing, so a new task is needed to upload again.
         */
        boolean finished = false;
        boolean running = false;

        /**
         * Loading runs on the log executor, so records queued by earlier logAsync calls are
         * written before the batch is read.
         */
        void start() {
            if (!running && !finished) {
                running = true;
                logExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                });
            }
        }

        /**
         * 加载日志
         */
        private void load() {
            logger.d("loadLogs ...");
            // A null or empty batch ends the task. Otherwise the batch moves to the upload
            // executor.
            List<LogData> logs = getLogs();
            if (logs != null && logs.size() > 0) {
                logger.d("loadLogs: " + logs.size());
                handle(logs);
            } else {
                logger.d("loadLogs: empty");
                running = false;
                finished = true;
            }
        }

        private void handle(List<LogData> logs) {
            // Network work runs on its own executor, so log writes keep flowing during the
            // request.
            uploadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Makes up to three attempts. The first ApiResult stops the loop, and any
                    // other result counts as a failure.
                    int count = 3;
                    boolean success = false;
                    while (!success && count > 0) {
                        count--;
                        logger.d("uploadLogs ...");
                        Object result = upload(logs);
                        // success
                        if (result instanceof ApiResult) {
                            ApiResult apiResult = (ApiResult) result;
                            logger.d("uploadLogs: " + apiResult.raw);
                            success = true;
                        } else { // fail
                            ApiError apiError = (ApiError) result;
                            logger.e("uploadLogs: " + apiError.raw, apiError.exception);
                            success = false;
                        }
                    }
                    // On success the batch is deleted and the next one loaded. After three
                    // failures the task ends, and the rows stay stored for a later upload call.
                    if (success) {
                        delete(logs);
                    } else {
                        running = false;
                        finished = true;
                    }
                }
            });
        }

        /**
         * Only the ids of the uploaded batch are deleted, so rows logged in the meantime remain.
         * load then fetches the next batch, and this repeats until the store is empty.
         */
        private void delete(List<LogData> logs) {
            logExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long[] ids = new long[logs.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = logs.get(i).id;
                    }
                    logger.d("deleteLogs: " + Arrays.toString(ids));
                    LogDatabasePlugin.getInstance().deleteLogs(ids);
                    load();
                }
            });
        }

        /**
         * Supplies the next batch. Each subclass decides which rows are read and how many.
         */
        abstract List<LogData> getLogs();

        /**
         * Sends a batch and returns an ApiResult on success. Any other returned object is treated
         * as an ApiError.
         */
        abstract Object upload(List<LogData> logs);

    }
}
