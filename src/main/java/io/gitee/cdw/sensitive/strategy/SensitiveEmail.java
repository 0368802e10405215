/*
 * Strategy with id email. When left and right are both zero or less it calls the email helper with
 * 1, otherwise desValue. For example, left 0 and right 3 takes desValue.
 */
package io.gitee.cdw.sensitive.strategy;

import io.gitee.cdw.sensitive.util.SensitiveInfoUtils;

import org.springframework.stereotype.Component;

/**
 * 策略
 */
@Component
public class SensitiveEmail implements IStrategy {
    @Override
    public String id() {
        return "email";
    }

    @Override
    public String desensitization(String email, int left, int right) {
        if (left <= 0 && right <= 0) {
            return SensitiveInfoUtils.email(email, 1);
        }
        return SensitiveInfoUtils.desValue(email, left, right, "*");
    }
}
