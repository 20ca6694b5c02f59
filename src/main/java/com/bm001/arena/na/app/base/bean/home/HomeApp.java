package com.bm001.arena.na.app.base.bean.home;

import java.util.List;

/**
 * A node of a permission / menu tree; the flags are set by the client for drawing.
 */
public class HomeApp {
    public HomeAppItem tree;
    public List<HomeApp> children;
    public boolean isFull;
    public boolean isFirst;
    public boolean isLast;
    public boolean isLastGroup;
}
