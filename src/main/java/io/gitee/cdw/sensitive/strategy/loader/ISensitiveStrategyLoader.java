package io.gitee.cdw.sensitive.strategy.loader;

import io.gitee.cdw.sensitive.model.FieldStrategyConfig;

import java.util.List;

/**
 * 脱敏策略加载器
 */
public interface ISensitiveStrategyLoader {
    /**
     * 加载字段脱敏配置
     * @return 字段配置列表
     */
    List<FieldStrategyConfig> load();
}
