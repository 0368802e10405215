/*
 * Holds one masking rule: a strategy id, how many characters to keep on the left and right, an
 * optional regular expression and an optional api name. equals and hashCode compare only these
 * five fields, so a subclass's own fields play no part. The usual canEqual handshake keeps
 * equality symmetric with subclasses that narrow it.
 */
package io.gitee.cdw.sensitive.model;

/**
 * 策略配置
 */
public class StrategyConfig {
    /**
     * 策略id
     */
    private String type;
    /**
     * Leading characters left unmasked; SensitiveInfoUtils.desValue treats a negative count as 0.
     */
    private int left;
    /**
     * Trailing characters left unmasked; a negative count is treated as 0 by desValue too.
     */
    private int right;
    /**
     * 正则表达式
     */
    private String pattern;
    /**
     * api名称
     */
    private String name;

    @Override
    public String toString() {
        return "StrategyConfig{" +
                "type=" + type +
                ", left=" + left +
                ", right=" + right +
                ", pattern=" + pattern +
                ", name=" + name +
                '}';
    }

    public String getType() {
        return type;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public String getPattern() {
        return pattern;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StrategyConfig)) return false;
        final StrategyConfig other = (StrategyConfig) o;
        // Asks the other object as well, so a.equals(b) and b.equals(a) agree when a subclass
        // overrides canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        if (this.getLeft() != other.getLeft()) return false;
        if (this.getRight() != other.getRight()) return false;
        final Object this$pattern = this.getPattern();
        final Object other$pattern = other.getPattern();
        if (this$pattern == null ? other$pattern != null : !this$pattern.equals(other$pattern)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof StrategyConfig;
    }

    @Override
    public int hashCode() {
        // Folds each field into result with multiplier 59, using 43 for a null reference, and int
        // overflow simply wraps. A fresh instance (all references null, left = right = 0) goes
        // 102, 6018, 355062, 20948701 and ends at 1235973402.
        final int PRIME = 59;
        int result = 1;
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        result = result * PRIME + this.getLeft();
        result = result * PRIME + this.getRight();
        final Object $pattern = this.getPattern();
        result = result * PRIME + ($pattern == null ? 43 : $pattern.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        return result;
    }
}
