/*
 * Builds and runs one HTTP request through HttpURLConnection and turns the response into an
 * ApiResult or an ApiError. Setters configure fields and return this for chaining; syncRequest
 * then validates them, merges system parameters, puts parameters in the URL for GET or into a form
 * body otherwise, sends the request and converts the reply through the DataStyle. When caching is
 * on, a failure falls back to cached content, and a successful conversion is written to CacheData
 * under a key made from the method, the URL and the cache keys. asyncRequest runs the same path
 * through the thread manager and delivers the outcome to the callback on the main thread.
 */
package com.zenletia.sdk.base.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zenletia.sdk.base.util.HttpUtils;
import com.zenletia.sdk.base.util.IOUtils;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class HttpApi {

    private Context context;
    private ThreadManager threadManager;
    private CacheData cacheData;

    private String url;
    private String requestMethod;
    private Map<String, String> params = new HashMap<>();
    private boolean systemParams = true;
    private byte[] body;
    private String contentType;
    private DataStyle dataStyle;
    private ApiCallback callback;
    private List<String> cacheKeys;
    private String assetCacheName;
    private boolean cacheEnable;
    private long readTimeout = 5000L;
    private long connectTimeout = 5000L;
    private boolean standardJson = true;

    /**
     * Content loaded by loadCacheData; once non-null it is reused for the rest of this instance's
     * life.
     */
    private DataContent cacheContent;
    /**
     * Set on the first syncRequest call before any validation, so an instance can send at most one
     * request even if that attempt fails.
     */
    private boolean requested;
    /**
     * The request as actually built: final URL, content type, method, and either the form text or
     * the Base64 of a raw body; protected so subclasses can read it.
     */
    protected ApiInfo apiInfo;
    private Logger logger = new Logger("HttpApi");

    /**
     * Cache keys are computed on first use and then kept, so later changes to url, method or cache
     * keys do not alter them.
     */
    private String mainKey;
    private String extKey;

    public HttpApi(Context context, ThreadManager threadManager, CacheData cacheData) {
        this.context = context;
        this.threadManager = threadManager;
        this.cacheData = cacheData;
    }

    public HttpApi url(String url) {
        this.url = url;
        return this;
    }

    public HttpApi get() {
        return this.requestMethod("GET");
    }

    public HttpApi post() {
        return this.requestMethod("POST");
    }

    public HttpApi requestMethod(String method) {
        this.requestMethod = method;
        return this;
    }

    /**
     * Null values are stored as empty strings; since params is a HashMap, a repeated key replaces
     * the earlier value.
     */
    public HttpApi param(String key, Object value) {
        if (value == null) {
            this.params.put(key, "");
        } else {
            this.params.put(key, value.toString());
        }
        return this;
    }

    public HttpApi param(String key, long value) {
        return this.param(key, String.valueOf(value));
    }

    public HttpApi param(String key, double value) {
        return this.param(key, String.valueOf(value));
    }

    /**
     * Passed to HttpUtils.makeParams during syncRequest; true by default.
     */
    public HttpApi systemParams(boolean systemParams) {
        this.systemParams = systemParams;
        return this;
    }

    /**
     * A null string gives an empty body, which still counts as a body, so parameters are then
     * neither form-encoded nor merged for non-GET requests.
     */
    public HttpApi jsonBody(String json) {
        return this.rawBody(json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    /**
     * A non-null body with an empty content type makes syncRequest fail, so both should be set
     * together.
     */
    public HttpApi rawBody(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
        return this;
    }

    public HttpApi dataStyle(DataStyle dataStyle) {
        this.dataStyle = dataStyle;
        return this;
    }

    /**
     * Uses JsonDataStyle in encrypted mode, which passes the response text through
     * StringUtils.decrypt before parsing.
     */
    public HttpApi encryptedDataStyle() {
        return this.dataStyle(new JsonDataStyle(true));
    }

    public HttpApi callback(ApiCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Null keys are skipped; the rest keep insertion order and are later joined by getExtKey.
     */
    public HttpApi addCacheKey(Object key) {
        if (key != null) {
            if (this.cacheKeys == null) {
                this.cacheKeys = new LinkedList<>();
            }
            this.cacheKeys.add(key.toString());
        }
        return this;
    }

    public HttpApi addCacheKey(long key) {
        return this.addCacheKey(String.valueOf(key));
    }

    public HttpApi addCacheKey(double key) {
        return this.addCacheKey(String.valueOf(key));
    }

    /**
     * Asset file that seeds the cache when no stored entry exists or the stored one predates the
     * current version code.
     */
    public HttpApi assetCacheName(String assetCacheName) {
        this.assetCacheName = assetCacheName;
        return this;
    }

    public HttpApi cacheEnable(boolean enable) {
        this.cacheEnable = enable;
        return this;
    }

    /**
     * Milliseconds, cast to int when applied to the connection; both timeouts default to 5000.
     */
    public HttpApi readTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpApi connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * When true, JSON responses must carry a status field and only status 200 counts as success;
     * when false, any converted response succeeds.
     */
    public HttpApi standardJson(boolean standard) {
        this.standardJson = standard;
        return this;
    }

    /**
     * Returns an ApiResult on success or on cache fallback, otherwise an ApiError; callers tell
     * them apart by type, as asyncRequest does.
     */
    public Object syncRequest() {
        if (this.requested) throw new IllegalStateException("Request repeat");
        this.apiInfo = new ApiInfo();
        this.apiInfo.url = this.url;
        this.apiInfo.contentType = this.contentType;
        this.apiInfo.requestMethod = this.requestMethod;

        this.requested = true;

        // Validation failures go through failed just like network errors.
        if (TextUtils.isEmpty(this.url)) return this.failed(new IllegalArgumentException("Empty url"));
        if (TextUtils.isEmpty(this.requestMethod)) return this.failed(new IllegalArgumentException("Empty request method"));

        if (body != null && TextUtils.isEmpty(this.contentType)) return this.failed(new IllegalArgumentException("Empty content type"));

        if (dataStyle == null) dataStyle = new JsonDataStyle(false);

        InputStream in = null;
        HttpURLConnection connection = null;
        OutputStream out = null;

        String url = this.url;
        // System parameters are merged only when they will be sent: in the URL for GET, or in a
        // form body when no explicit body was given.
        boolean get = "GET".equalsIgnoreCase(this.requestMethod);
        if (this.body == null || get) {
            HttpUtils.makeParams(context, systemParams, this.params);
        }

        String urlText;
        String paramsText = null;
        try {
            if (get) {
                urlText = HttpUtils.makeUrl(url, this.params);
            } else {
                urlText = HttpUtils.makeUrl(url, null);
                // Example: a POST with param id=5 and no body sends HttpUtils.paramsText of the
                // params as a UTF-8 form-urlencoded body.
                if (body == null && !this.params.isEmpty()) {
                    paramsText = HttpUtils.paramsText(this.params);
                    this.body = paramsText.getBytes(StandardCharsets.UTF_8);
                    this.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                }
            }
        } catch (Exception e) {
            // Any exception while building the URL is reported as an invalid url that carries the
            // original cause.
            return this.failed(new IllegalArgumentException("Invalid url:" + url, e));
        }

        this.apiInfo.url = urlText;
        this.apiInfo.contentType = this.contentType;
        this.apiInfo.requestMethod = this.requestMethod;
        // The apiInfo body is the form text when parameters were encoded, otherwise the Base64 of
        // any raw body.
        if (paramsText == null) {
            if (body != null) this.apiInfo.base64Body = Base64.encodeToString(body, Base64.NO_WRAP);
        } else {
            this.apiInfo.paramsBody = paramsText;
        }

        logger.d(String.format("%s %s", requestMethod, url));
        logger.d("RequestUrl:" + urlText);
        logger.d("Content-Type:" + contentType);
        if (!TextUtils.isEmpty(paramsText)) {
            logger.d("ParamsText:" + paramsText);
        }

        try {
            URL requestUrl = new URL(urlText);
            connection = (HttpURLConnection)requestUrl.openConnection();
            connection.setConnectTimeout((int) connectTimeout);
            connection.setReadTimeout((int) readTimeout);
            connection.setDoInput(true);
            connection.setRequestMethod(this.requestMethod);
            connection.setInstanceFollowRedirects(true);
            // GET sends no body and may use HTTP caches; other methods enable output, disable
            // caches and set the Content-Type header from contentType.
            if (get) {
                connection.setDoOutput(false);
                connection.setUseCaches(true);
            } else {
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", this.contentType);
            }
            connection.connect();

            // The body is written after connect, and getResponseCode then waits for the server's
            // reply.
            if (!get && this.body != null) {
                out = connection.getOutputStream();
                out.write(body);
                out.flush();
            }

            int responseCode = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, is a failure; the error body is
            // read on a best-effort basis and read errors are ignored.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                ApiError error = new ApiError();
                error.code = responseCode;
                try {
                    in = connection.getErrorStream();
                    error.raw = new IOUtils().readString(in);
                } catch (Exception e) {
                } finally {
                    IOUtils.close(in);
                }
                error.msg = connection.getResponseMessage();
                return this.failed(error);
            } else {
                in = connection.getInputStream();
                IOUtils reader = new IOUtils();
                String result = reader.readString(in);
                DataContent dataContent = this.dataStyle.convertData(result);
                // Example: a body with status 200, msg ok and a data object gives an ApiResult
                // with code 200 and that data; status 401 gives an ApiError with code 401 and its
                // msg; a missing status gives an InvalidResponseException.
                if (standardJson && dataContent.bean instanceof JsonBean) {
                    JsonBean jsonBean = (JsonBean) dataContent.bean;
                    Integer code = jsonBean.key("status").intValue();
                    String msg = jsonBean.key("msg").strValue();
                    if (code == null) {
                        ApiError error = new ApiError();
                        error.code = null;
                        error.raw = result;
                        error.msg = "Invalid response data";
                        error.exception = new InvalidResponseException(error.msg);
                        return this.failed(error);
                    } else if (code == 200) {
                        ApiResult apiResult = new ApiResult();
                        apiResult.code = code;
                        apiResult.msg = msg;
                        apiResult.data = jsonBean.key("data");
                        apiResult.raw = result;
                        apiResult.bean = dataContent.bean;
                        return this.success(dataContent, apiResult);
                    } else {
                        ApiError error = new ApiError();
                        error.code = code;
                        error.raw = result;
                        error.exception = null;
                        error.msg = msg;
                        return this.failed(error);
                    }
                } else {
                    // Non-standard or non-JsonBean responses succeed with only raw and bean set,
                    // leaving code at 0 and msg and data null.
                    ApiResult apiResult = new ApiResult();
                    apiResult.raw = result;
                    apiResult.bean = dataContent.bean;
                    return this.success(dataContent, apiResult);
                }
            }
        } catch (Exception e) {
            // Exceptions from connecting, reading or converting become failures, which may still
            // be answered from cache.
            return this.failed(e);
        } finally {
            // Streams are closed and the connection is dropped on every return path.
            IOUtils.close(out);
            IOUtils.close(in);
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Returns at once; the request runs through threadManager.runOnRequest, and the type of the
     * result object picks which callback method runs on the main thread. A cache fallback arrives
     * through onSuccess with apiError set.
     */
    public HttpApi asyncRequest() {
        threadManager.runOnRequest(new Runnable() {
            @Override
            public void run() {
                Object object = syncRequest();
                if (object instanceof ApiResult) {
                    HttpApi.this.notifySuccess((ApiResult) object);
                } else {
                    HttpApi.this.notifyFailed((ApiError) object);
                }
            }
        });
        return this;
    }

    /**
     * Loads stored or asset content only when caching is enabled and url and method are set;
     * synchronized so that concurrent callers share a single load.
     */
    private DataContent loadCacheData() {
        synchronized (this) {
            if (cacheContent == null && cacheEnable && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(requestMethod)) {
                String mainKey = this.getMainKey();
                String extKey = this.getExtKey();
                cacheContent = cacheData.get(mainKey, extKey, assetCacheName, dataStyle);
            }
            return cacheContent;
        }
    }

    /**
     * Example: method GET with url u gives the key "GET u"; the url as configured is used, not the
     * one with parameters appended.
     */
    private String getMainKey() {
        if (this.mainKey == null) {
            this.mainKey = this.requestMethod + " " + this.url;
        }
        return this.mainKey;
    }

    /**
     * Example: keys 7, an empty string and en give "7 en ", each non-empty key followed by a
     * space; stays null when no keys were added.
     */
    private String getExtKey() {
        if (this.extKey == null && this.cacheKeys != null && this.cacheKeys.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : this.cacheKeys) {
                if (TextUtils.isEmpty(key)) continue;
                stringBuilder.append(key).append(" ");
            }
            this.extKey = stringBuilder.toString();
        }
        return this.extKey;
    }

    /**
     * Builds an ApiResult from cached JSON, reading data, msg and status as a live standard
     * response would; returns null when caching is off, nothing is cached, the raw text is empty
     * or reading the cached bean throws.
     */
    public ApiResult loadCacheNow() {
        if (!cacheEnable) return null;
        try {
            DataContent dataContent = this.loadCacheData();
            if (dataContent == null || TextUtils.isEmpty(dataContent.raw)) return null;
            JsonBean jsonBean = (JsonBean) dataContent.bean;
            ApiResult apiResult = new ApiResult();
            apiResult.data = jsonBean.key("data");
            apiResult.msg = jsonBean.key("msg").strValue();
            apiResult.code = jsonBean.key("status").intValue(0);
            apiResult.raw = dataContent.raw;
            apiResult.bean = jsonBean;
            return apiResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Object failed(Throwable e) {
        ApiError error = new ApiError();
        error.exception = e;
        return this.failed(error);
    }

    /**
     * When cached content exists it is returned as a success that carries this error, so callers
     * get stale data plus the reason; only otherwise is the failure logged and returned.
     */
    private Object failed(ApiError error) {
        ApiResult loaded = this.loadCacheNow();
        if (loaded != null) {
            loaded.apiError = error;
            // Passing null content keeps success from writing the cached data back to the cache.
            return this.success(null, loaded);
        }
        logger.e("RequestFailed:" + error.raw, error.exception);
        return error;
    }

    /**
     * The callback field is read when the task runs on the main thread; a null callback drops the
     * result.
     */
    private void notifyFailed(ApiError error) {
        threadManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(HttpApi.this, error);
                }
            }
        });
    }

    private void notifySuccess(ApiResult result) {
        threadManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(HttpApi.this, result);
                }
            }
        });
    }

    /**
     * Only freshly converted content is stored, under the same keys that loadCacheData reads.
     */
    private Object success(DataContent content, ApiResult result) {
        if (cacheEnable && content != null) {
            String mainKey = this.getMainKey();
            String extKey = this.getExtKey();
            cacheData.update(mainKey, extKey, assetCacheName, content);
        }
        logger.d("RequestSuccess:" + result.bean);
        return result;
    }

}
