/* Stand-in for MPLAB Code Configurator (MCC): listens to a module's panel. */
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {

    void viewerChanged(ViewerEvent event);
}
