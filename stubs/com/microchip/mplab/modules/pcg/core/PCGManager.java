/* Stand-in for MPLAB Code Configurator (MCC): the pin manager and the device, set up by the host side. */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PCGManager {

    private static final PCGManager manager = new PCGManager();

    private String deviceName = "";
    private List<Pin> pins = new ArrayList<Pin>();
    private final List<ModuleMode> generateList = new ArrayList<ModuleMode>();
    private final List<ModuleMode> listeners = new ArrayList<ModuleMode>();

    public static PCGManager getManager() {
        return manager;
    }

    /** The host side chooses the device: its name and its pins, all free, and no module loaded yet. */
    public void setDevice(String name, Pin... devicePins) {
        deviceName = name;
        pins = Arrays.asList(devicePins);
        generateList.clear();
        listeners.clear();
    }

    /** The device pin of that name, as the host's pin view reads it. */
    public Pin getPin(String name) {
        for (Pin pin : pins) {
            if (pin.getName().equals(name)) {
                return pin;
            }
        }
        return null;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The pin that serves function for module, else a free pin that can serve it, now allocated; else null. */
    public Pin requestPin(String function, Module module) {
        Pin pin = findPin(function, module);
        if (pin != null && pin.getModule() == null) {
            pin.allocate(module, function);
            System.out.println("Pin " + pin.getName() + " allocated to " + module.getName() + " as " + function);
        }
        return pin;
    }

    public boolean isPinAvailable(String function, Module module) {
        return findPin(function, module) != null;
    }

    public void releasePin(Pin pin) {
        System.out.println("Pin " + pin.getName() + " released");
        pin.allocate(null, null);
    }

    private Pin findPin(String function, Module module) {
        for (Pin pin : pins) {
            if (pin.getModule() == module && function.equals(pin.getFunctionName())) {
                return pin;
            }
        }
        for (Pin pin : pins) {
            if (pin.getModule() == null && pin.isAlso(function)) {
                return pin;
            }
        }
        return null;
    }

    /** The modules waiting for code generation. */
    public List<ModuleMode> getGenerateList() {
        return generateList;
    }

    public void addPCGListener(ModuleMode listener) {
        listeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        listeners.remove(listener);
    }

    public List<ModuleMode> getPCGListeners() {
        return listeners;
    }
}
