/*
 * Shows a fixed list of strings from resources and returns the tapped one. dataType picks the
 * nation array, and any other value, including a missing one, picks the country array. The result
 * carries a new IndexDataItem with only its name set, as JSON under dataItem; back returns no
 * result.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.action.selectData.IndexDataItem;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.jzj.R;

/**
 * 列表选择页: dataType 1 国家/地区, 2 民族; 选中后返回 RESULT_OK 与 dataItem (IndexDataItem 的 JSON)
 */
@Route(path = "/nativeAction/IndexModeSelectData")
public class IndexModeSelectDataActivity extends ArenaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_mode_select_data);
        String pageTitle = getIntent().getStringExtra("pageTitle");
        // When no dataType is passed the country list is used.
        int dataType = getIntent().getIntExtra("dataType", BasisConfigConstant.DataType.contry);
        configTitleAndBackBtn(TextUtils.isEmpty(pageTitle) ? "请选择" : pageTitle);

        final String[] dataList = getResources().getStringArray(dataType == BasisConfigConstant.DataType.nation ? R.array.aunt_edit_nation_list : R.array.aunt_edit_country_list);
        ListView lvDataList = findViewById(R.id.lv_data_list);
        lvDataList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dataList));
        lvDataList.setOnItemClickListener((parent, view, position, id) -> {
            IndexDataItem item = new IndexDataItem();
            // position indexes the same array the adapter shows, so the returned name always
            // matches the tapped row.
            item.name = dataList[position];
            setResult(RESULT_OK, new Intent().putExtra("dataItem", JSON.toJSONString(item)));
            finish();
        });
    }
}
