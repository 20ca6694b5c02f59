// Part of the stand-in for the company's server (see BackendServer): state in memory, no outside host.
package com.bm001.stub.server;

import com.alibaba.fastjson.JSONObject;

/** A reply that is not a plain success envelope: a failure, a JSON document of another shape, or file bytes. */
final class Reply {
    final int httpStatus;
    final JSONObject json;
    final byte[] bytes;
    final String contentType;
    /** Location header of a redirect. */
    String location;

    Reply(int httpStatus, JSONObject json) {
        this.httpStatus = httpStatus;
        this.json = json;
        this.bytes = null;
        this.contentType = null;
    }

    private Reply(int httpStatus, byte[] bytes, String contentType) {
        this.httpStatus = httpStatus;
        this.json = null;
        this.bytes = bytes;
        this.contentType = contentType;
    }

    static Reply fail(String msg) {
        return new Reply(200, BackendServer.envelope(false, BackendServer.CODE_FAIL, msg, null));
    }

    static Reply notLoggedIn() {
        return new Reply(200, BackendServer.envelope(false, BackendServer.CODE_NOT_LOGGED_IN, "登录已失效，请重新登录", null));
    }

    /** A JSON document sent as it is (no envelope). */
    static Reply raw(JSONObject json) {
        return new Reply(200, json);
    }

    /** A 302 to the URL given. */
    static Reply redirect(String url) {
        Reply r = new Reply(302, new byte[0], "text/plain");
        r.location = url;
        return r;
    }

    static Reply file(byte[] bytes, String contentType) {
        return new Reply(200, bytes, contentType);
    }
}
