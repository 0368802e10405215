/*
 * Jackson serializer bound to one field key. Each value goes to the shared SensitiveSerializer
 * under that key, and the result is written through the provider's default serialization. The
 * output therefore follows the returned object's runtime type, and a null result is written as
 * JSON null.
 */
package io.gitee.cdw.sensitive.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Jackson脱敏序列化器
 */
public class JacksonSensitiveSerializer extends JsonSerializer<Object> {

    private final String field;

    private final SensitiveSerializer serializer;

    public JacksonSensitiveSerializer(String field, SensitiveSerializer serializer) {
        this.field = field;
        this.serializer = serializer;
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        provider.defaultSerializeValue(serializer.serialize(field, value), gen);
    }
}
