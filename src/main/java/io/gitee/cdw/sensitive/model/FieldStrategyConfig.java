/*
 * Extends the base strategy settings with the key of the one property they apply to.
 */
package io.gitee.cdw.sensitive.model;

/**
 * 字段策略配置
 */
public class FieldStrategyConfig extends StrategyConfig {
    /**
     * 字段, 格式: 类全名#属性名
     */
    private String field;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
