/*
 * Registers the masking library in one configuration: @Import brings in the serializer, the
 * built-in strategy classes and the Jackson and fastjson configurations, and a StrategyManager is
 * created here. With proxyBeanMethods = false, @Bean methods are not intercepted, so calling
 * strategyManager() directly builds a new instance rather than returning the container's.
 */
package io.gitee.cdw.sensitive.autoconfigure;

import io.gitee.cdw.sensitive.serializer.SensitiveSerializer;
import io.gitee.cdw.sensitive.strategy.SensitiveAll;
import io.gitee.cdw.sensitive.strategy.SensitiveCustom;
import io.gitee.cdw.sensitive.strategy.SensitiveEmail;
import io.gitee.cdw.sensitive.strategy.SensitiveIdCard;
import io.gitee.cdw.sensitive.strategy.SensitiveMobile;
import io.gitee.cdw.sensitive.strategy.SensitivePassword;
import io.gitee.cdw.sensitive.strategy.StrategyManager;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 脱敏自动配置
 */
@Configuration(proxyBeanMethods = false)
@Import({SensitiveSerializer.class, SensitiveAll.class, SensitiveCustom.class, SensitiveEmail.class,
        SensitiveIdCard.class, SensitiveMobile.class, SensitivePassword.class,
        SensitiveJackson2Configuration.class, SensitiveFastjsonConfiguration.class})
public class SensitiveAutoConfiguration {

    @Bean
    public StrategyManager strategyManager() {
        return new StrategyManager();
    }
}
