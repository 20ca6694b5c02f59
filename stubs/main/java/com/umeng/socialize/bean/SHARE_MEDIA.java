// Stand-in for Umeng share (com.umeng.socialize): the share platform names the app passes on.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WXWORK
}
