package com.bm001.arena.rn.cache;

import java.util.List;

/**
 * An RN feature switch: with useFlag false the routes are taken offline.
 */
public class RnVersionFunctionConfig {
    public boolean useFlag;
    public List<String> router;
}
