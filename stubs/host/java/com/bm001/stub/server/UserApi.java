// Part of the stand-in for the company's server (see BackendServer): state in memory, no outside host.
package com.bm001.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Login (account, WeChat), logout, the current employee, staff, permission trees, version and after-sales. */
final class UserApi {
    private UserApi() {
    }

    static void register(BackendServer s) {
        Store store = s.store;
        s.publicRoute("/b/oauth/nameLogin", call -> nameLogin(store, call));
        s.publicRoute("/core/grant/appExplicit", call -> wxLogin(store, call));
        s.publicRoute("/core/grant/bindPhone", call -> bindPhone(store, call));
        s.publicRoute("/core/oauth/logout", call -> {
            if (call.token != null) {
                store.tokens.remove(call.token);
            }
            return null;
        });
        s.route("/b/employee/query", call -> userData(store, call.user, null));
        s.route("/b/employee/queryDetail", call -> userData(store, call.user, null));
        s.route("/b/employee/queryPageList", call -> employeePage(store, call));
        s.route("/b/employee/add", call -> addEmployee(store, call));
        s.route("/b/powergroup/queryTree", call -> {
            JSONObject data = new JSONObject();
            JSONArray tree = store.powerGroup(call.user).getJSONObject("trees").getJSONArray(String.valueOf(call.integer("pid", 3)));
            data.put("treeContainer", tree == null ? new JSONArray() : tree);
            return data;
        });
        s.route("/b/brandpower/queryTreeData", call -> store.powerGroup(call.user).getJSONArray("workspace"));
        s.route("/b/softversion/queryVersion", call -> {
            JSONObject version = Store.without(store.company().getJSONObject("softVersion"));
            long left = version.getLongValue("expireTime") - System.currentTimeMillis();
            version.put("expireDayNum", Math.max(0, (left + 86_399_999L) / 86_400_000L));
            return version;
        });
        s.route("/b/crmsystemservice/query", call -> store.company().getJSONObject("afterSalesManager"));
        s.route("/b/shop/query4BrandPartner", call -> store.shop());
        s.route("/b/shop/queryMainShop", call -> store.shop());
    }

    /** Account name (or phone) and password; answers the user data with a new token. */
    private static Object nameLogin(Store store, Call call) {
        String account = call.first("account", "userName", "username", "loginName", "phone", "mobile");
        String password = call.first("password", "pwd");
        if (account == null || password == null) {
            return Reply.fail("请输入账号和密码");
        }
        JSONObject employee = store.findEmployee(e -> account.equals(e.getString("account")) || account.equals(e.getString("phone")));
        if (employee == null || !password.equals(employee.getString("password"))) {
            return Reply.fail("账号或密码错误");
        }
        if ("0".equals(employee.getString("state"))) {
            return Reply.fail("账号已停用");
        }
        return userData(store, employee, store.issueToken(employee));
    }

    /**
     * A WeChat code names an openid (seed "wechatCodes"); bound to an employee it logs in
     * (actType 3 + token), else actType 2 with openid and access_token for the phone binding.
     */
    private static Object wxLogin(Store store, Call call) {
        String code = call.str("code");
        String openid = code == null ? null : store.seed.getJSONObject("wechatCodes").getString(code);
        if (openid == null) {
            return Reply.fail("微信授权失败，请重试");
        }
        JSONObject employee = store.findEmployee(e -> openid.equals(e.getString("openid")));
        JSONObject data = employee == null ? new JSONObject(true) : userData(store, employee, store.issueToken(employee));
        data.put("actType", employee == null ? 2 : 3);
        data.put("openid", openid);
        data.put("access_token", "wx-access-" + openid);
        return data;
    }

    /** Binds a WeChat openid to the employee with the phone given and logs her in. */
    private static Object bindPhone(Store store, Call call) {
        String openid = call.first("openId", "openid");
        String phone = call.first("phone", "mobile");
        if (openid == null || phone == null) {
            return Reply.fail("请输入手机号");
        }
        JSONObject employee = store.findEmployee(e -> phone.equals(e.getString("phone")));
        if (employee == null) {
            return Reply.fail("该手机号未注册");
        }
        employee.put("openid", openid);
        JSONObject data = userData(store, employee, store.issueToken(employee));
        data.put("actType", 3);
        data.put("openid", openid);
        return data;
    }

    /** The employee as the app reads her (no password), with her shop and company, and the token when given. */
    static JSONObject userData(Store store, JSONObject employee, String token) {
        JSONObject data = Store.without(employee, "password", "openid");
        data.put("userId", employee.getString("id"));
        data.put("companyId", store.company().getString("companyId"));
        data.put("companyName", store.company().getString("name"));
        data.put("shopName", store.shop().getString("name"));
        data.put("shop", store.shop());
        if (token != null) {
            data.put("token", token);
        }
        return data;
    }

    /** Adds a staff member to the caller's shop (account = phone, password 123456). */
    private static Object addEmployee(Store store, Call call) {
        String name = call.first("name");
        String phone = call.first("phone");
        if (name == null || phone == null) {
            return Reply.fail("请输入姓名和手机号");
        }
        if (store.findEmployee(e -> phone.equals(e.getString("phone")) || phone.equals(e.getString("account"))) != null) {
            return Reply.fail("该手机号已是员工");
        }
        String groupId = call.first("powerGroupId");
        JSONObject group = store.seed.getJSONObject("powerGroups").getJSONObject(groupId == null ? "PG3" : groupId);
        if (group == null) {
            return Reply.fail("角色不存在");
        }
        JSONObject employee = new JSONObject(true);
        employee.put("id", store.newId("U"));
        employee.put("account", phone);
        employee.put("password", "123456");
        employee.put("name", name);
        employee.put("phone", phone);
        employee.put("powerGroupId", group.getString("id"));
        employee.put("powerGroupName", group.getString("name"));
        employee.put("shopId", call.user.getString("shopId"));
        employee.put("state", "1");
        store.employees.add(employee);
        return Store.without(employee, "password");
    }

    /** Staff of the company, searched by name or phone ("keyword"). */
    private static Object employeePage(Store store, Call call) {
        String keyword = call.first("keyword", "name", "phone");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : store.employees) {
            JSONObject e = (JSONObject) o;
            if (keyword == null || e.getString("name").contains(keyword) || e.getString("phone").contains(keyword)) {
                rows.add(Store.without(e, "password", "openid"));
            }
        }
        return Store.page(rows, call);
    }
}
