/*
 * Immutable carrier exposing a config entry's name, value and type through ConfigEntryInfo;
 * ConfigLoader builds one per applied ConfigSource.
 */
package com.ss.android.common.applog;

import config.ConfigEntryInfo;

final class ConfigValues implements ConfigEntryInfo {
    final String name;
    final String value;
    final int type;

    ConfigValues(String name, String value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getValue() {
        return value;
    }
}
