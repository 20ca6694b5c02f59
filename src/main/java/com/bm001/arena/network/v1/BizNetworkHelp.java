/*
 * Sends JSON requests over the client RetrofitServiceManager shares, building each Request in
 * buildPost or buildGet, which resolve the path with resolveUrl and add the token through
 * withToken. The sync forms run the call on the caller's thread and return null for every kind of
 * failure, while the async forms run on OkHttp's threads and post exactly one HttpCallBack method
 * to the main looper when a callback is given. Both paths read the body in readBody and turn the
 * reply envelope into a SimpleResponseData in parse, choosing by DataMode what data holds. Each
 * successful envelope is reported to BusDataOperationHandler with its URL.
 */
package com.bm001.arena.network.v1;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP helper over the shared OkHttp client. A path without a scheme ("/b/...") is resolved against
 * BasisConfigConstant.SERVER_URL at call time. postHttp/getHttp/downloadHttp block (call them off
 * the main thread); the async forms deliver HttpCallBack on the Android main thread. A reply that
 * says "fail" reaches onSuccess with isSuccess() false; no reply, an HTTP error or an unreadable
 * body reaches onFailure(). The boolean argument of some forms is needToken: send the login token
 * (forms without it send it); it goes only to requests on SERVER_URL.
 */
public class BizNetworkHelp {

    /**
     * With a non-null callback, every enqueued call gets exactly one of these, on the main thread.
     */
    public interface HttpCallBack<T> {
        void onSuccess(SimpleResponseData<T> response);

        void onFailure();
    }

    /** How the reply's data is handed over. */
    private enum DataMode {
        /** data parsed to the given class, or left as fastjson values without one */
        BEAN,
        /** data as JSON text */
        TEXT,
        /** data = the whole envelope as a JSONObject */
        ORG
    }

    /**
     * Created eagerly, so the main-looper Handler exists before any callback is posted.
     */
    private static final BizNetworkHelp sInstance = new BizNetworkHelp();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static BizNetworkHelp getInstance() {
        return sInstance;
    }

    // ---------------------------------------------------------------- async

    public void postAsyncHttpOrgData(String url, HashMap<String, Object> params, boolean needToken, HttpCallBack cb) {
        // data is the whole envelope; there is no class and no list parsing.
        enqueue(buildPost(url, JSON.toJSONString(params), needToken), null, DataMode.ORG, cb);
    }

    /**
     * Without a class, data stays as the parsed JSON values (JSONObject, string, number) and lists
     * stay JSONArray.
     */
    public void postAsyncHttp(String url, Map<String, Object> params, HttpCallBack cb) {
        enqueue(buildPost(url, JSON.toJSONString(params), true), null, DataMode.BEAN, cb);
    }

    public <T> void postAsyncHttp(String url, Map<String, Object> params, Class<T> cls, HttpCallBack<T> cb) {
        enqueue(buildPost(url, JSON.toJSONString(params), true), cls, DataMode.BEAN, cb);
    }

    public <T> void postAsyncHttp(String url, Map<String, Object> params, Class<T> cls, boolean needToken, HttpCallBack<T> cb) {
        enqueue(buildPost(url, JSON.toJSONString(params), needToken), cls, DataMode.BEAN, cb);
    }

    public <T> void postAsyncHttp(String url, String jsonBody, Class<T> cls, HttpCallBack<T> cb) {
        enqueue(buildPost(url, jsonBody, true), cls, DataMode.BEAN, cb);
    }

    /**
     * Params travel as query parameters; null values are left out.
     */
    public <T> void getAsyncHttp(String url, Map<String, Object> params, Class<T> cls, HttpCallBack<T> cb) {
        enqueue(buildGet(url, params, true), cls, DataMode.BEAN, cb);
    }

    // ---------------------------------------------------------------- sync

    public <T> SimpleResponseData<T> postHttp(String url, Class<T> cls) {
        // Body "{}" with the login token.
        return postHttp(url, cls, true);
    }

    public <T> SimpleResponseData<T> postHttp(String url, Class<T> cls, boolean needToken) {
        return execute(buildPost(url, "{}", needToken), cls, DataMode.BEAN);
    }

    public <T> SimpleResponseData<T> postHttp(String url, Map<String, Object> params, Class<T> cls, boolean needToken) {
        return execute(buildPost(url, JSON.toJSONString(params), needToken), cls, DataMode.BEAN);
    }

