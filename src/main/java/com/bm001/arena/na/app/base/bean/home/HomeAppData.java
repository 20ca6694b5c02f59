/*
 * Wraps the list of top-level HomeApp nodes that make up the menu tree.
 */
package com.bm001.arena.na.app.base.bean.home;

import java.util.List;

/**
 * Reply of /b/powergroup/queryTree.
 */
public class HomeAppData {
    public List<HomeApp> treeContainer;
}
