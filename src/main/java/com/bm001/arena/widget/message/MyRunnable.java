package com.bm001.arena.widget.message;

/**
 * Action of a dialog button.
 */
public abstract class MyRunnable implements Runnable {
    @Override
    public abstract void run();
}
