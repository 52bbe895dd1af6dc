/* Stand-in for MPLAB Code Configurator (MCC): a device pin, the functions it can serve and its set-up. */
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

import java.util.Arrays;
import java.util.List;

public class Pin {

    public static final String INPUT = "input";
    public static final String OUTPUT = "output";

    private final String name;
    private final List<String> functions;
    private Module module;
    private String functionName;
    private boolean digital = true;
    private String direction = INPUT;
    private boolean startingValue;
    private boolean wpu;
    private String customName;

    public Pin(String name, String... functions) {
        this.name = name;
        this.functions = Arrays.asList(functions);
    }

    public String getName() {
        return name;
    }

    /** The module the pin is allocated to, null while it is free. */
    public Module getModule() {
        return module;
    }

    /** The pin manager allocates the pin to module as function, or frees it with nulls. */
    public void allocate(Module module, String functionName) {
        this.module = module;
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public boolean isExternalReference() {
        return "VREF+".equals(functionName) || "VREF-".equals(functionName);
    }

    public boolean isAlso(String function) {
        return functions.contains(function);
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    /** Every pin of the stand-in device's ports has a weak pull-up. */
    public boolean hasWpu() {
        return true;
    }

    public void enableWpu(boolean wpu) {
        this.wpu = wpu;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
