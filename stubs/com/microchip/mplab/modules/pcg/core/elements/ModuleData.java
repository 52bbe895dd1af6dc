/* Stand-in for MPLAB Code Configurator (MCC): the registers of one module of the device. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ModuleData {

    private final List<Register> registers;

    public ModuleData(Register... registers) {
        this.registers = Arrays.asList(registers);
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    public boolean containsSettingByAlias(String alias) {
        return getSettingByAlias(alias) != null;
    }

    public Setting getSettingByAlias(String alias) {
        return Register.findSetting(registers, alias);
    }
}
