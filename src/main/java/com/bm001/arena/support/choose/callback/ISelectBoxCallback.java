/*
 * selectFinish gets the checked original items plus the typed-in ones, with the typed-in ones also
 * listed apart. cancel fires only from the cancel button.
 */
package com.bm001.arena.support.choose.callback;

import com.bm001.arena.support.choose.config.ChooseFilterItemData;

import java.util.List;

/** 选择框结果：选中的项，以及其中手动输入新增的项 */
public interface ISelectBoxCallback {
    public void selectFinish(List<ChooseFilterItemData> selected, List<ChooseFilterItemData> inputList);

    public void cancel();
}
