package com.bm001.arena.network.retrofit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a Retrofit interface method: a call that fails (no reply or an HTTP error) is sent again up
 * to count more times before the observer gets the error.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetErrorRetrySize {
    int count();
}
