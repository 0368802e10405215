/*
 * Strategy with id all: any value, including null, becomes exactly six asterisks, whatever the
 * source length and the left and right counts.
 */
package io.gitee.cdw.sensitive.strategy;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 策略
 */
@Component
public class SensitiveAll implements IStrategy {
    @Override
    public String id() {
        return "all";
    }

    @Override
    public String desensitization(String source, int left, int right) {
        return StringUtils.repeat("*", 6);
    }


}
