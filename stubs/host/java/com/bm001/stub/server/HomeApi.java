// Part of the stand-in for the company's server (see BackendServer): state in memory, no outside host.
package com.bm001.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

/**
 * Home and workspace, app configuration, the RN bundle map (/api/map),
 * feedback, file upload and the files it serves back.
 */
final class HomeApi {
    static final String FILES = "/files";
    static final String FILES_SEED = "/files/seed";
    /** Points a share earns (/b/integral/shareAward). */
    private static final int SHARE_AWARD_POINTS = 10;
    /** A 1x1 grey PNG, served for seed images that were never uploaded. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");

    private HomeApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.route("/b/brandindexconfig/query4Partner", call -> store.seed.getJSONObject("homeMenu"));
        s.route("/b/sign/getTodaySignCount", call -> {
            JSONObject data = new JSONObject();
            data.put("todaySignCount", todaySignCount(store, call.user));
            return data;
        });
        s.route("/b/acct/queryPlatformBalance", call -> {
            JSONObject data = new JSONObject();
            data.put("balance", store.company().getLongValue("platformBalance"));
            return data;
        });
        s.route("/b/toolad/queryPageList4BrandPartner", call -> ads(store, call));
        s.route("/b/toolad/click", call -> {
            String id = call.str("id");
            if (findAd(store, id) == null) {
                return Reply.fail("广告不存在");
            }
            JSONObject click = new JSONObject();
            click.put("id", id);
            click.put("userId", call.user.getString("id"));
            click.put("time", System.currentTimeMillis());
            store.adClicks.add(click);
            return null;
        });
        s.route("/b/toolad/queryClickList", call -> store.adClicks);
        s.publicRoute("/core/modulerouteversion/queryList", call -> store.seed.getJSONArray("routeConfig"));
        s.route("/b/template/query", call -> store.seed.getJSONObject("auntResumeTemplate"));
        s.route("/b/notice/queryData", call -> store.seed.getJSONObject("notice"));
        s.publicRoute("/api/map", call -> {
            JSONObject map = store.seed.getJSONObject("rnMap");
            if (!String.valueOf(map.get("pid")).equals(call.str("pid"))) {
                JSONObject none = new JSONObject();
                none.put("status", 0);
                none.put("msg", "no routes for pid " + call.str("pid"));
                return Reply.raw(none);
            }
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("data", map);
            return Reply.raw(reply);
        });
        s.route("/b/feedback/create", call -> {
            if (call.first("content") == null) {
                return Reply.fail("请输入反馈内容");
            }
            JSONObject feedback = new JSONObject(call.params);
            feedback.put("id", store.newId("FB"));
            feedback.put("userId", call.user.getString("id"));
            feedback.put("addTime", System.currentTimeMillis());
            store.feedbacks.add(feedback);
            return feedback;
        });
        s.route("/b/feedback/queryPageList", call -> Store.page(store.feedbacks, call));
        s.route("/b/integral/shareAward", call -> {
            if (call.first("type") == null) {
                return Reply.fail("缺少分享类型");
            }
            JSONObject award = new JSONObject(true);
            award.put("type", call.integer("type", 0));
            award.put("userId", call.user.getString("id"));
            award.put("integral", SHARE_AWARD_POINTS);
            award.put("time", System.currentTimeMillis());
            store.shareAwards.add(award);
            int total = 0;
            for (Object o : store.shareAwards) {
                if (call.user.getString("id").equals(((JSONObject) o).getString("userId"))) {
                    total += ((JSONObject) o).getIntValue("integral");
                }
            }
            award.put("totalIntegral", total);
            return award;
        });
        s.route("/b/appversion/queryLatest", call -> {
            JSONObject version = store.seed.getJSONObject("appVersion");
            if (!version.getString("appFlag").equals(call.first("appFlag") == null ? version.getString("appFlag") : call.str("appFlag"))) {
                return null;
            }
            return version;
        });
        s.route("/core/shorturl/create", call -> {
            String url = call.first("url");
            if (url == null) {
                return Reply.fail("链接不能为空");
            }
            store.shortLinks.add(url);
            return "{server}/s/" + store.shortLinks.size();
        });
        s.prefixRoute("/s", call -> {
            int n = Integer.parseInt(call.path.substring(3));
            return n >= 1 && n <= store.shortLinks.size() ? Reply.redirect(store.shortLinks.get(n - 1)) : notFound();
        });
        s.route("/b/file/upload", call -> upload(store, call));
        s.prefixRoute(FILES, call -> {
            Call.Part part = store.files.get(call.path.substring(FILES.length() + 1));
            return part == null ? notFound() : Reply.file(part.bytes, part.contentType == null ? contentType(part.fileName) : part.contentType);
        });
        // Pictures, H5 pages and RN bundles the seed names: small stand-ins of the right type.
        s.prefixRoute(FILES_SEED, call -> Reply.file(PLACEHOLDER_PNG, "image/png"));
        s.prefixRoute("/ehomeresource", call -> Reply.file(PLACEHOLDER_PNG, "image/png"));
        s.prefixRoute("/h5", call -> Reply.file(("<html><head><meta charset=\"utf-8\"><title>" + call.path.substring(4)
                + "</title></head><body>" + call.path.substring(4) + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8"));
        s.prefixRoute("/rn", call -> Reply.file(("// RN bundle stand-in " + call.path.substring(4)).getBytes(StandardCharsets.UTF_8),
                "application/octet-stream"));
    }

    private static int todaySignCount(Store store, JSONObject user) {
        String today = LocalDate.now().toString();
        int count = 0;
        for (Object o : store.seed.getJSONArray("signIns")) {
            JSONObject sign = (JSONObject) o;
            if (user.getString("shopId").equals(sign.getString("shopId")) && today.equals(signDate(sign))) {
                count++;
            }
        }
        return count;
    }

    /** Seed sign-ins give "daysAgo" (relative to the start), so the counts hold on any day. */
    private static String signDate(JSONObject sign) {
        return sign.containsKey("date") ? sign.getString("date") : LocalDate.now().minusDays(sign.getIntValue("daysAgo")).toString();
    }

