package com.meituan.msc.dev.devtools.horn;

/**
 * One mocked value of a Horn config: the value that replaces key in the config of the given type.
 * A persisted mock is kept in the dev storage across restarts; a new mock is persisted.
 */
public class HornMockConfig {
    private String type;
    private String key;
    private Object value;
    private boolean persisted = true;

    public HornMockConfig(String type, String key, Object value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    @Override
    public String toString() {
        return "HornMockConfig{type=" + type + ", key=" + key + ", value=" + value + ", persisted=" + persisted + "}";
    }
}
