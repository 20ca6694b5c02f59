/*
 * Each method is a single fastjson call. The two parse methods return null for null input instead
 * of passing it on to fastjson.
 */
package com.bm001.arena.service.layer;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * Lets ARouter pass objects (withObject) and inject them (@Autowired) as JSON, with fastjson.
 */
@Route(path = "/arena/service/json")
public class JsonSerializationService implements SerializationService {

    @Override
    public void init(Context context) {
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return input == null ? null : JSON.parseObject(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        // The Type form serves generic targets, such as a list of some class, which a Class object
        // cannot express.
        return input == null ? null : JSON.parseObject(input, clazz);
    }
}
