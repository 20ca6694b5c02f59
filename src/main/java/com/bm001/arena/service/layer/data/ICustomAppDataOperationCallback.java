package com.bm001.arena.service.layer.data;

/**
 * Result of an AppDataService operation, on the main thread (null when the request failed).
 */
public interface ICustomAppDataOperationCallback<T> {
    void callback(T data);
}
