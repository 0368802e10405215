/*
 * Holds the masking configs for each field and resolves each one to a strategy. init indexes the
 * container's strategies by lowercased id. Field configs sit in a concurrent map keyed by the
 * lowercased field key; they come from the add methods and from an optional loader that reload can
 * run again. After each reload it flushes Jackson's caches on the loaded mappers, so bean
 * serializers are rebuilt against the new keys.
 */
package io.gitee.cdw.sensitive.strategy;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.DeserializerCache;
import com.fasterxml.jackson.databind.ser.SerializerCache;

import io.gitee.cdw.sensitive.IJackson2ObjectMapperLoader;
import io.gitee.cdw.sensitive.model.FieldStrategyConfig;
import io.gitee.cdw.sensitive.model.SensitiveSerializerConfig;
import io.gitee.cdw.sensitive.strategy.loader.ISensitiveStrategyLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ReflectionUtils;

/**
 * 策略管理
 */
public class StrategyManager {

    private static final Logger log = LoggerFactory.getLogger(StrategyManager.class);
    /**
     * Maps lowercased strategy id to strategy; it is null until init runs.
     */
    private Map<String, IStrategy> strategyMap;
    /**
     * 字符串类型 不区分大小写
     */
    private final ConcurrentHashMap<String, FieldStrategyConfig> fieldStrategyConfigMap = new ConcurrentHashMap<>();

    /**
     * Mappers from the optional mapper loader; without a loader this stays null and reload flushes
     * no caches.
     */
    private List<ObjectMapper> mappers;

    /**
     * 策略加载器加载的字段
     */
    private final Set<String> loadFieldStrategyConfigs = new HashSet<>();

    /**
     * Used when a config's type is blank, and by every add method that takes no type.
     */
    private static final String STRATEGY_CUSTOM = "custom";


    /**
     * spring容器
     */
    @Resource
    private List<IStrategy> strategyList;

    /**
     * Optional, like the strategy loader below; Spring leaves either one null when no such bean
     * exists.
     */
    @Autowired(required = false)
    private IJackson2ObjectMapperLoader mapperLoader;

    @Autowired(required = false)
    private ISensitiveStrategyLoader strategyLoader;

    @PostConstruct
    public void init() {
        // Collectors.toMap throws IllegalStateException on duplicate keys, so two strategies whose
        // ids differ only in case stop startup.
        strategyMap = strategyList.stream().collect(Collectors.toMap(strategy -> strategy.id().toLowerCase(),
                Function.identity()));
        // The mappers must be read before reload so that its cache flush reaches them.
        if (mapperLoader != null) {
            mappers = mapperLoader.get();
        }
        reload();
    }

    /**
     * Removes every key the previous load recorded, then loads again, so entries added through the
     * add methods survive. Holding the map's lock makes concurrent reloads run one after another.
     */
    public void reload() {
        log.debug("load field sensitive config [begin]");
        synchronized (fieldStrategyConfigMap) {

            for (Map.Entry<String, FieldStrategyConfig> entry : fieldStrategyConfigMap.entrySet()) {
                if (loadFieldStrategyConfigs.contains(entry.getKey())) {
                    fieldStrategyConfigMap.remove(entry.getKey());
                }
            }
            if (strategyLoader != null) {
                loadFieldStrategyConfigs.clear();
                List<FieldStrategyConfig> configs = strategyLoader.load();
                for (FieldStrategyConfig config: configs) {
                    // An entry with a pattern is stored as a new custom pattern config, which
                    // keeps its name and drops its type, left and right. Other entries are stored
                    // as the loader's own object.
                    if (StringUtils.isNotBlank(config.getPattern())) {
                        this.addReqPatternConfig(config.getName(), config.getField(), config.getPattern());
                    } else {
                        // The loader's own object is stored, so its type, left, right and name are
                        // used as given. A blank type still resolves to custom at lookup.
                        this.addConfig(config.getField(), config);
                    }
                    // 与map的key一致, 使用小写
                    loadFieldStrategyConfigs.add(config.getField().toLowerCase());
                }
            }
        }
        // The flush runs after all entries are in place. Until it runs, cached serializers do not
        // mask newly added keys.
        if (mappers != null) {
            for (ObjectMapper mapper : mappers) {
                invalidateJacksonCaches(mapper);
            }
            log.debug("invalidate Jackson Caches");
        }
        log.debug("load field sensitive config [end]");
    }

    /**
     * Returns null when no strategy has this id, and SensitiveSerializer then leaves the value
     * unmasked.
     */
    private IStrategy getStrategy(String id) {
        return strategyMap.get(id.toLowerCase());
    }

    /**
     * Every key access lowercases the field, so com.example.User#Phone and com.example.user#phone
     * name the same entry.
     */
    private FieldStrategyConfig getFieldStrategyConfig(String field) {
        return fieldStrategyConfigMap.get(field.toLowerCase());
    }

    /**
     * Replaces any existing entry with the same lowercased key, so the last add wins.
     */
    private void put(String field, FieldStrategyConfig config) {
        fieldStrategyConfigMap.put(field.toLowerCase(), config);
    }

    private void remove(String field) {
        fieldStrategyConfigMap.remove(field.toLowerCase());
    }

    /**
     * Has no api name, so the config applies to every request.
     */
    public void addConfig(String field, String type) {
        addConfig(field, type, 0, 0, null);
    }

