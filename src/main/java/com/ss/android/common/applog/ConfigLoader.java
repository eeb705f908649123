/*
 * Applies a ConfigSource in order: null check and validate, push endpoint settings into
 * AppLogCore, then pass name, value and type as ConfigValues to AppLogCore.configure.
 */
package com.ss.android.common.applog;

import android.text.TextUtils;

public class ConfigLoader {

    static void applyConfig(ConfigSource cs) {
        Preconditions.checkNotNull(cs, "TeaConfig");
        cs.validate();

        applyEndpointConfig(cs.getEndpointConfig());

        String configName = cs.getName();
        String configValue = cs.getValue();
        int configType = cs.getType();

        ConfigValues v = new ConfigValues(configName, configValue, configType);
        AppLogCore.configure(cs.getContext(), cs.getAppParams(), v);
    }

    private static void applyEndpointConfig(EndpointConfig ec) {
        if (ec != null) {
            String activeHost = ec.getActiveHost();
            // A null or empty active host keeps AppLogCore's current one, while endpoint lists are
            // always set.
            if (!TextUtils.isEmpty(activeHost)) {
                AppLogCore.setActiveHost(activeHost);
            }
            AppLogCore.setEndpoints(ec.getEndpoints(), ec.getBackupEndpoints());
        }
    }
}
