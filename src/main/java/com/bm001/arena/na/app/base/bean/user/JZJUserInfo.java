/*
 * Plain data holder for the employee's id, name, power group, phone and shop id.
 */
package com.bm001.arena.na.app.base.bean.user;

/**
 * The logged-in employee (/b/employee/query).
 */
public class JZJUserInfo {
    public String id;
    public String name;
    public String powerGroupName;
    public String phone;
    public String shopId;
}
