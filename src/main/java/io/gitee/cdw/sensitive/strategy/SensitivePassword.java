/*
 * Strategy with id password. When left and right are both zero or less it uses the password
 * helper. Any positive count selects desValue with those counts and an asterisk.
 */
package io.gitee.cdw.sensitive.strategy;

import io.gitee.cdw.sensitive.util.SensitiveInfoUtils;

import org.springframework.stereotype.Component;

/**
 * 策略
 */
@Component
public class SensitivePassword implements IStrategy {
    @Override
    public String id() {
        return "password";
    }

    @Override
    public String desensitization(String password, int left, int right) {
        if (left <= 0 && right <= 0) {
            return SensitiveInfoUtils.password(password);
        }
        return SensitiveInfoUtils.desValue(password, left, right, "*");
    }

}
