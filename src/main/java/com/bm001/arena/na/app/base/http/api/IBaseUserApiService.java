package com.bm001.arena.na.app.base.http.api;

/**
 * Base of the app's Retrofit services that act for the logged-in user.
 */
public interface IBaseUserApiService {
}
