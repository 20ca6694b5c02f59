package com.bm001.arena.service.layer.web;

import java.io.Serializable;

/**
 * The top-right button of an H5 page: its icon-font code and the action handed to
 * WebServiceProxy.pageAction when tapped.
 */
public class MenuBtnItem implements Serializable {
    public String iconCode;
    public String actionType;
}
