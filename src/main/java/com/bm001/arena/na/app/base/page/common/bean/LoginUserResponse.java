package com.bm001.arena.na.app.base.page.common.bean;

/**
 * Reply of the WeChat login (/core/grant/appExplicit) and of the phone binding, read from the raw
 * server envelope with Gson.
 */
public class LoginUserResponse {
    private String result;
    private String msg;
    private LoginUserData data;

    /** "ok" on success. */
    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public LoginUserData getData() {
        return data;
    }

    /** The login data: actType 2 = WeChat user not yet bound (openid, access_token), 3 = logged in (token and user). */
    public static class LoginUserData {
        private int actType;
        private String token;
        private String openid;
        private String access_token;
        private String userId;
        private String account;
        private String name;
        private String phone;
        private String powerGroupName;
        private String companyId;
        private String shopId;

        public int getActType() {
            return actType;
        }

        public String getToken() {
            return token;
        }

        public String getOpenid() {
            return openid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPowerGroupName() {
            return powerGroupName;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getShopId() {
            return shopId;
        }
    }
}
