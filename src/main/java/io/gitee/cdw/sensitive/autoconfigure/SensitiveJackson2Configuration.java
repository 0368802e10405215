/*
 * Adds the masking serializer modifier to Spring MVC's Jackson output when Jackson is on the
 * classpath. One bean builds the modifier from the StrategyManager and the shared
 * SensitiveSerializer. The modifier's constructor also registers it on any mappers the manager
 * loaded. The WebMvcConfigurer then adds it to the ObjectMapper of the first Jackson message
 * converter in the list MVC builds.
 */
package io.gitee.cdw.sensitive.autoconfigure;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.gitee.cdw.sensitive.serializer.JacksonSensitiveBeanSerializerModifier;
import io.gitee.cdw.sensitive.serializer.SensitiveSerializer;
import io.gitee.cdw.sensitive.strategy.StrategyManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 敏感词配置
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(ObjectMapper.class)
public class SensitiveJackson2Configuration {


    private static final Logger log = LoggerFactory.getLogger(SensitiveJackson2Configuration.class);

    @Bean
    public JacksonSensitiveBeanSerializerModifier sensitiveBeanSerializerModifier(StrategyManager strategyManager,
                                                                                  SensitiveSerializer serializer) {

        return new JacksonSensitiveBeanSerializerModifier(strategyManager, serializer);
    }


    /**
     * 为第一个MappingJackson2HttpMessageConverter添加脱敏序列化修改器
     * @return WebMvcConfigurer
     */

    @Bean
    public WebMvcConfigurer webMvcConfigurer(@Autowired(required = false) JacksonSensitiveBeanSerializerModifier
                                                     beanSerializerModifier) {
        return new WebMvcConfigurer() {
            @Override
            public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
                for (HttpMessageConverter<?> converter: converters) {
                    if (converter instanceof MappingJackson2HttpMessageConverter) {

                        // The converter's mapper is changed in place, so any other code holding
                        // the same ObjectMapper instance also gets masking.
                        ObjectMapper mapper = ((MappingJackson2HttpMessageConverter)converter).getObjectMapper();
                        // withSerializerModifier returns a new factory that has this modifier
                        // added to the existing ones. The mapper only uses it once that factory is
                        // set back on it.
                        mapper.setSerializerFactory(mapper.getSerializerFactory().
                                withSerializerModifier(beanSerializerModifier));
                        log.debug("Init MappingJackson2HttpMessageConverter add beanSerializerModifier");
                        // Stops at the first match, so later Jackson converters are not changed
                        // here.
                        break;
                    }
                }
            }
        };


    }

}
