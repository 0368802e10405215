/*
 * Runs a small Spring Boot web app whose /user endpoint returns a User with fixed sample values,
 * and registers two beans that the masking library consumes. The strategy loader bean pairs each
 * User property with a strategy id. It builds each key from the nested class's binary name, a '#'
 * and the property name. The mapper loader bean exposes the injected ObjectMapper to the library.
 */
package io.gitee.cdw.example;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.gitee.cdw.sensitive.IJackson2ObjectMapperLoader;
import io.gitee.cdw.sensitive.model.FieldStrategyConfig;
import io.gitee.cdw.sensitive.strategy.loader.ISensitiveStrategyLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例应用
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @GetMapping("/user")
    public User user() {
        return new User();
    }

    /**
     * 字段与策略id
     */
    @Bean
    public ISensitiveStrategyLoader strategyLoader() {
        // The lambda rebuilds the list on every load() call. Each pair is {property, strategy id},
        // so {"phone","mobile"} yields the key io.gitee.cdw.example.ExampleApplication$User#phone
        // with type mobile.
        return () -> {
            List<FieldStrategyConfig> configs = new ArrayList<>();
            String[][] fieldTypes = {{"phone", "mobile"}, {"email", "email"}, {"idCard", "idCard"},
                    {"password", "password"}};
            for (String[] fieldType : fieldTypes) {
                FieldStrategyConfig config = new FieldStrategyConfig();
                config.setField(User.class.getName() + "#" + fieldType[0]);
                config.setType(fieldType[1]);
                configs.add(config);
            }
            return configs;
        };
    }

    /**
     * StrategyManager.reload() 会清除这些ObjectMapper的缓存
     */
    @Bean
    public IJackson2ObjectMapperLoader mapperLoader(ObjectMapper objectMapper) {
        return () -> Collections.singletonList(objectMapper);
    }

    /**
     * Exposes only getters, so the JSON property names phone, email, idCard and password come from
     * them and match the loader's keys.
     */
    public static class User {
        private String phone = "13812345678";
        private String email = "alice@example.com";
        private String idCard = "110101199003071234";
        private String password = "secret";

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getPassword() {
            return password;
        }
    }
}
