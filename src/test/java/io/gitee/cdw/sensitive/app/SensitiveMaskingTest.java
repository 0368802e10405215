/*
 * Drives the library end to end in a full Spring Boot context with MockMvc, using TestApp's
 * controller and beans. Before each test, rules for TestApp.User properties are added through
 * StrategyManager in several forms: by strategy id, by left/right counts, by pattern and per api.
 * The tests then check the masked JSON from /user, deletion of a rule, and rules tied to the
 * request URI or a request attribute. They also cover an application strategy bean and reload()
 * swapping the loader's configs in TestApp's own ObjectMapper. Tests that change the static
 * TestApp.loaded restore it in finally and reload, since every test shares it.
 */
package io.gitee.cdw.sensitive.app;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.gitee.cdw.sensitive.IJackson2ObjectMapperLoader;
import io.gitee.cdw.sensitive.autoconfigure.SensitiveFastjsonConfiguration;
import io.gitee.cdw.sensitive.autoconfigure.SensitiveJackson2Configuration;
import io.gitee.cdw.sensitive.serializer.SensitiveSerializer;
import io.gitee.cdw.sensitive.strategy.IStrategy;
import io.gitee.cdw.sensitive.strategy.StrategyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 经自动配置的Jackson脱敏
 */
@SpringBootTest
@AutoConfigureMockMvc
class SensitiveMaskingTest {

    /**
     * Key prefix built from the nested class's binary name:
     * io.gitee.cdw.sensitive.app.TestApp$User#.
     */
    private static final String USER = TestApp.User.class.getName() + "#";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private StrategyManager strategyManager;

    @Autowired
    private IJackson2ObjectMapperLoader mapperLoader;

    @Autowired
    private ApplicationContext context;

    /**
     * Run-time configs must be in place before Spring MVC first serializes User.
     */
    @BeforeEach
    void configure() {
        strategyManager.addConfig(USER + "phone", "mobile");
        strategyManager.addConfig(USER + "EMAIL", "email");
        strategyManager.addConfig(USER + "idCard", "idCard");
        strategyManager.addConfig(USER + "password", "password");
        strategyManager.addConfig(USER + "all", "all");
        // Gives no strategy id, only counts; the tests expect abcdef to become ab***f, keeping 2
        // on the left and 1 on the right.
        strategyManager.addConfig(USER + "custom", 2, 1);
        // Uses an empty id with 1 and 1; the tests expect a****f, the same shape as the custom
        // strategy gives.
        strategyManager.addConfig(USER + "blank", "", 1, 1);
        // Each digit match in a1b2c3 is expected to become *, giving a*b*c*.
        strategyManager.addPatternConfig(USER + "pattern", "\\d");
        // reverse is the id of TestApp's own IStrategy bean, so abc is expected back as cba.
        strategyManager.addConfig(USER + "own", "reverse");
        // Bound to the request path /user, so the api property is masked on a plain GET /user.
        strategyManager.addReqConfig("/user", USER + "api", "mobile");
        // Bound to the name api1, which is supplied only by a request that carries the
        // Sensitive-Api-Name attribute.
        strategyManager.addReqConfig("api1", USER + "apiAttr", "mobile");
    }

    @Test
    void startsThroughAutoConfiguration() {
        assertNotNull(context.getBean(SensitiveSerializer.class));
        assertNotNull(context.getBean(SensitiveJackson2Configuration.class));
        assertNotNull(context.getBean(SensitiveFastjsonConfiguration.class));
        // Collects ids from every IStrategy bean, including TestApp's reverse, so the check is
        // containsAll rather than equality.
        Set<String> ids = context.getBeansOfType(IStrategy.class).values().stream()
                .map(IStrategy::id).collect(Collectors.toSet());
        assertTrue(ids.containsAll(Arrays.asList("all", "custom", "email", "idCard", "mobile", "password")));
    }

    @Test
    void builtInStrategiesMaskTheMvcResponse() throws Exception {
        // Email keeps 1 character before '@', so alice becomes a****. The 18-digit idCard keeps 6
        // leading and 4 trailing digits and masks 8. The 6-letter password is fully masked.
        mockMvc.perform(get("/user"))
                .andExpect(jsonPath("$.phone").value("138****5678"))
                .andExpect(jsonPath("$.email").value("a****@example.com"))
                .andExpect(jsonPath("$.idCard").value("110101********1234"))
                .andExpect(jsonPath("$.password").value("******"))
                .andExpect(jsonPath("$.all").value("******"))
                .andExpect(jsonPath("$.plain").value("visible"));
    }

