/* Stand-in for MPLAB Code Configurator (MCC): one setting (bit field) of a register. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.List;

public class Setting {

    private final String name;
    private final String alias;
    private final int position;
    private final List<String> options;

    /** options in order: an option's index is the field's value, placed at bit position. */
    public Setting(String name, String alias, int position, String... options) {
        this.name = name;
        this.alias = alias;
        this.position = position;
        this.options = Arrays.asList(options);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<String> getOptions() {
        return options;
    }

    /** The setting's bits in its register for option. */
    public int valueOf(String option) {
        return options.indexOf(option) << position;
    }
}
