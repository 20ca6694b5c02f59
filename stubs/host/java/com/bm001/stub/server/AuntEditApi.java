// Part of the stand-in for the company's server (see BackendServer): state in memory, no outside host.
package com.bm001.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The five steps of the aunt form, the ID-card lookup, the form options,
 * job categories, salary levels and the shop library.
 */
final class AuntEditApi {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** The day of each month (Jan..Dec) from which the next sign begins. */
    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private AuntEditApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.route("/b/aunt/saveAuntByFirstStep", call -> firstStep(store, call, false));
        s.route("/b/aunt/saveAuntPassportByFirstStep", call -> firstStep(store, call, true));
        s.route("/b/aunt/saveAuntBySecondStep", call -> laterStep(store, call, "求职信息"));
        s.route("/b/aunt/saveAuntByThirdStep", call -> laterStep(store, call, "个人信息"));
        s.route("/b/aunt/saveAuntByFourthStep", call -> laterStep(store, call, "人力信息"));
        s.route("/b/aunt/saveAuntByFifthStep", call -> laterStep(store, call, "照片视频"));
        s.route("/core/idcard/getIdCardBaseInfo", call -> idCardInfo(store, call.first("idcard", "idCard")));
        s.route("/core/auntcommonoption/getCommonOption", call -> store.seed.getJSONObject("auntCommonOption"));
        s.route("/b/product/queryList4BusinessLeague", call -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : store.seed.getJSONArray("jobCategories")) {
                JSONObject p = (JSONObject) o;
                if ((call.str("cateId") == null || p.getString("cateId").equals(call.str("cateId")))
                        && (call.str("state") == null || p.getString("state").equals(call.str("state")))) {
                    rows.add(p);
                }
            }
            return Store.page(rows, call);
        });
        s.route("/b/auntlevel/queryPageList", call -> Store.page(store.seed.getJSONArray("salaryLevels"), call));
        s.route("/b/shoplibrary/queryPageList", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.shopLibrary) {
                JSONObject item = (JSONObject) o;
                if (call.str("type") == null || item.getString("type").equals(call.str("type"))) {
                    rows.add(item);
                }
            }
            rows.sort((a, b) -> Long.compare(a.getLongValue("addTime"), b.getLongValue("addTime")));
            return Store.page(rows, call);
        });
        s.route("/b/shoplibrary/add", call -> {
            String content = call.first("content");
            String type = call.first("type");
            if (content == null || type == null) {
                return Reply.fail("请输入内容");
            }
            for (Object o : store.shopLibrary) {
                JSONObject item = (JSONObject) o;
                if (item.getString("type").equals(type) && item.getString("content").equals(content)) {
                    return Reply.fail("“" + content + "”已存在");
                }
            }
            JSONObject item = new JSONObject(true);
            item.put("id", store.newId("SL"));
            item.put("type", Integer.parseInt(type));
            item.put("content", content);
            item.put("customFlag", "1");
            item.put("addTime", System.currentTimeMillis());
            store.shopLibrary.add(item);
            return item;
        });
    }

    /** Creates the aunt when no id is given, else merges into her; ID card or passport checked. */
    private static Object firstStep(Store store, Call call, boolean passport) {
        JSONObject identity = call.params.getJSONObject("identity");
        String phone = call.first("phone");
        if (identity == null || isEmpty(identity.getString("name"))) {
            return Reply.fail("请填写姓名");
        }
        if (phone != null && !phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        String id = call.first("id");
        JSONObject aunt = id == null ? null : store.aunt(id);
        if (id != null && aunt == null) {
            return Reply.fail(AuntApi.GONE);
        }
        if (passport) {
            if (isEmpty(identity.getString("passportNo"))) {
                return Reply.fail("请填写护照号");
            }
        } else if (!isEmpty(identity.getString("idcard"))) {
            String idcard = identity.getString("idcard").toUpperCase();
            String error = checkIdCard(idcard);
            if (error != null) {
                return Reply.fail(error);
            }
            identity.put("idcard", idcard);
        }
        for (JSONObject other : store.aunts) {
            if (other == aunt) {
                continue;
            }
            JSONObject oi = other.getJSONObject("identity");
            if (!passport && oi != null && !isEmpty(identity.getString("idcard")) && identity.getString("idcard").equals(oi.getString("idcard"))) {
                return Reply.fail("身份证号已存在：" + oi.getString("name"));
            }
            if (phone != null && phone.equals(other.getString("phone"))) {
                return Reply.fail("手机号已存在：" + (oi == null ? "" : oi.getString("name")));
            }
        }
        normalizeIdentity(identity);
        if (aunt == null) {
            aunt = newAunt(store, call);
            store.aunts.add(0, aunt);
            AuntApi.history(store, call, aunt, "新增家政员");
        } else {
            AuntApi.history(store, call, aunt, "修改身份信息");
        }
        JSONObject step = stepFields(call);
        merge(aunt, step);
        return AuntApi.detail(store, aunt.getString("id"));
    }

    /** Merges the step's fields into the aunt named by id. */
    private static Object laterStep(Store store, Call call, String stepName) {
        String id = call.first("id");
        if (id == null) {
            return Reply.fail("请先保存身份信息");
        }
        JSONObject aunt = store.aunt(id);
        if (aunt == null) {
            return Reply.fail(AuntApi.GONE);
        }
        JSONObject step = stepFields(call);
        Object schedule = step.get("existSchedule");
        if (schedule instanceof String) {
            step.put("existSchedule", "已设置".equals(schedule) || "true".equals(schedule));
        }
        JSONObject skills = step.getJSONObject("skills");
        if (skills != null) {
            if (skills.containsKey("salaryLevel")) {
                skills.put("salaryLevelValue", salaryLevelName(store, skills.getString("salaryLevel")));
            }
            if (skills.containsKey("expectSalaryType")) {
                skills.put("expectSalaryType", skills.getString("expectSalaryType"));
            }
        }
        if (step.containsKey("jobStatus") && !AuntApi.jobStatusTexts(store).contains(step.getString("jobStatus"))) {
            return Reply.fail("工作状态不正确");
        }
        JSONObject health = step.getJSONObject("healthCert");
        if (health != null && health.get("healthCertDate") != null) {
            health.put("healthCertDate", String.valueOf(health.get("healthCertDate")));
        }
        merge(aunt, step);
        AuntApi.history(store, call, aunt, "修改" + stepName);
        return AuntApi.detail(store, id);
    }

    private static JSONObject newAunt(Store store, Call call) {
        JSONObject aunt = new JSONObject(true);
        aunt.put("id", store.newId("A"));
        aunt.put("followFlag", 0);
        aunt.put("warningCommentFlag", 0);
        aunt.put("jobStatus", store.seed.getJSONObject("auntCommonOption").getJSONArray("jobStatusList").getJSONObject(0).getString("text"));
        aunt.put("shopId", call.user.getString("shopId"));
        aunt.put("shopName", store.shop().getString("name"));
        aunt.put("companyId", store.company().getString("companyId"));
        aunt.put("addTime", System.currentTimeMillis());
        aunt.put("creator", call.user.getString("name"));
        return aunt;
    }

    /** The request's fields without the id (a copy). */
    private static JSONObject stepFields(Call call) {
        JSONObject step = JSON.parseObject(call.params.toJSONString());
        step.remove("id");
        return step;
    }

    /** Dates as day text (birthday, passport issue and expiry) become epoch-ms text; the age follows the birthday. */
    private static void normalizeIdentity(JSONObject identity) {
        for (String key : new String[]{"passportSignBeginDate", "passportExpireDate"}) {
            LocalDate day = dayOf(identity.getString(key));
            if (day != null) {
                identity.put(key, String.valueOf(day.atStartOfDay(ZONE).toInstant().toEpochMilli()));
            }
        }
        String birthday = identity.getString("birthday");
        LocalDate day = dayOf(birthday);
        if (day != null) {
            identity.put("birthday", String.valueOf(day.atStartOfDay(ZONE).toInstant().toEpochMilli()));
        } else if (!isEmpty(birthday) && birthday.matches("-?\\d+")) {
            day = java.time.Instant.ofEpochMilli(Long.parseLong(birthday)).atZone(ZONE).toLocalDate();
        }
        if (day != null) {
            identity.put("age", String.valueOf(java.time.Period.between(day, LocalDate.now(ZONE)).getYears()));
        }
    }

    /** The day of a "yyyy-MM-dd" text (time after it ignored), else null. */
    private static LocalDate dayOf(String text) {
        if (isEmpty(text) || !text.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
            return null;
        }
        String[] p = text.trim().split("[- ]");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** Deep merge: objects key by key, anything else (arrays, values) replaced. */
    static void merge(JSONObject into, JSONObject from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof JSONObject && e.getValue() instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) e.getValue());
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
    }

    private static String salaryLevelName(Store store, String id) {
        for (Object o : store.seed.getJSONArray("salaryLevels")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    /** What an ID card number tells: region, birthday, age, sex, zodiac and star sign. */
    private static Object idCardInfo(Store store, String idcard) {
        if (idcard == null) {
            return Reply.fail("请输入身份证号");
        }
        idcard = idcard.toUpperCase();
        String error = checkIdCard(idcard);
        if (error != null) {
            return Reply.fail(error);
        }
        String birth = idcard.length() == 18 ? idcard.substring(6, 14) : "19" + idcard.substring(6, 12);
        LocalDate day = LocalDate.of(Integer.parseInt(birth.substring(0, 4)), Integer.parseInt(birth.substring(4, 6)), Integer.parseInt(birth.substring(6, 8)));
        int sexDigit = idcard.charAt(idcard.length() == 18 ? 16 : 14) - '0';
        JSONObject regions = store.seed.getJSONObject("regions");
        JSONObject info = new JSONObject(true);
        info.put("cardNo", idcard);
        info.put("imgUrl", "");
        info.put("name", "");
        info.put("nation", "");
        for (JSONObject aunt : store.aunts) {
            JSONObject identity = aunt.getJSONObject("identity");
            if (identity != null && idcard.equals(identity.getString("idcard"))) {
                info.put("name", identity.getString("name"));
                info.put("nation", identity.getString("nation"));
            }
        }
        info.put("sex", sexDigit % 2 == 1 ? "男" : "女");
        info.put("age", String.valueOf(java.time.Period.between(day, LocalDate.now(ZONE)).getYears()));
        info.put("province", regions.getString(idcard.substring(0, 2)) == null ? "" : regions.getString(idcard.substring(0, 2)));
        info.put("city", regions.getString(idcard.substring(0, 4)) == null ? "" : regions.getString(idcard.substring(0, 4)));
        info.put("birthday", day.toString());
        info.put("chineseZodiac", String.valueOf(ZODIAC.charAt(Math.floorMod(day.getYear() - 4, 12))));
        int m = day.getMonthValue();
        info.put("constellation", day.getDayOfMonth() < CONSTELLATION_START[m - 1] ? CONSTELLATIONS[m - 1] : CONSTELLATIONS[m % 12]);
        return info;
    }

    /** Null when the number is a well-formed 15 or 18 character ID card number, else the message. */
    static String checkIdCard(String idcard) {
        if (!idcard.matches("\\d{15}|\\d{17}[0-9X]")) {
            return "身份证号格式不正确";
        }
        String birth = idcard.length() == 18 ? idcard.substring(6, 14) : "19" + idcard.substring(6, 12);
        try {
            LocalDate day = LocalDate.parse(birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8));
            if (day.isAfter(LocalDate.now(ZONE))) {
                return "身份证号出生日期不正确";
            }
        } catch (DateTimeParseException e) {
            return "身份证号出生日期不正确";
        }
        if (idcard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            if (ID_CHECK.charAt(sum % 11) != idcard.charAt(17)) {
                return "身份证号校验位不正确";
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
