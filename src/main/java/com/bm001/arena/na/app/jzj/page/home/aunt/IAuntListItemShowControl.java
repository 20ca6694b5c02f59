package com.bm001.arena.na.app.jzj.page.home.aunt;

/**
 * What a page tells its aunt rows about how to draw themselves.
 */
public interface IAuntListItemShowControl {
    /**
     * Whether the aunt (by id, or by id card when the id is empty) is already chosen.
     */
    boolean existChooseList(String auntId, String idCard);

    boolean isMulitChooseMode();

    /**
     * Whether rows show the chosen / not chosen mark.
     */
    boolean showChooseIcon();

    /**
     * The field the list is sorted by, or null.
     */
    String getSortField();
}
