package io.gitee.cdw.sensitive.serializer;

import io.gitee.cdw.sensitive.model.SensitiveSerializerConfig;
import io.gitee.cdw.sensitive.model.StrategyConfig;
import io.gitee.cdw.sensitive.strategy.IStrategy;
import io.gitee.cdw.sensitive.strategy.StrategyManager;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 按字段配置脱敏; 配置了api名称时, 只对请求属性Sensitive-Api-Name(或请求URI)与之相同的请求生效
 */
@Component
public class SensitiveSerializer {

    private static final Logger log = LoggerFactory.getLogger(SensitiveSerializer.class);

    @Resource
    protected StrategyManager strategyManager;

    /**
     * 序列化
     * @param field key
     * @param value  目前只支持String的序列化
     * @return 序列化字符串
     */
    public Object serialize(String field, Object value) {
        // A field with no config is returned unchanged.
        if (strategyManager.contains(field)) {
            SensitiveSerializerConfig sensitiveSerializerConfig = strategyManager.getSensitiveSerializerConfig(field);
            log.debug("sensitive field: {} {}", field, sensitiveSerializerConfig);
            IStrategy strategy = sensitiveSerializerConfig.getStrategy();
            StrategyConfig strategyConfig = sensitiveSerializerConfig.getConfig();
            String pattern = strategyConfig.getPattern();
            int left = strategyConfig.getLeft();
            int right = strategyConfig.getRight();
            String apiName = strategyConfig.getName();
            String reqName = getReqNameFromRequest();

            // A config with a blank api name applies to every call. A named config applies only
            // when its name equals the request name exactly, case-sensitively. With no bound
            // request, reqName is null, so only name-less configs apply. A type that names no
            // strategy leaves the value as it is.
            boolean apiMatched = (StringUtils.isNotBlank(apiName) && apiName.equals(reqName)) ||
                                 StringUtils.isBlank(apiName);
            if (apiMatched && strategy != null) {
                // A non-blank pattern takes precedence over left/right, and matches are replaced
                // with "*".
                if (StringUtils.isNotBlank(pattern)) {
                    return strategy.desensitizationByPattern((String)value, pattern, "*");
                }
                // The value must be a String or null here; any other type throws
                // ClassCastException.
                return strategy.desensitization((String)value, left, right);
            }
        }
        return value;
    }


    /**
     * Uses the non-blank "Sensitive-Api-Name" request attribute, otherwise the request URI.
     * Returns null when the current thread has no bound servlet request.
     */
    private String getReqNameFromRequest() {
        ServletRequestAttributes servletRequestAttributes
                = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        String reqName = null;
        if (servletRequestAttributes != null) {
            HttpServletRequest request = servletRequestAttributes.getRequest();
            reqName = (String)request.getAttribute("Sensitive-Api-Name");
            if (StringUtils.isBlank(reqName)) {
                reqName = request.getRequestURI();
            }
        }
        return reqName;
    }
}
