/*
 * Marks string-like bean properties for masking while Jackson builds a bean serializer. For each
 * property it forms a key from the declaring class name and the property name, then asks the
 * StrategyManager whether that key has a config. If it does, the property gets a
 * JacksonSensitiveSerializer tied to that key. Jackson caches the serializers it builds, so
 * configs added later only apply after the manager flushes those caches.
 */
package io.gitee.cdw.sensitive.serializer;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;

import io.gitee.cdw.sensitive.model.SensitiveSerializerConfig;
import io.gitee.cdw.sensitive.strategy.StrategyManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 为配置了脱敏策略的字符串字段指定脱敏序列化器
 */
public class JacksonSensitiveBeanSerializerModifier extends BeanSerializerModifier {

    private static final Logger log = LoggerFactory.getLogger(JacksonSensitiveBeanSerializerModifier.class);


    private final StrategyManager strategyManager;

    private final SensitiveSerializer serializer;

    public JacksonSensitiveBeanSerializerModifier(StrategyManager strategyManager, SensitiveSerializer serializer) {
        this.strategyManager = strategyManager;
        this.serializer = serializer;
        // This is null when no mapper loader was present or the loader returned null; in that case
        // nothing is registered.
        List<ObjectMapper> mappers = strategyManager.getMapper();
        if (mappers != null) {
            for (ObjectMapper objectMapper: mappers) {
                objectMapper.setSerializerFactory(
                        objectMapper.getSerializerFactory().withSerializerModifier(this));
            }
        }
    }

    @Override
    public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
                                                 List<BeanPropertyWriter> beanProperties) {
        //循环所有的beanPropertyWriter

        for (BeanPropertyWriter beanPropertyWriter : beanProperties) {
            if (isStringType(beanPropertyWriter)) {
                // Example: a property phone declared in com.example.User gives
                // com.example.User#phone. The manager compares keys ignoring case. An inherited
                // property is keyed by the class that declares it.
                String field = beanPropertyWriter.getMember().getDeclaringClass().getName() + "#" + beanPropertyWriter.getName();
                if (strategyManager.contains(field)) {
                    SensitiveSerializerConfig sensitiveSerializerConfig = strategyManager.getSensitiveSerializerConfig(field);
                    log.debug("sensitive field: {} {}", field, sensitiveSerializerConfig);
                    beanPropertyWriter.assignSerializer(new JacksonSensitiveSerializer(field, serializer));
                }
            }
        }
        return beanProperties;
    }

    private boolean isStringType(BeanPropertyWriter writer) {

        // A primitive char property has the raw class char, not Character, so it is not matched;
        // String and other CharSequence types are.
        Class<?> clazz = writer.getType().getRawClass();
        //处理string 类型
            return CharSequence.class.isAssignableFrom(clazz)
                    || Character.class.isAssignableFrom(clazz);
    }

}
