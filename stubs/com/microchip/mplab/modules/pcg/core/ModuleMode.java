/* Stand-in for MPLAB Code Configurator (MCC): the base of a module's mode, as the host loads it. */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class ModuleMode {

    protected Module moduleBase;
    private final String modeName;
    private final Map<Integer, String> alerts = new TreeMap<Integer, String>();
    private final Set<String> usedModules = new HashSet<String>();

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    public String getModeName() {
        return modeName;
    }

    /** Shows the alert as MCC's notifications pane does; a later one with the same id replaces it. */
    public void reportAlert(int id, String message) {
        alerts.put(id, message);
        System.out.println(getModuleName() + " alert: " + message);
    }

    public void removeAlert(int id) {
        alerts.remove(id);
    }

    /** This module's alerts by id, as the host reads them. */
    public Map<Integer, String> getAlerts() {
        return alerts;
    }

    public void addToGenerateList() {
        if (!PCGManager.getManager().getGenerateList().contains(this)) {
            PCGManager.getManager().getGenerateList().add(this);
        }
    }

    public void removeFromGenerateList() {
        PCGManager.getManager().getGenerateList().remove(this);
    }

    /** MCC brings the module's tab to the front; the stand-in has one window that shows it already. */
    public void needsFocus() {
    }

    public void requestModule(String name, String instance, ModuleEventListener requester) {
        usedModules.add(name);
        System.out.println(getModuleName() + " requests module " + name);
    }

    public void releaseModule(String name, ModuleEventListener requester) {
        if (usedModules.remove(name)) {
            System.out.println(getModuleName() + " releases module " + name);
        }
    }

    public boolean usesModule(String name) {
        return usedModules.contains(name);
    }

    public boolean isUsingModule(String name) {
        return usesModule(name);
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract void pcgSettingChanged(PCGEvent evt);
}