    @Test
    void customPatternAndDeletedConfigs() throws Exception {
        mockMvc.perform(get("/user"))
                .andExpect(jsonPath("$.custom").value("ab***f"))
                .andExpect(jsonPath("$.blank").value("a****f"))
                .andExpect(jsonPath("$.pattern").value("a*b*c*"));
        // The next request then writes custom unmasked, so deleting a rule takes effect without a
        // reload.
        strategyManager.deleteConfig(USER + "custom");
        mockMvc.perform(get("/user")).andExpect(jsonPath("$.custom").value("abcdef"));
    }

    @Test
    void requestConfigsApplyOnlyToTheirApi() throws Exception {
        // Without the attribute, the URI /user selects the rule for api, so apiAttr stays plain.
        mockMvc.perform(get("/user"))
                .andExpect(jsonPath("$.api").value("138****5678"))
                .andExpect(jsonPath("$.apiAttr").value("13812345678"));
        // The attribute, when set, is used instead of the URI.
        mockMvc.perform(get("/user").requestAttr("Sensitive-Api-Name", "api1"))
                .andExpect(jsonPath("$.api").value("13812345678"))
                .andExpect(jsonPath("$.apiAttr").value("138****5678"));
    }

    @Test
    void appStrategyBeanIsUsedById() throws Exception {
        mockMvc.perform(get("/user")).andExpect(jsonPath("$.own").value("cba"));
    }

    @Test
    void reloadReplacesLoaderConfigsAndFlushesTheCallersMapper() throws Exception {
        ObjectMapper mapper = mapperLoader.get().get(0);
        // Writes once first so the mapper has serializers cached before the checks; the later
        // asserts show reload() replacing them.
        mapper.writeValueAsString(new TestApp.User());
        JsonNode json = mapper.readTree(mapper.writeValueAsString(new TestApp.User()));
        // The loader's rule has left 1 and right 0 with mobile, so only the first digit survives:
        // 13812345678 becomes 1 followed by ten stars.
        assertEquals("1**********", json.get("loaded").asText());
        assertEquals("138****5678", json.get("phone").asText());
        assertEquals("abcdef", json.get("note").asText());
        try {
            // A pattern wins over left/right.
            TestApp.loaded = TestApp.loaderConfigs("note", "mobile", "[a-c]", null);
            strategyManager.reload();
            json = mapper.readTree(mapper.writeValueAsString(new TestApp.User()));
            // The loader's old rule for loaded is gone after reload. Its new rule masks note with
            // [a-c], turning abcdef into ***def, while phone, added through addConfig, stays
            // masked.
            assertEquals("13812345678", json.get("loaded").asText());
            assertEquals("***def", json.get("note").asText());
            assertEquals("138****5678", json.get("phone").asText());
        } finally {
            // Restores the default list and reloads, so the other tests see the original loader
            // rule.
            TestApp.loaded = TestApp.loaderConfigs("loaded", "mobile", null, null);
            strategyManager.reload();
        }
    }

    @Test
    void loaderEntriesKeepTheirApiNameAndResolveTheirStrategy() throws Exception {
        ObjectMapper mapper = mapperLoader.get().get(0);
        try {
            // No request is bound here, so a config named for an api does not apply.
            TestApp.loaded = TestApp.loaderConfigs("note", null, "[a-c]", "api1");
            strategyManager.reload();
            assertEquals("abcdef", mapper.readTree(mapper.writeValueAsString(new TestApp.User())).get("note").asText());
            // A blank type falls back to custom; an unknown one leaves the value as it is.
            TestApp.loaded = TestApp.loaderConfigs("note", " ", null, null);
            strategyManager.reload();
            // A blank type with left 1 and right 0 keeps a and masks the other 5 characters.
            assertEquals("a*****", mapper.readTree(mapper.writeValueAsString(new TestApp.User())).get("note").asText());
            // nosuch matches no strategy id, yet as an addConfig rule it takes precedence over the
            // loader's rule for note, so the value comes back unmasked.
            strategyManager.addConfig(USER + "note", "nosuch");
            assertEquals("abcdef", mapper.readTree(mapper.writeValueAsString(new TestApp.User())).get("note").asText());
        } finally {
            TestApp.loaded = TestApp.loaderConfigs("loaded", "mobile", null, null);
            strategyManager.reload();
        }
    }
}
