/*
 * Test Spring Boot application that supplies the beans the library looks for. These are a strategy
 * loader returning the mutable static list loaded, a mapper loader holding one ObjectMapper made
 * here, and an extra IStrategy with id reverse. The /user endpoint returns a fresh User whose
 * public fields carry fixed values. Each field is named for the rule that targets it.
 */
package io.gitee.cdw.sensitive.app;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.gitee.cdw.sensitive.IJackson2ObjectMapperLoader;
import io.gitee.cdw.sensitive.model.FieldStrategyConfig;
import io.gitee.cdw.sensitive.strategy.IStrategy;
import io.gitee.cdw.sensitive.strategy.loader.ISensitiveStrategyLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试应用: 库只通过自动配置加载
 */
@SpringBootApplication
@RestController
public class TestApp {

    /**
     * What the loader bean returns; a test may replace it before calling reload().
     */
    public static List<FieldStrategyConfig> loaded = loaderConfigs("loaded", "mobile", null, null);

    /**
     * Builds a one-element list holding a rule for the given User property, with left 1 and right
     * left at 0; pattern and name may be null.
     */
    public static List<FieldStrategyConfig> loaderConfigs(String property, String type, String pattern, String name) {
        FieldStrategyConfig config = new FieldStrategyConfig();
        config.setField(User.class.getName() + "#" + property);
        config.setType(type);
        config.setLeft(1);
        config.setPattern(pattern);
        config.setName(name);
        return new ArrayList<>(Collections.singletonList(config));
    }

    @GetMapping("/user")
    public User user() {
        return new User();
    }

    @Bean
    public ISensitiveStrategyLoader strategyLoader() {
        // Reads the static field on every load, so a test that assigns loaded before reload()
        // changes what the library loads.
        return () -> loaded;
    }

    /**
     * A mapper of the app's own, not the one Spring MVC uses.
     */
    @Bean
    public IJackson2ObjectMapperLoader mapperLoader() {
        // The list is built once, so every call of the loader returns the same mapper instance the
        // tests serialize with.
        List<ObjectMapper> mappers = Collections.singletonList(new ObjectMapper());
        return () -> mappers;
    }

    @Bean
    public IStrategy reverseStrategy() {
        return new IStrategy() {
            @Override
            public String id() {
                return "reverse";
            }

            @Override
            public String desensitization(String source, int left, int right) {
                // Ignores left and right and returns the characters in reverse order, e.g. abc
                // becomes cba.
                return new StringBuilder(source).reverse().toString();
            }
        };
    }

    public static class User {
        public String phone = "13812345678";
        public String email = "alice@example.com";
        public String idCard = "110101199003071234";
        public String password = "secret";
        public String all = "anything";
        public String custom = "abcdef";
        public String blank = "abcdef";
        public String pattern = "a1b2c3";
        public String own = "abc";
        public String api = "13812345678";
        public String apiAttr = "13812345678";
        public String loaded = "13812345678";
        public String note = "abcdef";
        public String plain = "visible";
        /**
         * Left null, so the fastjson test can check that the property is omitted from the output.
         */
        public String nothing;
    }
}
