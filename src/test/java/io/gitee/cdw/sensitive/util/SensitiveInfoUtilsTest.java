/*
 * Pins the edge cases of the masking helpers. Null input gives null, and a value no longer than
 * the kept parts comes back unchanged. Negative keep counts act as zero, and strategies use their
 * left/right arguments only when one is positive.
 */
package io.gitee.cdw.sensitive.util;

import io.gitee.cdw.sensitive.strategy.SensitiveMobile;
import io.gitee.cdw.sensitive.strategy.SensitivePassword;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * 脱敏规则的边界
 */
class SensitiveInfoUtilsTest {

    @Test
    void nullShortAndNegativeInputs() {
        assertNull(SensitiveInfoUtils.desValue(null, 1, 1, "*"));
        assertNull(SensitiveInfoUtils.email(null, 1));
        assertNull(SensitiveInfoUtils.patternReplace(null, "\\d", "*"));
        // 17 characters, keeping 2 and 3, masks the middle 12.
        assertEquals("al************com", SensitiveInfoUtils.desValue("alice@example.com", 2, 3, "*"));
        assertEquals("***", SensitiveInfoUtils.desValue("abc", -1, -2, "*"));
        assertEquals("abc", SensitiveInfoUtils.desValue("abc", 2, 1, "*"));
        // 7 digits are exactly the 3 + 4 kept, so nothing is masked.
        assertEquals("1234567", SensitiveInfoUtils.mobilePhone("1234567"));
        assertEquals("al***", SensitiveInfoUtils.email("alice", 2));
    }

    @Test
    void strategiesUseLeftRightOnlyWhenOneIsPositive() {
        // With a positive count, the strategy uses the given counts over its defaults: keeping 2
        // and 2 of 11 digits masks 7.
        assertEquals("13*******78", new SensitiveMobile().desensitization("13812345678", 2, 2));
        // With 1 and -1, s is kept and 5 are masked; with 0 and -1 neither count is positive, so
        // the whole password is masked.
        assertEquals("s*****", new SensitivePassword().desensitization("secret", 1, -1));
        assertEquals("******", new SensitivePassword().desensitization("secret", 0, -1));
    }
}
