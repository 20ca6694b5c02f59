package com.bm001.arena.android.config.net;

import com.bm001.arena.android.config.BasisConfigConstant;

import java.util.List;

/**
 * Envelope of a BizNetworkHelp reply: {"result"|"status": "ok"|"fail", "msg", "data", ...}.
 * A list reply fills dataList and totalCount, from data.dataList/data.totalCount of a paged reply,
 * from the top-level dataList/totalCount, or from data itself when it is an array.
 */
public class SimpleResponseData<T> {
    /** "ok" or "fail" (the envelope's "result", or "status" when "result" is absent). */
    public String result;
    public String code;
    public String msg;
    public T data;
    public List<T> dataList;
    public int totalCount;

    public boolean isSuccess() {
        return BasisConfigConstant.ResponseStatus.SUCCESS.equals(result);
    }
}