    private static JSONArray ads(Store store, Call call) {
        String position = call.str("position");
        String appFlag = call.str("appFlag");
        JSONArray list = new JSONArray();
        for (Object o : store.seed.getJSONArray("ads")) {
            JSONObject ad = (JSONObject) o;
            if ((position == null || position.equals(ad.getString("position")))
                    && (appFlag == null || appFlag.equals(ad.getString("appFlag")))) {
                list.add(ad);
            }
        }
        return list;
    }

    private static JSONObject findAd(Store store, String id) {
        for (Object o : store.seed.getJSONArray("ads")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Multipart (the first file part) or a raw body with ?name=; keeps the bytes and answers the URL that serves them. */
    private static Object upload(Store store, Call call) {
        Call.Part part;
        if (!call.files.isEmpty()) {
            part = call.files.get(0);
        } else if (call.rawBody != null) {
            part = new Call.Part();
            part.bytes = call.rawBody;
            part.fileName = call.first("name", "fileName") == null ? "file" : call.first("name", "fileName");
            part.contentType = call.rawContentType == null || call.rawContentType.isEmpty()
                    || call.rawContentType.startsWith("application/octet-stream") ? null : call.rawContentType;
        } else {
            return Reply.fail("请选择文件");
        }
        String key = store.newId("F") + "-" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        store.files.put(key, part);
        return "{server}" + FILES + "/" + key;
    }

    private static Reply notFound() {
        return new Reply(404, BackendServer.envelope(false, BackendServer.CODE_FAIL, "文件不存在", null));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        }
        return "application/octet-stream";
    }
}
