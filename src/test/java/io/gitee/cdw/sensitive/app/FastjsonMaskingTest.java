/*
 * Checks that masking still reaches the /user response when fastjson's HTTP message converter is
 * placed ahead of Spring Boot's defaults. A mobile rule for phone is registered at run time, and
 * JsonPath then checks three things in the response: a masked phone, an untouched plain field and
 * the absent null field.
 */
package io.gitee.cdw.sensitive.app;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import io.gitee.cdw.sensitive.strategy.StrategyManager;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * fastjson转换器在前时的脱敏
 */
@SpringBootTest
@AutoConfigureMockMvc
class FastjsonMaskingTest {

    /**
     * The converter passed to HttpMessageConverters is put in front of the default converters, so
     * fastjson writes the application/json response.
     */
    @TestConfiguration
    static class FastjsonConverters {
        @Bean
        HttpMessageConverters fastjsonConverters() {
            return new HttpMessageConverters(new FastJsonHttpMessageConverter());
        }
    }

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private StrategyManager strategyManager;

    @Test
    void fastjsonResponseIsMasked() throws Exception {
        // The rule is added before the request, so the first write of User already sees it. The
        // value 13812345678 keeps 3 leading and 4 trailing digits, giving 138****5678.
        strategyManager.addConfig(TestApp.User.class.getName() + "#phone", "mobile");
        mockMvc.perform(get("/user").accept(MediaType.APPLICATION_JSON))
                .andExpect(jsonPath("$.phone").value("138****5678"))
                .andExpect(jsonPath("$.plain").value("visible"))
                // Jackson would write the null field; fastjson leaves it out.
                .andExpect(jsonPath("$.nothing").doesNotExist());
    }
}
