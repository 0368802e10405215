/*
 * Sets up masking for Fastjson output, but only when Fastjson's Spring converter class is on the
 * classpath. One bean builds a value filter around the shared SensitiveSerializer. The
 * WebMvcConfigurer receives that filter and puts it on a Fastjson message converter while Spring
 * MVC extends its converter list.
 */
package io.gitee.cdw.sensitive.autoconfigure;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import io.gitee.cdw.sensitive.serializer.FastjsonSensitiveValueFilter;
import io.gitee.cdw.sensitive.serializer.SensitiveSerializer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(FastJsonHttpMessageConverter.class)
public class SensitiveFastjsonConfiguration {

    private static final Logger log = LoggerFactory.getLogger(SensitiveFastjsonConfiguration.class);


    /**
     * Without arguments, the condition checks this method's return type. If the application
     * defines its own FastjsonSensitiveValueFilter, that bean is used and this one is not built.
     */
    @Bean
    @ConditionalOnMissingBean
    public FastjsonSensitiveValueFilter fastjsonSensitiveValueFilter(SensitiveSerializer sensitiveSerializer) {
        return new FastjsonSensitiveValueFilter(sensitiveSerializer);
    }

    @Bean
    public WebMvcConfigurer fastjsonWebMvcConfigurer(@Autowired(required = false) FastjsonSensitiveValueFilter fastjsonSensitiveValueFilter) {
        return new WebMvcConfigurer() {
            @Override
            public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
                // Only the first FastJsonHttpMessageConverter in the list gets the filter. The
                // break ends the loop, so any later Fastjson converters are left as they were.
                for (HttpMessageConverter<?> converter: converters) {
                    if (converter instanceof FastJsonHttpMessageConverter) {

                        ((FastJsonHttpMessageConverter)converter).getFastJsonConfig().
                                setSerializeFilters(fastjsonSensitiveValueFilter);
                        log.debug("Init FastJsonHttpMessageConverter add fastjsonSensitiveValueFilter");
                        break;
                    }
                }
            }
        };
    }
}
