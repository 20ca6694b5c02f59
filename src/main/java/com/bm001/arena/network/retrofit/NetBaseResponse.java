package com.bm001.arena.network.retrofit;

import com.bm001.arena.android.config.BasisConfigConstant;

import java.util.Map;

/**
 * Envelope of a Retrofit reply, parsed with Gson: untyped data is a Map whose numbers are Double.
 */
public class NetBaseResponse<T> {
    public String result;
    public String status;
    public String code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        String state = result != null ? result : status;
        return BasisConfigConstant.ResponseStatus.SUCCESS.equals(state);
    }

    /**
     * data[key] when data is a map holding key, else def.
     */
    public Object getParamValue(String key, Object def) {
        if (data instanceof Map && ((Map<?, ?>) data).get(key) != null) {
            return ((Map<?, ?>) data).get(key);
        }
        return def;
    }
}
