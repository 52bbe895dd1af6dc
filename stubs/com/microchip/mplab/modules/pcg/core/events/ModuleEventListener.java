/* Stand-in for MPLAB Code Configurator (MCC): listens to the modules it requested. */
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {

    void moduleChanged(ModuleEvent event);
}
