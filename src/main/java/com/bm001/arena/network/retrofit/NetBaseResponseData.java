package com.bm001.arena.network.retrofit;

import java.util.List;

/**
 * Paged data of a Retrofit reply: {"dataList": [...], "totalCount": n}.
 */
public class NetBaseResponseData<T> {
    public List<T> dataList;
    public int totalCount;

    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }
}
