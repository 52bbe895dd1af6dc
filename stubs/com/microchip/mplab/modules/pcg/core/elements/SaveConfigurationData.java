/* Stand-in for MPLAB Code Configurator (MCC): a module's saved configuration, stored as plain properties. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SaveConfigurationData {

    private final Properties properties = new Properties();

    /** Takes a copy of each initializer's name, comment and options as they are now. */
    public SaveConfigurationData(List<Initializer> initializers) {
        properties.setProperty("initializers", String.valueOf(initializers.size()));
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            String prefix = "initializer." + i + ".";
            properties.setProperty(prefix + "name", initializer.getName());
            properties.setProperty(prefix + "comment", initializer.getComment());
            for (Map.Entry<String, String> option : initializer.getOptions().entrySet()) {
                properties.setProperty(prefix + "option." + option.getKey(), option.getValue());
            }
        }
    }

    public void setSaveProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public void store(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "MCC module configuration");
        }
    }
}
