/*
 * Drives the DAC mode through its Swing panel the way a user would: it clicks buttons and picks
 * combo items that it finds by their text. It then checks the stored initializer options, the pins
 * held in the shared PCGManager, the modules the mode requests, its alerts and the generate list.
 * Each test builds a mode with open(), which follows a fixed call order. Helpers then reach the
 * controls by walking the viewer's component tree. device() builds small custom devices, so a test
 * can check what the panel shows or hides when registers differ.
 */
package vallelin;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class DACv2DefaultModeTest {

    /**
     * TemporaryFolder gives each test fresh files for the saved configuration and the generated
     * driver, and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One manager serves the whole run, so pins, listeners and the generate list carry from one
     * test to the next unless a device is set anew.
     */
    private final PCGManager manager = PCGManager.getManager();
    private Module module;
    private DACv2DefaultMode mode;

    /**
     * Calls the constructor, then enableMode, then additionalActions. The fields are set first so
     * the helpers and assertions see this mode, and a second call replaces both fields.
     */
    private DACv2DefaultMode open(Module dac) {
        module = dac;
        mode = new DACv2DefaultMode(dac);
        mode.enableMode();
        mode.additionalActions();
        return mode;
    }

    /**
     * Builds a one-register DAC on a named device with two pins: RA0 serving outputPin and RA3
     * serving VREF+. In the stub shown, setDevice also empties the generate list and the
     * listeners, so a mode opened earlier drops out. Which settings are passed decides which
     * controls the panel offers.
     */
    private static Module device(String deviceName, String outputPin, Setting... settings) {
        PCGManager.getManager().setDevice(deviceName, new Pin("RA0", outputPin), new Pin("RA3", "VREF+"));
        return new Module("DAC1", new ModuleData(new Register("DAC1CON0", settings)));
    }

    /**
     * Walks depth-first, each parent before its children. A match that is also a container is
     * searched further, so nested matches follow it, and field() indexes into exactly this order.
     */
    private static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Needs the exact text, trailing spaces included. Returns null when no button has that text or
     * when the button's own visible flag is off; the parents' visibility is not checked.
     * assertNull on a control the device lacks relies on this.
     */
    private AbstractButton button(String text) {
        for (AbstractButton button : all(mode.getViewer(), AbstractButton.class)) {
            if (text.equals(button.getText()) && button.isVisible()) {
                return button;
            }
        }
        return null;
    }

    /** The combo box that offers option. */
    private JComboBox combo(String option) {
        // Matches any item in the box, not only the selected one, and returns the first such box
        // in tree order. That is why combo("VDD") still finds the positive-reference box after its
        // selection changes.
        for (JComboBox box : all(mode.getViewer(), JComboBox.class)) {
            for (int i = 0; i < box.getItemCount(); i++) {
                if (option.equals(box.getItemAt(i))) {
                    return box;
                }
            }
        }
        return null;
    }

    /**
     * The walk reaches the initializer bar before the mode's own area, so 0 is the name field and
     * 1 the comment field. An index past the end throws IndexOutOfBoundsException.
     */
    private JTextField field(int index) {
        return all(mode.getViewer(), JTextField.class).get(index);
    }

    /**
     * Assumes the data model is a DefaultModuleModel; any other model class makes the cast throw.
     */
    private Initializer selected() {
        return ((DefaultModuleModel) mode.getDataModel()).getSelectedInitializer();
    }

    /**
     * The owner is compared by identity, so a pin held by another Module instance with the same
     * name fails.
     */
    private static void assertAnalog(Pin pin, Module owner, String name, String direction) {
        assertSame(owner, pin.getModule());
        assertFalse(pin.isDigital());
        assertEquals(direction, pin.getDirection());
        assertEquals(name, pin.getCustomName());
    }

    @Test
    public void openShowsDefaultInitializerAndTheDevicesControls() {
        // The example module is expected to start with one default initializer that enables the
        // DAC, controls for both outputs and both references, no range control, and the mode
        // already on the generate list.
        open(DACv2Example.createModule());
        List<Initializer> initializers = mode.getDataModel().getInitializers();
        assertEquals(1, initializers.size());
        assertEquals("InitializerDefault", initializers.get(0).getName());
        assertEquals("enabled", initializers.get(0).getOptionByAlias("DACEN"));
        assertTrue(button("Enable DAC").isSelected());
        assertNotNull(button("Enable output on DAC1OUT1"));
        assertNotNull(button("Enable output on DAC1OUT2"));
        assertNotNull(button("Positive "));
        assertEquals("VDD", combo("VDD").getSelectedItem());
        assertEquals("VSS", combo("VSS").getSelectedItem());
        assertNull(button("Full"));
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    public void panelSettingsAreStoredAndRequestPinsAndFvr() {
        open(DACv2Example.createModule());
        // Each click toggles the checkbox; the second click must clear the option and give RA0
        // back to the manager.
        button("Enable output on DAC1OUT1").doClick();
        assertEquals("enabled", selected().getOptionByAlias("DACOE1"));
        assertAnalog(manager.getPin("RA0"), module, "DAC1OUT1", Pin.OUTPUT);
        button("Enable output on DAC1OUT1").doClick();
        assertEquals("disabled", selected().getOptionByAlias("DACOE1"));
        assertNull(manager.getPin("RA0").getModule());

        // Choosing FVR_buf2 must request the FVR module and moving to VREF+ must release it, while
        // the external reference takes its pin as an analog input.
        combo("VDD").setSelectedItem("FVR_buf2");
        assertTrue(mode.isUsingModule("FVR"));
        combo("VDD").setSelectedItem("VREF+");
        assertFalse(mode.isUsingModule("FVR"));
        assertEquals("VREF+", selected().getOptionByAlias("DACPSS"));
        assertAnalog(manager.getPin("RA3"), module, "VREF+", Pin.INPUT);
        combo("VSS").setSelectedItem("VREF-");
        assertAnalog(manager.getPin("RA2"), module, "VREF-", Pin.INPUT);

        // Enable DAC starts selected, so one click turns it off.
        button("Enable DAC").doClick();
        button("Positive ").doClick();
        assertEquals("disabled", selected().getOptionByAlias("DACEN"));
        assertEquals("pos_ref", selected().getOptionByAlias("DACLPS"));
    }

    @Test
    public void initializersAreAddedRenamedAndRemoved() {
        open(DACv2Example.createModule());
        // The first new initializer takes the plain name; the second finds it taken and gets 1
        // appended.
        button("Add").doClick();
        button("Add").doClick();
        // This is the model's live list, so later asserts see renames and removals without
        // fetching it again.
        List<Initializer> initializers = mode.getDataModel().getInitializers();
        assertEquals("InitializerNew1", initializers.get(2).getName());
        assertEquals("InitializerNew", initializers.get(1).getName());
        field(0).setText("Ramp");
        // Setting the text alone changes nothing; postActionEvent fires the field's action
        // listeners as pressing Enter would.
        field(0).postActionEvent();
        field(1).setText("ramp output");
        field(1).postActionEvent();
        assertEquals("Ramp", initializers.get(2).getName());
        assertEquals("ramp output", initializers.get(2).getComment());
        // Index 0 makes the default current and refills the name field. Index 2 then returns to
        // Ramp, so the VREF+ pin taken below belongs to Ramp.
        combo("Ramp").setSelectedIndex(0);
        assertSame(initializers.get(0), selected());
        assertEquals("InitializerDefault", field(0).getText());
        combo("Ramp").setSelectedIndex(2);

        combo("VDD").setSelectedItem("VREF+");
        assertSame(module, manager.getPin("RA3").getModule());
        // Removing the selected initializer must also free the pin that only it used.
        button("Remove").doClick();
        assertEquals(2, initializers.size());
        assertNull(manager.getPin("RA3").getModule());
        // With three initializers, two Removes leave one. The bar ignores Remove when only one is
        // left, so the third click changes nothing and the count stays 1.
        button("Remove").doClick();
        button("Remove").doClick();
        assertEquals(1, initializers.size());
    }

    @Test
    public void pinManagerAllocationsAndDeallocations() {
        open(DACv2Example.createModule());
        // A request made through the manager rather than the panel must be accepted with null and
        // set up as an analog output.
        Pin out2 = manager.requestPin("DAC1OUT2", module);
        assertNull(mode.pinAllocated(out2));
        assertAnalog(out2, module, "DAC1OUT2", Pin.OUTPUT);
        // RC0 is not a DAC function, so the mode must refuse it with a message.
        assertEquals("Pin not used in DAC", mode.pinAllocated(new Pin("RC0", "RC0")));

        button("Enable output on DAC1OUT1").doClick();
        // Taking RA0 away while DACOE1 is enabled must leave an alert.
        mode.pinDeallocated(manager.getPin("RA0"));
        assertTrue(mode.getAlerts().containsValue("DAC1OUT1 is needed but not allocated to this module"));
    }

    @Test
    public void savedConfigurationReloadsIntoNewMode() throws Exception {
        open(DACv2Example.createModule());
        button("Enable output on DAC1OUT1").doClick();
        button("Add").doClick();
        combo("VDD").setSelectedItem("FVR_buf2");
        field(1).setText("from FVR");
        field(1).postActionEvent();
        File file = folder.newFile();
        mode.getSaveConfiguration().store(file);

        Module dac = DACv2Example.createModule();
        DACv2DefaultMode reloaded = new DACv2DefaultMode(dac);
        // The configuration is reloaded before enableMode, and the FVR request must already be in
        // place at that point.
        reloaded.reloadConfiguration(new ReloadModuleData(file));
        assertTrue(reloaded.isUsingModule("FVR"));
        reloaded.enableMode();
        List<Initializer> before = mode.getDataModel().getInitializers();
        List<Initializer> after = reloaded.getDataModel().getInitializers();
        assertEquals(before.size(), after.size());
        // Initializers are compared by position, so the reload must keep their order.
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i).getName(), after.get(i).getName());
            assertEquals(before.get(i).getComment(), after.get(i).getComment());
            assertEquals(before.get(i).getOptions(), after.get(i).getOptions());
        }
        assertAnalog(manager.getPin("RA0"), dac, "DAC1OUT1", Pin.OUTPUT);
    }

    @Test
    public void closeReleasesViewerAndListener() {
        open(DACv2Example.createModule());
        // cleanUp must drop the viewer and unregister the mode from the manager's listeners.
        mode.cleanUp();
        assertNull(mode.getViewer());
        assertFalse(manager.getPCGListeners().contains(mode));
    }

    @Test
    public void singleOutputDeviceUsesDacoeAndThe176Exception() {
        // A single-output layout: DACOE instead of DACOE1 and DACOE2, and no low-power or
        // negative-reference settings.
        Setting[] settings = {new Setting("DAC1EN", "DACEN", 7, "disabled", "enabled"),
            new Setting("DAC1OE", "DACOE", 5, "disabled", "enabled"),
            new Setting("DAC1PSS", "DACPSS", 2, "VDD", "VREF+", "FVR_buf2")};
        open(device("PIC16F1705", "DAC1OUT", settings));
        assertNull(button("Enable output on DAC1OUT2"));
        button("Enable output on DAC1OUT").doClick();
        assertEquals("enabled", selected().getOptionByAlias("DACOE"));
        assertAnalog(manager.getPin("RA0"), module, "DAC1OUT", Pin.OUTPUT);

        // The second open replaces the device, its pins and the mode. The button keeps the
        // single-output text, but the pin is expected under this device's DAC1OUT1 function.
        open(device("PIC16F1764", "DAC1OUT1", settings));
        button("Enable output on DAC1OUT").doClick();
        assertAnalog(manager.getPin("RA0"), module, "DAC1OUT1", Pin.OUTPUT);
    }

    @Test
    public void panelHidesWhatTheDeviceLacks() {
        // DACRNG is present but there are no low-power or negative-reference settings, so only the
        // range control should be added.
        open(device("PIC16F1615", "DAC1OUT",
                new Setting("DAC1EN", "DACEN", 7, "disabled", "enabled"),
                new Setting("DAC1OE", "DACOE", 5, "disabled", "enabled"),
                new Setting("DAC1PSS", "DACPSS", 2, "VDD", "VREF+", "FVR_buf2"),
                new Setting("DAC1RNG", "DACRNG", 0, "Full Range", "Limited Range")));
        assertNull(button("Positive "));
        assertNull(combo("VSS"));
        for (JLabel label : all(mode.getViewer(), JLabel.class)) {
            assertFalse(label.getText().startsWith("Negative") || label.getText().startsWith("Low-Power"));
        }
        button("Limited").doClick();
        assertEquals("Limited Range", selected().getOptionByAlias("DACRNG"));
    }

    @Test
    public void pinsTakenByAnotherModuleGiveAlertsThatClear() {
        open(DACv2Example.createModule());
        // A second module with no register data, used only to take the pins the DAC will ask for.
        Module adc = new Module("ADC1", null);
        manager.requestPin("VREF+", adc);
        manager.requestPin("DAC1OUT1", adc);
        combo("VDD").setSelectedItem("VREF+");
        button("Enable output on DAC1OUT1").doClick();
        assertTrue(mode.getAlerts().containsValue(DACv2DefaultMode.ALERT_NO_VREF_P_MESSAGE));
        assertTrue(mode.getAlerts().containsValue("DAC1OUT1 is needed but not allocated to this module"));
        // Returning to VDD and turning the output off must remove both alerts and leave the map
        // empty.
        combo("VDD").setSelectedItem("VDD");
        button("Enable output on DAC1OUT1").doClick();
        assertTrue(mode.getAlerts().isEmpty());
    }

    @Test
    public void generatedDriverHoldsTheRegisterValuesAndAFunctionPerInitializer() throws Exception {
        open(DACv2Example.createModule());
        combo("VDD").setSelectedItem("FVR_buf2");
        File dir = folder.newFolder();
        // Writes dac1.c and dac1.h into dir; after a run the mode is expected to be off the
        // generate list.
        DACv2Example.generate(dir);
        String c = new String(Files.readAllBytes(new File(dir, "dac1.c").toPath()), "UTF-8");
        // Matches the exact text, newlines and four-space indent included, so any change to the
        // template layout breaks this check.
        assertTrue(c.contains("void DAC1_Initialize(void)\n{\n    DAC1CON0 = 0x88;\n"));
        assertFalse(manager.getGenerateList().contains(mode));

        // A later change must put the mode back on the list so the next run writes the new
        // initializer's function.
        button("Add").doClick();
        assertTrue(manager.getGenerateList().contains(mode));
        DACv2Example.generate(dir);
        String h = new String(Files.readAllBytes(new File(dir, "dac1.h").toPath()), "UTF-8");
        assertTrue(h.contains("void DAC1_InitializerNew(void);"));
    }
}
