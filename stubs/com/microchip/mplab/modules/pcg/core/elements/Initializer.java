/* Stand-in for MPLAB Code Configurator (MCC): one named set of a module's register settings. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {

    private String name;
    private String comment = "";
    private final List<Register> registers = new ArrayList<Register>();
    private final Map<String, String> options = new LinkedHashMap<String, String>();

    public Initializer(String name) {
        this.name = name;
    }

    /** base if no initializer has that name, else base followed by the first free number. */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        String candidate = base;
        for (int i = 1; hasName(initializers, candidate); i++) {
            candidate = base + i;
        }
        return candidate;
    }

    private static boolean hasName(List<Initializer> initializers, String name) {
        for (Initializer initializer : initializers) {
            if (initializer.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Takes the register's settings, each at its first option. */
    public void add(Register register) {
        registers.add(register);
        for (Setting setting : register.getSettings()) {
            options.put(setting.getName(), setting.getOptions().get(0));
        }
    }

    /** The options by setting name. */
    public Map<String, String> getOptions() {
        return options;
    }

    public void setOption(String settingName, String option) {
        options.put(settingName, option);
    }

    public void setOptionByAlias(String alias, String option) {
        Setting setting = Register.findSetting(registers, alias);
        if (setting != null) {
            options.put(setting.getName(), option);
        }
    }

    /** The option of the setting, null where the device lacks it. */
    public String getOptionByAlias(String alias) {
        Setting setting = Register.findSetting(registers, alias);
        return setting == null ? null : options.get(setting.getName());
    }

    /** Each register's value, in hex, from its settings' options: what code generation writes. */
    public Map<String, String> getRegisterValues() {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (Register register : registers) {
            int value = 0;
            for (Setting setting : register.getSettings()) {
                value |= setting.valueOf(options.get(setting.getName()));
            }
            values.put(register.getName(), String.format("0x%02X", value));
        }
        return values;
    }
}
