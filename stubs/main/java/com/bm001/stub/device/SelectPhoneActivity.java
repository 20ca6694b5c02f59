// Stand-in for the contact picker page /nativeAction/SelectPhone: returns the contact a system property names.
package com.bm001.stub.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Stand-in for the contact picker /nativeAction/SelectPhone: returns at once the contact that
 * {@link DeviceStandIn#CONTACT} names (extras "name", "phone"), or cancels when it is unset.
 */
@Route(path = "/nativeAction/SelectPhone")
public class SelectPhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] contact = DeviceStandIn.contact();
        if (contact == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("name", contact[0]).putExtra("phone", contact[1]));
        }
        finish();
    }
}
