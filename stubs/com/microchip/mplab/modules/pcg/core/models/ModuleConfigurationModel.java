/* Stand-in for MPLAB Code Configurator (MCC): what the host reads of a module's configuration. */
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;

public interface ModuleConfigurationModel {

    List<Initializer> getInitializers();
}
