/*
 * Forwards parsing and serialising to com.alibaba.fastjson so callers use only this package's
 * types; toJSONString maps each of its own SerializerFeature values to fastjson's feature of the
 * same name.
 */
package com.elravo.external.fastjson;

import com.elravo.external.fastjson.serializer.SerializerFeature;

import java.util.List;

/**
 * The SDK's repackaged fastjson entry point; hands on to com.alibaba.fastjson.
 */
public class JSON {

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        com.alibaba.fastjson.serializer.SerializerFeature[] mapped =
                new com.alibaba.fastjson.serializer.SerializerFeature[features.length];
        for (int i = 0; i < features.length; i++) {
            // Mapping by name through valueOf means each constant here must exist in fastjson's
            // enum, or valueOf throws IllegalArgumentException.
            mapped[i] = com.alibaba.fastjson.serializer.SerializerFeature.valueOf(features[i].name());
        }
        return com.alibaba.fastjson.JSON.toJSONString(object, mapped);
    }
}
