/* Stand-in for MPLAB Code Configurator (MCC): a module's initializers and the one selected. */
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.List;

public class DefaultModuleModel implements ModuleConfigurationModel {

    private final List<Initializer> initializers = new ArrayList<Initializer>();
    private int selected;

    /** type and instance name the module ("DAC", "1") for MCC; the stand-in needs neither. */
    public DefaultModuleModel(String type, String instance) {
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    @Override
    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void setSelectedInitializer(int index) {
        selected = index;
    }

    public int getSelectedInitializerIndex() {
        return selected;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selected);
    }

    /** Removes the selected initializer and selects the one before it. */
    public void removeSelectedInitializer() {
        initializers.remove(selected);
        selected = Math.max(0, selected - 1);
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean anyInitializerUsesByAlias(String alias, String option) {
        return anyUses(alias, option, null, true);
    }

    public boolean anyInitializerExceptSelectedUsesByAlias(String alias, String option) {
        return anyUses(alias, option, getSelectedInitializer(), true);
    }

    public boolean anyInitializerExceptSelectedUses(String settingName, String option) {
        return anyUses(settingName, option, getSelectedInitializer(), false);
    }

    private boolean anyUses(String setting, String option, Initializer except, boolean byAlias) {
        for (Initializer initializer : initializers) {
            String value = byAlias ? initializer.getOptionByAlias(setting) : initializer.getOptions().get(setting);
            if (initializer != except && option.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public void cleanUp() {
        initializers.clear();
        selected = 0;
    }
}
