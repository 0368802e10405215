/*
 * Strategy with id idCard. When left and right are both zero or less it uses the ID-card helper. A
 * positive count selects desValue with those counts and an asterisk.
 */
package io.gitee.cdw.sensitive.strategy;

import io.gitee.cdw.sensitive.util.SensitiveInfoUtils;

import org.springframework.stereotype.Component;

/**
 * 策略
 */
@Component
public class SensitiveIdCard implements IStrategy {
    @Override
    public String id() {
        return "idCard";
    }

    @Override
    public String desensitization(String idCard, int left, int right) {
        if (left <= 0 && right <= 0) {
            return SensitiveInfoUtils.idCard(idCard);
        }
        return SensitiveInfoUtils.desValue(idCard, left, right, "*");
    }

}
