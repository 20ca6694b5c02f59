/*
 * Single-method callback that lets code outside an activity receive that activity's
 * onActivityResult calls.
 */
package com.bm001.arena.basis;

import android.content.Intent;

/**
 * 页面结果回调：ArenaBaseActivity 把 onActivityResult 转给当前登记的这一个回调。
 */
public interface CustomActivityResult {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
