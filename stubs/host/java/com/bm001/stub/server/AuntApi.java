// Part of the stand-in for the company's server (see BackendServer): state in memory, no outside host.
package com.bm001.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Aunt lists, search, detail, evaluations, credit, follow, job status, delete, sharing, merge-order feedback. */
final class AuntApi {
    /** List parameters that are not filters on the aunt's fields. */
    private static final Set<String> CONTROL_KEYS = new HashSet<>(Arrays.asList("pageNum", "pageSize", "multi", "sortInfos",
            "latitude", "longitude", "idList", "companyId", "phoneAndName", "keyword"));
    /** Filterable fields, looked up at the top level, then in identity, skills, detail and address. */
    private static final Set<String> FILTER_KEYS = new HashSet<>(Arrays.asList("jobStatus", "followFlag", "sex", "nation",
            "nativePlaceProvince", "nativePlaceCity", "education", "married", "sourceType", "jobIntensionsList", "platformServiceList",
            "markList", "composite", "cuisine", "language", "auntCert", "salaryLevel", "shopId", "province", "city", "district",
            "workTime", "warningCommentFlag"));
    private static final String[] SECTIONS = {"identity", "skills", "detail", "address"};

    private AuntApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.route("/b/aunt/list", call -> list(store, call));
        s.route("/b/aunt/searchByPhoneAndName", call -> {
            String key = call.first("phoneAndName", "keyword");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject aunt : store.aunts) {
                if (key == null || contains(name(aunt), key) || contains(aunt.getString("phone"), key)) {
                    rows.add(view(store, aunt));
                }
            }
            return Store.page(rows, call);
        });
        s.route("/b/aunt/queryAuntDetail", call -> detail(store, call.first("id", "auntId")));
        s.route("/b/collaorder/queryResumeDetail", call -> detail(store, call.str("resumeUserId")));
        s.route("/b/aunt/queryChangeHistory", call -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : store.auntHistory) {
                if (((JSONObject) o).getString("auntId").equals(call.first("auntId", "id"))) {
                    rows.add(0, o);
                }
            }
            return Store.page(rows, call);
        });
        s.route("/b/auntcomment/displayList", call -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : store.seed.getJSONArray("evaluations")) {
                JSONObject e = (JSONObject) o;
                if (e.getString("auntId").equals(call.str("auntId"))
                        && (call.str("commenterType") == null || e.getString("commenterType").equals(call.str("commenterType")))) {
                    rows.add(e);
                }
            }
            return Store.page(rows, call);
        });
        s.route("/b/appraisal/queryAppraisalPage", call -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : store.seed.getJSONArray("appraisals")) {
                if (((JSONObject) o).getString("auntId").equals(call.str("auntId"))) {
                    rows.add(o);
                }
            }
            return Store.page(rows, call);
        });
        s.route("/b/operatestatistics/add", call -> {
            JSONObject stat = new JSONObject(call.params);
            stat.put("userId", call.user.getString("id"));
            stat.put("time", System.currentTimeMillis());
            store.statistics.add(stat);
            return null;
        });
        s.route("/b/operatestatistics/queryList", call -> store.statistics);
        s.route("/b/report/queryCreditByIdCard", call -> {
            String idCard = call.first("idCard", "idcard");
            if (idCard == null) {
                return Reply.fail("请输入身份证号");
            }
            JSONObject report = store.seed.getJSONObject("creditReports").getJSONObject(idCard);
            if (report == null) {
                report = new JSONObject();
                report.put("idCard", idCard);
                report.put("apiBillPoList", new JSONArray());
            }
            return report;
        });
        s.route("/b/aunt/updateFollow", call -> {
            if (call.first("id") == null) {
                return Reply.fail(NO_ID);
            }
            JSONObject aunt = store.aunt(call.str("id"));
            if (aunt == null) {
                return Reply.fail(GONE);
            }
            int flag = call.str("followFlag") == null ? 1 - aunt.getIntValue("followFlag") : call.integer("followFlag", 0);
            aunt.put("followFlag", flag);
            history(store, call, aunt, flag == 1 ? "关注家政员" : "取消关注");
            return aunt;
        });
        s.route("/b/aunt/saveAuntSkills", call -> {
            if (call.first("id") == null) {
                return Reply.fail(NO_ID);
            }
            JSONObject aunt = store.aunt(call.str("id"));
            if (aunt == null) {
                return Reply.fail(GONE);
            }
            String status = call.str("jobStatus");
            if (!jobStatusTexts(store).contains(status)) {
                return Reply.fail("工作状态不正确");
            }
            aunt.put("jobStatus", status);
            history(store, call, aunt, "修改工作状态为" + status);
            return aunt;
        });
        s.route("/b/aunt/delAunt", call -> {
            if (call.first("id") == null) {
                return Reply.fail(NO_ID);
            }
            JSONObject aunt = store.aunt(call.str("id"));
            if (aunt == null) {
                return Reply.fail(GONE);
            }
            store.aunts.remove(aunt);
            history(store, call, aunt, "删除家政员");
            return null;
        });
        s.route("/b/aunt/createShareToken", call -> {
            if (store.aunt(call.str("id")) == null) {
                return Reply.fail(GONE);
            }
            JSONObject share = new JSONObject();
            share.put("id", call.str("id"));
            share.put("token", UUID.randomUUID().toString().replace("-", ""));
            share.put("expireTime", System.currentTimeMillis() + 24L * 3600 * 1000);
            store.shareTokens.add(share);
            return share.getString("token");
        });
        s.route("/b/auntresumesharerecord/create", call -> {
            String auntId = call.jsonBody instanceof String ? (String) call.jsonBody : call.first("id", "auntId");
            if (store.aunt(auntId) == null) {
                return Reply.fail(GONE);
            }
            JSONObject record = new JSONObject();
            record.put("id", store.newId("SR"));
            record.put("auntId", auntId);
            record.put("userId", call.user.getString("id"));
            record.put("time", System.currentTimeMillis());
            store.shareRecords.add(record);
            return record;
        });
        s.route("/b/collaorder/resumeFeedback", call -> {
            if (call.first("feedback") == null) {
                return Reply.fail("请选择反馈结果");
            }
            JSONObject feedback = new JSONObject(call.params);
            feedback.put("id", store.newId("RF"));
            store.resumeFeedbacks.add(feedback);
            return feedback;
        });
        s.route("/b/collaorder/queryDictionary", call -> store.seed.getJSONArray("mergeOrderDictionary"));
    }

    static final String NO_ID = "缺少家政员id";
    static final String GONE = "家政员不存在";

    /** By idList, or searched (multi: name, phone, ID card), filtered, sorted, paged; distance with latitude/longitude. */
    private static Object list(Store store, Call call) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray idList = call.array("idList");
        if (idList != null) {
            for (Object id : idList) {
                JSONObject aunt = store.aunt(String.valueOf(id));
                if (aunt != null) {
                    rows.add(view(store, aunt));
                }
            }
            return Store.page(rows, call);
        }
        String multi = call.first("multi", "keyword");
        for (JSONObject aunt : store.aunts) {
            JSONObject identity = aunt.getJSONObject("identity");
            if (multi != null && !contains(name(aunt), multi) && !contains(aunt.getString("phone"), multi)
                    && !contains(identity == null ? null : identity.getString("idcard"), multi)) {
                continue;
            }
            if (matchesFilters(aunt, call)) {
                rows.add(view(store, aunt));
            }
        }
        String lat = call.str("latitude");
        String lng = call.str("longitude");
        if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty()) {
            for (JSONObject aunt : rows) {
                aunt.put("distance", distanceKm(aunt, Double.parseDouble(lat), Double.parseDouble(lng)));
            }
        }
        sort(rows, call.array("sortInfos"));
        return Store.page(rows, call);
    }

    private static boolean matchesFilters(JSONObject aunt, Call call) {
        for (String key : call.params.keySet()) {
            Object wanted = call.params.get(key);
            if (CONTROL_KEYS.contains(key) || !FILTER_KEYS.contains(key) || wanted == null || "".equals(wanted)) {
                continue;
            }
            Object have = field(aunt, key);
            List<String> wantedValues = new ArrayList<>();
            if (wanted instanceof JSONArray) {
                for (Object w : (JSONArray) wanted) {
                    wantedValues.add(String.valueOf(w));
                }
            } else {
                wantedValues.addAll(Arrays.asList(String.valueOf(wanted).split(",")));
            }
            if (wantedValues.isEmpty()) {
                continue;
            }
            boolean hit = false;
            for (String w : wantedValues) {
                hit |= have instanceof JSONArray ? ((JSONArray) have).contains(w) : w.equals(have == null ? null : String.valueOf(have));
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    /** A field of the aunt by name: the top level first, then the sections. */
    static Object field(JSONObject aunt, String key) {
        if (aunt.containsKey(key)) {
            return aunt.get(key);
        }
        for (String section : SECTIONS) {
            JSONObject o = aunt.getJSONObject(section);
            if (o != null && o.containsKey(key)) {
                return o.get(key);
            }
        }
        return null;
    }

    private static void sort(List<JSONObject> rows, JSONArray sortInfos) {
        if (sortInfos == null) {
            return;
        }
        Comparator<JSONObject> order = null;
        for (Object o : sortInfos) {
            JSONObject info = (JSONObject) o;
            String key = info.getString("field");
            Comparator<JSONObject> c = Comparator.comparing(a -> sortKey(field(a, key)), Comparator.nullsLast(Comparator.naturalOrder()));
            if ("desc".equalsIgnoreCase(info.getString("sort"))) {
                c = Comparator.comparing(a -> sortKey(field(a, key)), Comparator.nullsLast(Comparator.reverseOrder()));
            }
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            rows.sort(order);
        }
    }

    /** Numbers compare as numbers, the rest as text; empty values sort last. */
    private static MixedKey sortKey(Object v) {
        if (v == null || "".equals(v)) {
            return null;
        }
        String text = String.valueOf(v);
        try {
            return new MixedKey(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return new MixedKey(text);
        }
    }

    /** Orders numbers before texts, numbers by value and texts alphabetically. */
    private static final class MixedKey implements Comparable<MixedKey> {
        final Comparable<?> key;

        MixedKey(Comparable<?> key) {
            this.key = key;
        }

        @Override
        public int compareTo(MixedKey o) {
            if (key instanceof Double && o.key instanceof Double) {
                return ((Double) key).compareTo((Double) o.key);
            }
            if (key instanceof Double != o.key instanceof Double) {
                return key instanceof Double ? -1 : 1;
            }
            return ((String) key).compareTo((String) o.key);
        }
    }

    private static Double distanceKm(JSONObject aunt, double lat, double lng) {
        JSONObject address = aunt.getJSONObject("address");
        JSONArray location = address == null ? null : address.getJSONArray("location");
        if (location == null || location.size() < 2) {
            return null;
        }
        double lng2 = location.getDoubleValue(0);
        double lat2 = location.getDoubleValue(1);
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    /** The full record as {@link #view} gives it. */
    static Object detail(Store store, String id) {
        JSONObject aunt = id == null ? null : store.aunt(id);
        return aunt == null ? Reply.fail(GONE) : view(store, aunt);
    }

    /** A copy of the record with evalSummary: evalAvgScore (one decimal) and evalCount of the client ratings. */
    static JSONObject view(Store store, JSONObject aunt) {
        JSONObject copy = JSON.parseObject(aunt.toJSONString());
        double sum = 0;
        int count = 0;
        for (Object o : store.seed.getJSONArray("evaluations")) {
            JSONObject e = (JSONObject) o;
            if (e.getString("auntId").equals(aunt.getString("id")) && e.getIntValue("commenterType") == 1) {
                sum += e.getDoubleValue("score");
                count++;
            }
        }
        JSONObject summary = new JSONObject();
        if (count > 0) {
            summary.put("evalAvgScore", String.format("%.1f", sum / count));
        }
        summary.put("evalCount", count);
        copy.put("evalSummary", summary);
        return copy;
    }

    /** Appends an entry to the aunt's change history (read by rn://AuntChangeHistory). */
    static void history(Store store, Call call, JSONObject aunt, String content) {
        JSONObject entry = new JSONObject(true);
        entry.put("id", store.newId("H"));
        entry.put("auntId", aunt.getString("id"));
        entry.put("content", content);
        entry.put("operator", call.user.getString("name"));
        entry.put("time", System.currentTimeMillis());
        store.auntHistory.add(entry);
    }

    static Set<String> jobStatusTexts(Store store) {
        Set<String> texts = new HashSet<>();
        for (Object o : store.seed.getJSONObject("auntCommonOption").getJSONArray("jobStatusList")) {
            texts.add(((JSONObject) o).getString("text"));
        }
        return texts;
    }

    private static String name(JSONObject aunt) {
        JSONObject identity = aunt.getJSONObject("identity");
        return identity == null ? null : identity.getString("name");
    }

    private static boolean contains(String text, String key) {
        return text != null && !text.isEmpty() && text.contains(key);
    }
}