    public void addReqConfig(String name, String field, String type) {
        addConfig(name, field, type, 0, 0, null);
    }

    /**
     * 新增配置
     *
     * @param field  字段类
     * @param type   策略id
     * @param left   左
     * @param right  右
     * @param pattern 正则表达式
     */
    private void addConfig(String field, String type, int left, int right, String pattern) {
        addConfig(null, field, type, left, right, pattern);
    }

    /**
     * 新增配置
     *
     * @param name    api名称
     * @param field   字段类
     * @param type    策略id
     * @param left    左
     * @param right   右
     * @param pattern 正则表达式
     */
    private void addConfig(String name, String field, String type, int left, int right, String pattern) {
        FieldStrategyConfig config = new FieldStrategyConfig();
        // Example: a type of null or a blank string is stored as custom. Mobile is kept as written
        // and matched case-insensitively at lookup.
        String strategyType = StringUtils.isBlank(type) ? STRATEGY_CUSTOM : type;
        config.setType(strategyType);
        config.setLeft(left);
        config.setRight(right);
        config.setPattern(pattern);
        config.setName(name);
        addConfig(field, config);

    }

    private void addConfig(String field, FieldStrategyConfig config) {
        put(field, config);
    }

    public void addConfig(String field, String type, int left, int right) {
        addConfig(field, type, left, right, null);
    }

    public void addReqConfig(String name, String field, String type, int left, int right) {
        addConfig(name, field, type, left, right, null);
    }

    public void addReqConfig(String name, String field, int left, int right) {
        addConfig(name, field, STRATEGY_CUSTOM, left, right, null);
    }

    public void addConfig(String key, int left, int right) {
        addConfig(key, STRATEGY_CUSTOM, left, right, null);
    }

    /**
     * left and right are irrelevant here, because SensitiveSerializer uses the pattern whenever it
     * is not blank.
     */
    public void addReqPatternConfig(String name, String field, String pattern) {
        addConfig(name, field, STRATEGY_CUSTOM, 0, 0, pattern);
    }

    /**
     * Also drops an entry a loader put in, until the next reload brings it back.
     */
    public void deleteConfig(String field) {
        remove(field);
    }



    public void addPatternConfig(String field, String pattern) {
        addConfig(field, STRATEGY_CUSTOM, 0, 0, pattern);
    }


    /**
     * Precondition: contains(field) is true. With no entry, config is null and reading its type
     * throws NullPointerException.
     */
    public SensitiveSerializerConfig getSensitiveSerializerConfig(String field) {
        FieldStrategyConfig config = this.getFieldStrategyConfig(field);
        SensitiveSerializerConfig serializerConfig = new SensitiveSerializerConfig();
        // A blank type falls back to the custom strategy, as in addConfig.
        String type = StringUtils.isBlank(config.getType()) ? STRATEGY_CUSTOM : config.getType();
        serializerConfig.setStrategy(this.getStrategy(type));
        serializerConfig.setConfig(config);
        return serializerConfig;
    }

    public boolean contains(String field) {
        return fieldStrategyConfigMap.containsKey(field.toLowerCase());
    }

    /**
     * 通过反射清除Jackson的序列化与反序列化缓存
     */
    private void invalidateJacksonCaches(ObjectMapper mapper) {
        try {
            log.trace("Flushing Jackson serializer cache");


            SerializerProvider serializerProvider = mapper.getSerializerProvider();

            // Starts from the runtime class and goes two superclasses up to find the declared
            // field. At any other depth getDeclaredField throws, and the catch below handles it.
            Field serializerCacheField = serializerProvider.getClass()
                    .getSuperclass()
                    .getSuperclass()
                    .getDeclaredField("_serializerCache");
            ReflectionUtils.makeAccessible(serializerCacheField);

            SerializerCache serializerCache = (SerializerCache)
                    serializerCacheField.get(serializerProvider);

            Method serializerCacheFlushMethod = SerializerCache.class
                    .getDeclaredMethod("flush");

            // Once this cache is cleared, Jackson rebuilds bean serializers, which runs
            // changeProperties again against the current keys.
            serializerCacheFlushMethod.invoke(serializerCache);

            log.trace("Flushing Jackson deserializer cache");
            DeserializationContext deserializationContext = mapper
                    .getDeserializationContext();

            Field deSerializerCacheField = deserializationContext.getClass()
                    .getSuperclass()
                    .getSuperclass()
                    .getDeclaredField("_cache");
            ReflectionUtils.makeAccessible(deSerializerCacheField);


            DeserializerCache deSerializerCache = (DeserializerCache)
                    deSerializerCacheField.get(deserializationContext);

            Method deSerializerCacheFlushMethod = DeserializerCache.class
                    .getDeclaredMethod("flushCachedDeserializers");

            deSerializerCacheFlushMethod.invoke(deSerializerCache);
        } catch (Exception e) {
            // Reflection failures are only logged. reload still completes, but the old caches stay
            // in use.
            log.error("Could not hot reload Jackson class!", e);
        }
    }

    /**
     * Returns the stored list itself, or null when there is no mapper loader. The serializer
     * modifier reads it in its constructor.
     */
    public List<ObjectMapper> getMapper() {
        return mappers;
    }
}
