/*
 * Turns a prefetch parameter template into a value by asking a list of ParamResolvers. Plain text
 * passes through unchanged. Text wrapped in double braces names one or more keys separated by ||,
 * optionally followed by ??default or by a trailing ? that marks the value optional.
 * resolveToString wraps resolveValue for callers that need text.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.prefetch.ParamResolver;

import java.util.List;

/**
 * 数据预拉取的参数解析器
 * 外部传入上下文，以及相关参数模板
 * 解析后返回具体字符串
 */
public class ValueTemplateParser {

    /**
     * A null value stays null, and other objects become text through String.valueOf or toString,
     * e.g. Integer 3 gives "3" and a Long timestamp gives its digits.
     */
    public static String resolveToString(String valueTemplate, List<ParamResolver> resolvers) throws DataPrefetchException {
        Object obj = resolveValue(valueTemplate, resolvers);
        if (obj == null) {
            return null;
        } else if (obj instanceof Double || obj instanceof Integer || obj instanceof Boolean) {
            return String.valueOf(obj);
        } else if (obj instanceof String) {
            return (String) obj;
        } else {
            return obj.toString();
        }
    }


    public static Object resolveValue(String valueTemplate, List<ParamResolver> resolvers) throws DataPrefetchException {
        // A null or empty template is returned as is, without asking any resolver.
        if (TextUtils.isEmpty(valueTemplate)) {
            return valueTemplate;
        }
        // 没有解析到参数
        if (!(valueTemplate.startsWith("{{") && valueTemplate.endsWith("}}"))) {
            return valueTemplate;
        }
        // Worked case "{{user.id||uuid??guest}}": paramStr is "user.id||uuid??guest", the default
        // becomes "guest" and the condition becomes "user.id||uuid".
        String paramStr = valueTemplate.substring(2, valueTemplate.length() - 2);
        // begin with {{ and end with }}
        int paramStrLen = paramStr.length();

        String condition = paramStr;
        ParamOption option = new ParamOption();
        // 检查默认值
        int defaultValueIndex = paramStr.indexOf("??");
        if (defaultValueIndex != -1) {
            // "{{a??}}" yields an empty-string default, which counts as found, so the value can
            // never be missing.
            if (paramStrLen > (defaultValueIndex + 2)) {
                option.defaultValue = paramStr.substring(defaultValueIndex + 2, paramStrLen);
            } else {
                option.defaultValue = "";
            }
            condition = paramStr.substring(0, defaultValueIndex);
        }
        // 参数可选
        if (option.defaultValue == null && paramStr.endsWith("?")) {
            option.optional = true;
            condition = paramStr.substring(0, paramStrLen - 1);
        }
        // 不支持定义多默认值
        if (condition.indexOf("?") != -1) {
            throw new DataPrefetchException("parser param failed, condition key has ？ :" + paramStr);
        }

        Object value = null;
        // 检查是否有||,仅支持key
        String[] keysParts = condition.split("\\|\\|");
        if (keysParts != null && keysParts.length > 0) {
            int len = keysParts.length;
            for (int i = 0; i < len; i++) {
                value = resolveFromProviders(keysParts[i], resolvers);
                if (value != null) {
                    break;
                }
            }
        }
        if (value == null) {
            value = option.defaultValue;
        }
        // 处理异常：值为空且必填
        if (value == null && !option.optional) {
            throw new DataPrefetchException("parser param failed: " + paramStr);
        }

        return value;
    }

    /**
     * 根据key从参数解析器中获取值
     */
    private static Object resolveFromProviders(String key, List<ParamResolver> resolvers) {
        // 获取动态参数
        if (resolvers == null || resolvers.size() == 0) {
            return null;
        }
        // The first resolver that supports the key answers, even with null; later resolvers are
        // not asked, and the caller moves on to the next || alternative.
        for (ParamResolver provider : resolvers) {
            if (provider != null && provider.supports(key)) {
                return provider.resolve(key);
            }
        }
        return null;
    }

    public static boolean isOptional(String valueTemplate) {
        if (TextUtils.isEmpty(valueTemplate)) {
            return true;
        }
        // 非{{}}模板时返回true
        if (!(valueTemplate.startsWith("{{") && valueTemplate.endsWith("}}"))) {
            return true;
        }
        String condition = valueTemplate.substring(2, valueTemplate.length() - 2);
        return condition.indexOf("??") != -1 || !condition.endsWith("?");
    }
}
