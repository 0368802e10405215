package io.gitee.cdw.sensitive;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * Jackson ObjectMapper 获取
 *
 */
public interface IJackson2ObjectMapperLoader {
    /**
     * 获取需要处理的ObjectMapper列表
     * @return objectMapper
     */
    List<ObjectMapper> get();
}
