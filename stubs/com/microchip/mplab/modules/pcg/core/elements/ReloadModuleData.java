/* Stand-in for MPLAB Code Configurator (MCC): a module's configuration read back from a SaveConfigurationData file. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ReloadModuleData {

    private final List<ReloadedInitializer> initializers = new ArrayList<ReloadedInitializer>();

    public ReloadModuleData(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        int count = Integer.parseInt(properties.getProperty("initializers", "0"));
        for (int i = 0; i < count; i++) {
            String prefix = "initializer." + i + ".";
            ReloadedInitializer initializer = new ReloadedInitializer(properties.getProperty(prefix + "name"), properties.getProperty(prefix + "comment", ""));
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith(prefix + "option.")) {
                    initializer.options.put(key.substring((prefix + "option.").length()), properties.getProperty(key));
                }
            }
            initializers.add(initializer);
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    public static class ReloadedInitializer {

        private final String name;
        private final String comment;
        private final Map<String, String> options = new LinkedHashMap<String, String>();

        ReloadedInitializer(String name, String comment) {
            this.name = name;
            this.comment = comment;
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        /** The names of the settings that have a saved option. */
        public Iterator<String> getSettings() {
            return options.keySet().iterator();
        }

        public String getOption(String settingName) {
            return options.get(settingName);
        }
    }
}
