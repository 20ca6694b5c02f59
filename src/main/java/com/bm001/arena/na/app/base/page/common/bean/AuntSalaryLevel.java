package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A salary level of the shop (option text "name(salary)").
 */
public class AuntSalaryLevel {
    public String id;
    public String name;
    public String salary;
}
