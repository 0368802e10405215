package io.gitee.cdw.sensitive.model;

import io.gitee.cdw.sensitive.strategy.IStrategy;

/**
 * 敏感序列化配置
 */
public class SensitiveSerializerConfig {
    /**
     * Pairs the resolved strategy with the field config it came from.
     * StrategyManager.getSensitiveSerializerConfig builds it per lookup. The strategy is null when
     * the config type matches no strategy id.
     */
    private IStrategy strategy;
    private StrategyConfig config;


    @Override
    public String toString() {
        // Needs a non-null strategy, because only its id() is printed.
        return "SensitiveSerializerConfig{" +
                "strategy=" + strategy.id()+
                ", config=" + config +
                '}';
    }

    public IStrategy getStrategy() {
        return strategy;
    }

    public StrategyConfig getConfig() {
        return config;
    }

    public void setStrategy(IStrategy strategy) {
        this.strategy = strategy;
    }

    public void setConfig(StrategyConfig config) {
        this.config = config;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SensitiveSerializerConfig)) return false;
        final SensitiveSerializerConfig other = (SensitiveSerializerConfig) o;
        // canEqual keeps equals symmetric when a subclass overrides canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$strategy = this.getStrategy();
        final Object other$strategy = other.getStrategy();
        if (this$strategy == null ? other$strategy != null : !this$strategy.equals(other$strategy)) return false;
        final Object this$config = this.getConfig();
        final Object other$config = other.getConfig();
        if (this$config == null ? other$config != null : !this$config.equals(other$config)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof SensitiveSerializerConfig;
    }

    @Override
    public int hashCode() {
        // For each field, result = result * 59 + field hash, with 43 standing in for a null field.
        final int PRIME = 59;
        int result = 1;
        final Object $strategy = this.getStrategy();
        result = result * PRIME + ($strategy == null ? 43 : $strategy.hashCode());
        final Object $config = this.getConfig();
        result = result * PRIME + ($config == null ? 43 : $config.hashCode());
        return result;
    }
}
