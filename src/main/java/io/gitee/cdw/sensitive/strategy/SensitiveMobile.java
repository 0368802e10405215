/*
 * Strategy with id mobile. When left and right are both zero or less it uses the mobile-phone
 * helper. Any positive count selects desValue with those counts and an asterisk.
 */
package io.gitee.cdw.sensitive.strategy;

import io.gitee.cdw.sensitive.util.SensitiveInfoUtils;

import org.springframework.stereotype.Component;

/**
 * 策略
 */
@Component
public class SensitiveMobile implements IStrategy {
    @Override
    public String id() {
        return "mobile";
    }

    @Override
    public String desensitization(String mobile, int left, int right) {
        if (left <= 0 && right <= 0) {
            return SensitiveInfoUtils.mobilePhone(mobile);
        }
        return SensitiveInfoUtils.desValue(mobile, left, right, "*");
    }

}
