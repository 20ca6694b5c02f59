/*
 * Fills an AuntDetailActivity's fields from the Intent that started it. auntId, templateId and
 * dataSource are read from extras, and each falls back to the field's current value when the extra
 * is absent. pageParam is parsed from a JSON string extra using the router's SerializationService.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

public class AuntDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up on every inject call, so pageParam's branch below depends on
    // whether one is registered at that moment.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuntDetailActivity substitute = (AuntDetailActivity)target;
    // The extras Bundle is null-checked because getString is called on it directly; with no
    // extras, auntId keeps its prior value.
    substitute.auntId = substitute.getIntent().getExtras() == null ? substitute.auntId : substitute.getIntent().getExtras().getString("auntId", substitute.auntId);
    substitute.templateId = substitute.getIntent().getIntExtra("templateId", substitute.templateId);
    substitute.dataSource = substitute.getIntent().getIntExtra("dataSource", substitute.dataSource);
    if (null != serializationService) {
      substitute.pageParam = serializationService.parseObject(substitute.getIntent().getStringExtra("pageParam"), new TypeWrapper<Map<String, Object>>(){}.getType());
    } else {
      // Without a SerializationService, pageParam stays unset and only an error is logged.
      Log.e("ARouter::", "You want automatic inject the field 'pageParam' in class 'AuntDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
