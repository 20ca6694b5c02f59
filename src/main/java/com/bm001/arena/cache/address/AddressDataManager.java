package com.bm001.arena.cache.address;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city picker over the local address data (asset address_data.json: provinces with
 * their cities).
 */
public class AddressDataManager {

    public interface IChooseAddressCallback {
        /**
         * @param data the province at index 0, the city at index 1
         */
        public void finish(List<AddressDataItem> data);
    }

    private static final String ASSET_FILE = "address_data.json";

    private List<AddressDataItem> mProvinces;

    /**
     * Shows the province list, then the chosen province's cities, on the foreground page; selected
     * holds the current [province, city] to mark them. The data has no district level, so
     * needDistrict changes nothing (the choice always ends at the city). Closing a list cancels.
     */
    public void chooseAddress(String title, org.json.JSONArray selected, boolean needDistrict, IChooseAddressCallback cb) {
        Activity activity = BasisConfigConstant.getForegroundActivity();
        List<AddressDataItem> provinces = loadData();
        if (activity == null || provinces.isEmpty()) {
            return;
        }
        String selectedProvince = selected != null ? selected.optString(0, null) : null;
        String selectedCity = selected != null ? selected.optString(1, null) : null;
        showList(activity, title, provinces, selectedProvince, province -> {
            List<AddressDataItem> cities = province.children == null ? new ArrayList<>() : province.children;
            showList(activity, province.name, cities, selectedCity, city -> {
                List<AddressDataItem> result = new ArrayList<>(2);
                result.add(province);
                result.add(city);
                cb.finish(result);
            });
        });
    }

    private interface IItemChosen {
        void chosen(AddressDataItem item);
    }

    private void showList(Activity activity, String title, List<AddressDataItem> items, String selectedName, IItemChosen chosen) {
        String[] names = new String[items.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name;
            if (names[i].equals(selectedName)) {
                checked = i;
            }
        }
        int checkedItem = checked;
        UIUtils.runInMainThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(names, checkedItem, (dialog, which) -> {
                    dialog.dismiss();
                    chosen.chosen(items.get(which));
                })
                .setNegativeButton("取消", null)
                .show());
    }

    private List<AddressDataItem> loadData() {
        if (mProvinces == null) {
            try {
                String json = BasisToolFile.readFileText(UIUtils.getContext().getAssets().open(ASSET_FILE));
                mProvinces = json == null ? null : JSON.parseArray(json, AddressDataItem.class);
            } catch (IOException e) {
                mProvinces = null;
            }
        }
        return mProvinces == null ? new ArrayList<>() : mProvinces;
    }
}
