/*
 * Option lists for the aunt edit form. The item lists hold text and value pairs, and the string
 * lists hold plain text choices; either list may be absent from the source JSON.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.bean;

import java.util.List;

/**
 * 家政员编辑表单的选项数据 (GET /core/auntcommonoption/getCommonOption, 或 asset aunt_form_common_option.json)
 */
public class AuntFormCommonOptionType {
    public List<AuntFormCommonOptionTypeItem> education;
    public List<AuntFormCommonOptionTypeItem> marriedList;
    public List<AuntFormCommonOptionTypeItem> languageList;
    public List<AuntFormCommonOptionTypeItem> bloodTypeList;
    public List<AuntFormCommonOptionTypeItem> jobStatusList;

    public List<String> religionTextList;
    public List<String> platformServiceList;
    public List<String> cuisineTextList;
    public List<String> workTimeList;
    /**
     * "min-max", 例如 "3000-5000"
     */
    public List<String> salaryList;
    public List<String> chineseZodiac;
    public List<String> constellation;
    public List<String> familyMemberList;
}
