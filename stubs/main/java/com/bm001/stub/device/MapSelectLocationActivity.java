// Stand-in for the map place picker page /basis/mapSelectLocation: returns the place a system property names.
package com.bm001.stub.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;

/**
 * Stand-in for the map place picker /basis/mapSelectLocation: returns at once the place that
 * {@link DeviceStandIn#LOCATION} names (extra "mapViewSearchResult"), or cancels when it is unset.
 */
@Route(path = "/basis/mapSelectLocation")
public class MapSelectLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String location = DeviceStandIn.location();
        if (TextUtils.isEmpty(location)) {
            setResult(RESULT_CANCELED);
        } else {
            ResponseBeanGetLocation result = JSON.parseObject(location, ResponseBeanGetLocation.class);
            setResult(RESULT_OK, new Intent().putExtra("mapViewSearchResult", result));
        }
        finish();
    }
}
