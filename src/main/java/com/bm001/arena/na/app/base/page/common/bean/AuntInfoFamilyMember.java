package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A family member of an aunt; deleteFlag is set by the member editor when the member is removed.
 */
public class AuntInfoFamilyMember {
    public String name;
    public String relation;
    public String age;
    public String company;
    public String job;
    public String phone;
    public boolean deleteFlag;
}