    /**
     * data is the reply's data as a JSONObject.
     */
    public SimpleResponseData<JSONObject> postHttp(String url, JSONObject params, boolean needToken) {
        // JSONObject data passes isInstance in parse and is returned as it is; array data goes to
        // dataList instead and leaves data null.
        return execute(buildPost(url, JSON.toJSONString(params), needToken), JSONObject.class, DataMode.BEAN);
    }

    /**
     * GET with the params as query; the reply as plain JSON (no envelope handling), null on failure.
     */
    public JSONObject getHttp(String url, Map<String, Object> params) {
        String body = executeForText(buildGet(url, params, true));
        if (body == null) {
            return null;
        }
        try {
            // A body that is not a JSON object gives null just like a failed request.
            return JSON.parseObject(body);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * GET through the envelope; with a null class data is the reply's data as JSON text.
     */
    public <T> SimpleResponseData<T> getHttp(String url, Map<String, Object> params, Class<T> cls, boolean needToken) {
        // With a null class the TEXT mode gives data as JSON text, while lists are not parsed.
        return execute(buildGet(url, params, needToken), cls, cls == null ? DataMode.TEXT : DataMode.BEAN);
    }

    /**
     * The reply body as a stream (the caller closes it), null on failure.
     */
    public InputStream downloadHttp(String url) {
        try {
            // Neither a token nor query handling is applied; the response stays open so the stream
            // can be read, and closing the stream releases it.
            Response response = RetrofitServiceManager.getInstance().getHttpClient()
                    .newCall(new Request.Builder().url(resolveUrl(url)).get().build()).execute();
            // A non-2xx reply or a missing body is closed here, since no stream is returned to
            // close it.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            return response.body().byteStream();
        } catch (Exception e) {
            Log.i(BasisConfigConstant.HTTP_LOG_TAG, "download failed: " + url + " " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------- internals

    /**
     * SERVER_URL + path for a path without a scheme, the URL itself otherwise.
     */
    public static String resolveUrl(String url) {
        // Full URLs are used as given, so other hosts can be called.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String server = BasisConfigConstant.SERVER_URL;
        if (server.endsWith("/") && url.startsWith("/")) {
            return server + url.substring(1);
        }
        if (!server.endsWith("/") && !url.startsWith("/")) {
            return server + "/" + url;
        }
        return server + url;
    }

    private Request buildPost(String url, String json, boolean needToken) {
        Request request = new Request.Builder().url(resolveUrl(url))
                .post(RequestBody.create(RetrofitServiceManager.JSON_TYPE, json == null || "null".equals(json) ? "{}" : json))
                .build();
        return withToken(request, needToken);
    }

    /**
     * The login token goes only to the app's server (SERVER_URL), not to other hosts.
     */
    private static Request withToken(Request request, boolean needToken) {
        // A prefix test on the full URL: only URLs starting with SERVER_URL get the token, and
        // then only when needToken is true.
        boolean ownServer = request.url().toString().startsWith(BasisConfigConstant.SERVER_URL);
        return needToken && ownServer ? RetrofitServiceManager.addToken(request) : request;
    }

    private Request buildGet(String url, Map<String, Object> params, boolean needToken) {
        HttpUrl.Builder builder = HttpUrl.get(resolveUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // addQueryParameter encodes each key and value; other values are turned to
                    // text with String.valueOf.
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        return withToken(request, needToken);
    }

    private String executeForText(Request request) {
        // try-with-resources closes the response after the body is read; any exception, including
        // a timeout, becomes null.
        try (Response response = RetrofitServiceManager.getInstance().getHttpClient().newCall(request).execute()) {
            return readBody(request, response);
        } catch (Exception e) {
            Log.i(BasisConfigConstant.HTTP_LOG_TAG, "request failed: " + request.url() + " " + e);
            return null;
        }
    }

    private <T> SimpleResponseData<T> execute(Request request, Class<T> cls, DataMode mode) {
        String body = executeForText(request);
        try {
            // Sync callers get null for no reply, an HTTP error or an unparsable body, but a
            // parsed "fail" envelope is returned with isSuccess() false.
            return body == null ? null : parse(request, body, cls, mode);
        } catch (Exception e) {
            Log.i(BasisConfigConstant.HTTP_LOG_TAG, "bad reply: " + request.url() + " " + e);
            return null;
        }
    }

    private <T> void enqueue(Request request, Class<T> cls, DataMode mode, HttpCallBack cb) {
        // OkHttp calls this Callback on its own threads, which is why every result is moved to
        // mMainHandler.
        RetrofitServiceManager.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(BasisConfigConstant.HTTP_LOG_TAG, "request failed: " + request.url() + " " + e);
                if (cb != null) {
                    mMainHandler.post(cb::onFailure);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null after an HTTP error, an empty body or a parse exception, each of
                // which ends in cb.onFailure.
                SimpleResponseData<T> data = null;
                try {
                    String body = readBody(request, response);
                    data = body == null ? null : parse(request, body, cls, mode);
                } catch (Exception e) {
                    Log.i(BasisConfigConstant.HTTP_LOG_TAG, "bad reply: " + request.url() + " " + e);
                } finally {
                    // Closed on every path so the connection goes back to the pool.
                    response.close();
                }
                // Without a callback the request is still sent and parsed, so success is still
                // reported to BusDataOperationHandler.
                if (cb == null) {
                    return;
                }
                // The lambda needs a variable that is not reassigned, and data is assigned inside
                // the try.
                SimpleResponseData<T> result = data;
                mMainHandler.post(() -> {
                    if (result == null) {
                        cb.onFailure();
                    } else {
                        cb.onSuccess(result);
                    }
                });
            }
        });
    }

    private static String readBody(Request request, Response response) throws IOException {
        ResponseBody body = response.body();
        // Non-2xx replies are logged with their status code and their body is not read.
        if (!response.isSuccessful() || body == null) {
            Log.i(BasisConfigConstant.HTTP_LOG_TAG, "http " + response.code() + ": " + request.url());
            return null;
        }
        return body.string();
    }

    @SuppressWarnings("unchecked")
    private static <T> SimpleResponseData<T> parse(Request request, String body, Class<T> cls, DataMode mode) {
        // Throws when the body is not a JSON object; both callers catch that and treat it as a
        // failed reply.
        JSONObject envelope = JSON.parseObject(body);
        SimpleResponseData<T> response = new SimpleResponseData<>();
        // "result" is used when present and non-empty, otherwise "status"; isSuccess reads the
        // value chosen here.
        response.result = envelope.getString("result");
        if (TextUtils.isEmpty(response.result)) {
            response.result = envelope.getString("status");
        }
        response.code = envelope.getString("code");
        response.msg = envelope.getString("msg");
        Object data = envelope.get("data");

        if (mode == DataMode.ORG) {
            response.data = (T) envelope;
        } else if (mode == DataMode.TEXT) {
            // A string is kept as it is and any other value is serialized, so {"data":{"a":1}}
            // gives the text {"a":1}.
            response.data = (T) (data == null || data instanceof String ? data : JSON.toJSONString(data));
        } else {
            // The list is taken in this order: data itself as an array (totalCount is then its
            // size), a dataList inside a data object, or a dataList at the top of the envelope;
            // {"data":{"dataList":[a,b],"totalCount":40}} gives two items and totalCount 40.
            JSONArray list = null;
            if (data instanceof JSONArray) {
                list = (JSONArray) data;
                response.totalCount = list.size();
            } else if (data instanceof JSONObject && ((JSONObject) data).containsKey("dataList")) {
                list = ((JSONObject) data).getJSONArray("dataList");
                response.totalCount = ((JSONObject) data).getIntValue("totalCount");
            } else if (envelope.containsKey("dataList")) {
                list = envelope.getJSONArray("dataList");
                response.totalCount = envelope.getIntValue("totalCount");
            }
            // beans are parsed from text: the parser also fills map-typed beans and their lists
            if (list != null) {
                // Without a class the JSONArray itself is cast to the list.
                response.dataList = cls == null ? (List<T>) list : JSON.parseArray(list.toJSONString(), cls);
            }
            // Array data fills only dataList; object data fills data even when it also held a
            // dataList.
            if (data != null && !(data instanceof JSONArray)) {
                // Kept as it is when there is no class or it is already that type, serialized when
                // String is asked for, otherwise converted, for example {"id":1} with
                // MainShop.class gives a MainShop.
                response.data = cls == null || cls.isInstance(data) ? (T) data
                        : cls == String.class ? (T) JSON.toJSONString(data)
                        : JSON.parseObject(JSON.toJSONString(data), cls);
            }
        }
        // Done here so that both sync and async replies are reported; a "fail" envelope is not.
        if (response.isSuccess()) {
            BusDataOperationHandler.getInstance().requestSucceeded(request.url().toString());
        }
        return response;
    }
}
