package io.gitee.cdw.sensitive.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 脱敏工具
 */
public final class SensitiveInfoUtils {

    private SensitiveInfoUtils() {
    }

    /**
     * 保留左侧left位与右侧right位, 中间每个字符替换为mask
     * @param source 源字符串
     * @param left 左侧保留位数, 负数按0
     * @param right 右侧保留位数, 负数按0
     * @param mask 替换字符
     * @return 脱敏后的字符串
     */
    public static String desValue(String source, int left, int right, String mask) {
        int keepLeft = Math.max(left, 0);
        int keepRight = Math.max(right, 0);
        // Nothing lies between the kept parts, so the value is returned as it is.
        if (source == null || keepLeft + keepRight >= source.length()) {
            return source;
        }
        return source.substring(0, keepLeft)
                + StringUtils.repeat(mask, source.length() - keepLeft - keepRight)
                + source.substring(source.length() - keepRight);
    }

    /**
     * 手机号: 保留前3位与后4位
     */
    public static String mobilePhone(String mobile) {
        return desValue(mobile, 3, 4, "*");
    }

    /**
     * 身份证: 保留前6位与后4位
     */
    public static String idCard(String idCard) {
        return desValue(idCard, 6, 4, "*");
    }

    /**
     * 密码: 全部替换
     */
    public static String password(String password) {
        return desValue(password, 0, 0, "*");
    }

    /**
     * 邮箱: '@'前保留前n位, '@'与域名保留
     */
    public static String email(String email, int n) {
        int index = StringUtils.indexOf(email, '@');
        if (index < 0) {
            return desValue(email, n, 0, "*");
        }
        return desValue(email.substring(0, index), n, 0, "*") + email.substring(index);
    }

    /**
     * 正则替换: 每个匹配替换为replaceChar
     */
    public static String patternReplace(String source, String pattern, String replaceChar) {
        if (source == null) {
            return null;
        }
        return source.replaceAll(pattern, replaceChar);
    }
}
