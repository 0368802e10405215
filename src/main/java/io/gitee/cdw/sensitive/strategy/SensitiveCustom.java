/*
 * Strategy with id custom: passes left and right straight to SensitiveInfoUtils.desValue with an
 * asterisk. Configs with a blank type resolve to this strategy.
 */
package io.gitee.cdw.sensitive.strategy;

import io.gitee.cdw.sensitive.util.SensitiveInfoUtils;

import org.springframework.stereotype.Component;

/**
 * 策略
 */
@Component
public class SensitiveCustom implements IStrategy {
    @Override
    public String id() {
        return "custom";
    }

    @Override
    public String desensitization(String source, int left, int right) {
        return SensitiveInfoUtils.desValue(source, left, right, "*");
    }


}
