package io.gitee.cdw.sensitive.strategy;

import io.gitee.cdw.sensitive.util.SensitiveInfoUtils;

/**
 * 策略
 */
public interface IStrategy {

    /**
     * 获取到当前的唯一策略id标识
     * @return id
     */
    String id();

    /**
     * 脱敏逻辑
     * @param source 源字符串
     * @param left  左侧数字
     * @param right 右侧数字
     * @return 脱敏后的字符串
     */
    String desensitization(String source, final int left, final int right);

    /**
     * 脱敏正则逻辑
     * @param source 源字符串
     * @param pattern 正则表达式
     * @param replaceChar 替换字符
     * @return 脱敏后的字符串
     */
    default String desensitizationByPattern(String source, String pattern, String replaceChar) {
        // Every built-in strategy inherits this. Pattern masking does not depend on the strategy
        // type; it delegates to SensitiveInfoUtils.patternReplace.
        return SensitiveInfoUtils.patternReplace(source, pattern, replaceChar);
    }
}
