package com.bm001.arena.android.config;

/**
 * The app's one configuration object: BasisConfigConstant with its instance fields filled at start.
 */
public class ConfigConstant extends BasisConfigConstant {
    private static final ConfigConstant INSTANCE = new ConfigConstant();

    public static ConfigConstant getInstance() {
        return INSTANCE;
    }
}
