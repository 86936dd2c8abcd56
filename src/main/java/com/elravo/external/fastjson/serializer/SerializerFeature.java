package com.elravo.external.fastjson.serializer;

/**
 * The serializer features the SDK uses; each stands for the fastjson feature of the same name.
 */
public enum SerializerFeature {
    /**
     * A new constant needs a fastjson feature of exactly the same name, or JSON.toJSONString
     * throws.
     */
    DisableCircularReferenceDetect
}
