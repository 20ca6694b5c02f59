/*
 * Builds the Retrofit services on a client made from the shared OkHttp client, whose only own
 * interceptor applies the league rewrite. Each Retrofit call passes three interceptors in order:
 * the placeholder host is swapped for SERVER_URL as it reads at that moment, the login token is
 * added, then the league rewrite runs. Call adapting goes through a wrapper that adds RxJava retry
 * to methods annotated with NetErrorRetrySize, and bodies are converted both ways with Gson.
 * getHttpClient hands the base client, without the URL and token steps, to BizNetworkHelp, which
 * applies resolveUrl and addToken itself.
 */
package com.bm001.arena.network.retrofit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit services (RxJava2 Observables, Gson bodies). Interface paths are resolved
 * against BasisConfigConstant.SERVER_URL as it is when the call is made; the login token goes in
 * the Authorization header; league and brand-owner URLs pass through
 * BasisConfigConstant.configBusinessAllianceRequestUrl; a method's NetErrorRetrySize count retries
 * a failed call.
 */
public class RetrofitServiceManager {

    /**
     * Content type of every JSON body sent here and by BizNetworkHelp.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /** Placeholder base URL; every request is moved to SERVER_URL by an interceptor. */
    private static final String PLACEHOLDER_BASE_URL = "http://arena.server.placeholder/";

    /**
     * volatile makes a thread that reads a non-null instance in getInstance also see its fields
     * fully built.
     */
    private static volatile RetrofitServiceManager sInstance;

    private final OkHttpClient mHttpClient;
    private final Retrofit mRetrofit;

    public static RetrofitServiceManager getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still missing, and
        // the second check stops two threads from both creating one.
        if (sInstance == null) {
            synchronized (RetrofitServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitServiceManager();
                }
            }
        }
        return sInstance;
    }

    private RetrofitServiceManager() {
        // Timeouts: 15 s to connect, 30 s each to read and write; every request from this client
        // goes through configBusinessAllianceRequestUrl.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(BasisConfigConstant.configBusinessAllianceRequestUrl(chain.request())))
                .build();
        // newBuilder copies the settings and the interceptor list, so the interceptors added below
        // reach the Retrofit client only, not mHttpClient.
        OkHttpClient.Builder retrofitClient = mHttpClient.newBuilder();
        // Runs before the league rewrite: move to SERVER_URL, then add the token.
        retrofitClient.interceptors().add(0, new ServerUrlInterceptor());
        // Index 1 puts the token after the URL move and before the league rewrite, which was at
        // index 0 and is now at 2.
        retrofitClient.interceptors().add(1, chain -> chain.proceed(addToken(chain.request())));
        // Retrofit will not build without a base URL; the placeholder is swapped per request, so a
        // change of SERVER_URL takes effect without rebuilding Retrofit.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE_URL)
                .client(retrofitClient.build())
                .addConverterFactory(new GsonConverterFactory(new Gson()))
                .addCallAdapterFactory(new RetryCallAdapterFactory(RxJava2CallAdapterFactory.create()))
                .build();
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * The client BizNetworkHelp shares: league rewrite only; URLs and token are its own.
     */
    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * A JSON body of the map.
     */
    public RequestBody getRequestBody(Map<String, Object> params) {
        return RequestBody.create(JSON_TYPE, JSON.toJSONString(params));
    }

    public RequestBody getRequestBodyByJsonString(String json) {
        // A null string is sent as an empty object "{}".
        return RequestBody.create(JSON_TYPE, json == null ? "{}" : json);
    }

    /**
     * The request with the login token in the Authorization header, unless it has one already.
     */
    public static Request addToken(Request request) {
        // A token header the caller set is kept as it is.
        if (request.header(BasisConfigConstant.HttpHeaderKey.TOKEN) != null) {
            return request;
        }
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        String token = userInfoService != null ? userInfoService.getToken() : null;
        // With no USER service or an empty token, the request goes out without the header.
        if (TextUtils.isEmpty(token)) {
            return request;
        }
        return request.newBuilder().header(BasisConfigConstant.HttpHeaderKey.TOKEN, token).build();
    }

    /**
     * Moves a request on the placeholder host to SERVER_URL, keeping SERVER_URL's own path in front
     * of the interface path.
     */
    private static class ServerUrlInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            HttpUrl placeholder = HttpUrl.get(PLACEHOLDER_BASE_URL);
            // A request on another host, such as a full URL given to the interface method, passes
            // unchanged.
            if (!placeholder.host().equals(url.host())) {
                return chain.proceed(request);
            }
            // Read on every request, so switching servers applies to the next call.
            String server = BasisConfigConstant.SERVER_URL;
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            // Kept encoded so escaped characters are not encoded twice; null means there is no
            // query, so no "?" is added.
            String query = url.encodedQuery();
            HttpUrl newUrl = HttpUrl.get(server + url.encodedPath() + (query == null ? "" : "?" + query));
            // Only the URL changes; method, headers and body carry over.
            return chain.proceed(request.newBuilder().url(newUrl).build());
        }
    }

    /**
     * Adds retry(count) of NetErrorRetrySize to the Observables of annotated methods.
     */
    private static class RetryCallAdapterFactory extends CallAdapter.Factory {
        private final CallAdapter.Factory mDelegate;

        RetryCallAdapterFactory(CallAdapter.Factory delegate) {
            mDelegate = delegate;
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // The RxJava2 factory gives null for return types it does not handle, and passing that
            // null on lets Retrofit try other factories.
            @SuppressWarnings("unchecked")
            CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) mDelegate.get(returnType, annotations, retrofit);
            if (adapter == null) {
                return null;
            }
            int count = 0;
            for (Annotation annotation : annotations) {
                if (annotation instanceof NetErrorRetrySize) {
                    count = ((NetErrorRetrySize) annotation).count();
                }
            }
            // Without the annotation, or with a count of 0 or less, the delegate's adapter is used
            // as it is.
            if (count <= 0) {
                return adapter;
            }
            // Observable.retry takes a long.
            final long retryCount = count;
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(retrofit2.Call<Object> call) {
                    // retry(n) resubscribes after an error, and each subscription sends the
                    // request again, so count 2 allows up to 3 attempts before onError reaches the
                    // observer.
                    Object result = adapter.adapt(call);
                    // Return types other than Observable (Single, Flowable and so on) get no
                    // retry.
                    if (result instanceof Observable) {
                        return ((Observable<?>) result).retry(retryCount);
                    }
                    return result;
                }
            };
        }
    }

    /**
     * JSON bodies through Gson (untyped numbers become Double).
     */
    private static class GsonConverterFactory extends Converter.Factory {
        private final Gson mGson;

        GsonConverterFactory(Gson gson) {
            mGson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // The adapter is looked up once per response type and reused for every reply of that
            // method.
            TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
            return body -> {
                // The body is closed even when parsing throws; that exception goes on to the
                // observer as an error.
                try {
                    return adapter.fromJson(body.charStream());
                } finally {
                    body.close();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Used for @Body parameters, so they are written by Gson and not by the fastjson of
            // getRequestBody.
            return value -> RequestBody.create(JSON_TYPE, mGson.toJson(value));
        }
    }
}
