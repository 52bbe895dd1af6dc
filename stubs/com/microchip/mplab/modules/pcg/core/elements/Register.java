/* Stand-in for MPLAB Code Configurator (MCC): a register of a module and its settings. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.List;

public class Register {

    private final String name;
    private final List<Setting> settings;

    public Register(String name, Setting... settings) {
        this.name = name;
        this.settings = Arrays.asList(settings);
    }

    public String getName() {
        return name;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    /** The setting of that alias in registers, else null. */
    static Setting findSetting(List<Register> registers, String alias) {
        for (Register register : registers) {
            for (Setting setting : register.settings) {
                if (setting.getAlias().equals(alias)) {
                    return setting;
                }
            }
        }
        return null;
    }

    public Register getRegisterInterface() {
        return this;
    }
}
