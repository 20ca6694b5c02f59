package com.bm001.arena.support.choose.config;

import java.util.List;

/** 选择框设置 */
public class SelectBoxConfig {
    /** 0 单选，1 多选 */
    public int selectType;
    /** 有确定按钮（单选时没有则点选即完成） */
    public boolean needOkBtn;
    public boolean needSelectedTick;
    /** 特殊选项（按 matchValue 匹配）的处理，例如点“添加”输入新选项 */
    public List<CustomDataHandlerConfig> mCustomDataHandlerConfigs;
}
