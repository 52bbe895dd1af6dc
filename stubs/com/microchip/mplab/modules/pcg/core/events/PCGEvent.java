/* Stand-in for MPLAB Code Configurator (MCC): a change in MCC's own settings. */
package com.microchip.mplab.modules.pcg.core.events;

public class PCGEvent {
}
