/*
 * Lets fastjson apply the same masking as Jackson. For each String property value, it builds the
 * key from the owning object's class name, '#' and the property name, then returns what the shared
 * serializer gives back. Any other value passes through unchanged.
 */
package io.gitee.cdw.sensitive.serializer;

import com.alibaba.fastjson.serializer.ValueFilter;

/**
 * fastjson脱敏过滤器
 */
public class FastjsonSensitiveValueFilter implements ValueFilter {

    private final SensitiveSerializer serializer;

    public FastjsonSensitiveValueFilter(SensitiveSerializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public Object process(Object object, String name, Object value) {
        // The key uses the runtime class of the object being written.
        if (value instanceof String) {
            return serializer.serialize(object.getClass().getName() + "#" + name, value);
        }
        return value;
    }
}
