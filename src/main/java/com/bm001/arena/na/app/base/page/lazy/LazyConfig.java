/*
 * Holds the stage at which a lazy item runs.
 */
package com.bm001.arena.na.app.base.page.lazy;

public class LazyConfig {
    public LazyStage stage;

    public LazyConfig(LazyStage stage) {
        this.stage = stage;
    }
}
