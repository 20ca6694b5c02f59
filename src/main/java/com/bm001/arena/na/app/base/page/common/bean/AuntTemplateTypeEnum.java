package com.bm001.arena.na.app.base.page.common.bean;

/**
 * Resume templates of the aunt detail: menu label and the id sent as templateId.
 */
public enum AuntTemplateTypeEnum {
    T_1(1, "模板一"),
    T_2(2, "模板二"),
    T_3(3, "模板三"),
    T_4(4, "模板四"),
    T_5(5, "模板五"),
    T_6(6, "模板六");

    private final int id;
    private final String name;

    AuntTemplateTypeEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
