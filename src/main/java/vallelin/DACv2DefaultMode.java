/*
 * Configures a DAC peripheral for a code generator, keeping a model of initializers (named sets of
 * register options), a viewer that edits them, and the pins and FVR module that the chosen options
 * need. Viewer events enter through viewerChanged and go to viewerAction, which adds, removes or
 * selects initializers, or to viewerSetting, which requests or releases output pins, external Vref
 * pins and the FVR module before writing the option into the selected initializer. Framework pin
 * callbacks keep the cached pin fields and alerts in step with pins allocated or freed elsewhere.
 * enableMode must run before any viewer event, because it creates the viewer and the first
 * initializer. The codeGenerated flag puts the module back on the generate list after any change
 * that follows a successful generation.
 */
package vallelin;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Iterator;

/**
 * Acts as both the viewer listener and the module listener. Both paths share the model, the viewer
 * and the four cached pins, so they must agree on when a pin field is null.
 */
public class DACv2DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    //settings constants
    public static final String DAC_ENABLE = "DACEN";
    /**
     * Optional setting: its option is read only when the module data declares this alias.
     */
    public static final String VOLTAGE_STATE = "DACLPS";
    public static final String DAC_RANGE = "DACRNG";
    public static final String DAC_RANGE_FULL = "Full Range";
    public static final String DAC_RANGE_LIMITED = "Limited Range";
    public static final String REFERENCE_POSITIVE = "pos_ref";
    public static final String REFERENCE_NEGATIVE = "neg_ref";
    public static final String COMP_DAC_VOLTAGE = "CDAFVR";

    //pins constants
    public static final String PIN_OUTPUT = "DACOE";
    /**
     * If module data declares PIN_OUTPUT_2, the device has two outputs named with suffixes 1 and 2
     * and uses these aliases. Otherwise it has one output under PIN_OUTPUT.
     */
    public static final String PIN_OUTPUT_1 = "DACOE1";
    public static final String PIN_OUTPUT_2 = "DACOE2";

    //register fields constants
    public static final String SOURCE_POSITIVE = "DACPSS";
    public static final String SOURCE_NEGATIVE = "DACNSS";
    /**
     * Matched with contains against the SOURCE_POSITIVE option, so any option text holding it
     * counts as an FVR buffer source.
     */
    public static final String REFERENCE_POSITIVE_FVR = "FVR_buf2";

    //alerts
    private static final int ALERT_ID_NO_PIN_1 = 0;
    /**
     * Distinct alert IDs let each missing-pin or missing-Vref condition be reported and cleared on
     * its own.
     */
    private static final int ALERT_ID_NO_PIN_2 = 1;
    public static final int ALERT_NO_VREF_P_ID = 2;
    public static final String ALERT_NO_VREF_P_MESSAGE = "DAC needs the Vref+ pin";
    public static final int ALERT_NO_VREF_N_ID = 3;
    public static final String ALERT_NO_VREF_N_MESSAGE = "DAC needs the Vref- pin";

    //MVC implementation
    private DACv2DefaultViewer viewer;
    /**
     * The second argument is the module name with the characters matched by the regex class
     * removed. For example, "DAC1" becomes "1".
     */
    private DefaultModuleModel model = new DefaultModuleModel("DAC", getModuleName().replaceAll("[aA-zZ]", ""));

    //others
    private boolean codeGenerated;

    /**
     * Null whenever this module holds no pin for that output. handlePin and the pin callbacks set
     * and clear these fields.
     */
    Pin outputPin1;
    Pin outputPin2;
    /**
     * External reference pins, held while at least one initializer selects VREF+ or VREF-.
     */
    private Pin posVref;
    private Pin negVref;
    /**
     * Cached once, since the module data's setting list does not change while the mode lives.
     */
    private boolean hasDACRNG;

    public DACv2DefaultMode(Module xModuleBase) {
        super(xModuleBase, "DAC Driver");
        hasDACRNG = super.getModuleData().containsSettingByAlias(DAC_RANGE);
    }

    @Override
    public String pinAllocated(Pin pin) {
        String name = pin.getFunctionName();
        String pinName = getModuleName() + "OUT";
        if (pin.isExternalReference() && name.contains("+")) {
            setAnalogPin(pin, name);
            posVref = pin;
        } else if (pin.isExternalReference() && name.contains("-")) {
            setAnalogPin(pin, name);
            negVref = pin;
        } else {
            // A pin matching either the plain or the "1" name becomes output 1, and only the "1"
            // match changes the custom name.
            if (pin.isAlso(pinName) || pin.isAlso(pinName + "1")) {
                outputPin1 = pin;
                if (pin.isAlso(pinName + "1")) {
                    pinName += "1";
                }
                setDACOUTPin(pinName, pin);
                removeAlert(ALERT_ID_NO_PIN_1);
            } else if (pin.isAlso(pinName + "2")) {
                removeAlert(ALERT_ID_NO_PIN_2);
                setDACOUTPin(pinName + "2", pin);
                outputPin2 = pin;
            } else {
                return "Pin not used in DAC";
            }
        }
        return null;
    }

    @Override
    public void pinDeallocated(Pin pin) {
        String name = pin.getFunctionName();
        String pinName = getModuleName() + "OUT";
        if (outputPin1 == pin) {
            // Picks the alias for output 1 according to the single or dual output layout, as
            // enableMode does.
            String setting = getModuleData().containsSettingByAlias(PIN_OUTPUT_2) ? PIN_OUTPUT_1 : PIN_OUTPUT;
            boolean uses = model.anyInitializerUsesByAlias(setting, "enabled");
            if (getModuleData().containsSettingByAlias(PIN_OUTPUT_2)) {
                pinName += "1";
            }

            // Init needs the pin that has been deallocated to generate
            if (uses) {
                // The alert is raised only if some initializer still enables the output. Otherwise
                // losing the pin needs no warning.
                reportAlert(ALERT_ID_NO_PIN_1, pinName + " is needed but not allocated to this module");
            }

            outputPin1 = null;
        } else if (outputPin2 == pin) {
            if (model.anyInitializerUsesByAlias(PIN_OUTPUT_2, "enabled")) {
                reportAlert(ALERT_ID_NO_PIN_2, pinName + "2 is needed but not allocated to this module");
            }
            outputPin2 = null;
        } else if(pin.isExternalReference() && name.contains("+")){
            posVref = null;
        } else if(pin.isExternalReference() && name.contains("-")){
            negVref = null;
        }
    }

    /**
     * Adds every register interface so that options can be set by alias. Enables the DAC in the
     * new initializer, then selects it as the last entry in the list.
     */
    private void addNewInitializer(String name) {
        Initializer init = new Initializer(name);
        ModuleData moduleData = super.getModuleData();

        for (Iterator<Register> registersIterator = moduleData.getRegistersIterator(); registersIterator.hasNext();) {
            Register next = registersIterator.next();
            init.add(next.getRegisterInterface());
        }

        //turn ON by default
        init.setOptionByAlias(DAC_ENABLE, "enabled");
        model.addInitializer(init);
        model.setSelectedInitializer(model.getInitializers().size() - 1);
    }

    private void displayCurrentInitializerSettings() {

        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();

        //----------- DATA SOURCES -----------------------------------------//
        String voltageState = null;
        ModuleData data = super.getModuleData();

        if (data.containsSettingByAlias(VOLTAGE_STATE)) {
            voltageState = initializer.getOptionByAlias(VOLTAGE_STATE);
        }

        String sourceNegative = null;
        if (data.containsSettingByAlias(SOURCE_NEGATIVE)) {
            sourceNegative = initializer.getOptionByAlias(SOURCE_NEGATIVE);
        }

        //-----------------------------------------------------------------//
        //----------- DATA PINS ---------------------------------------------//
        String dacoe = null;
        String dacoe2 = null;
        if (data.containsSettingByAlias(PIN_OUTPUT_2)) {
            dacoe = initializer.getOptionByAlias(PIN_OUTPUT_1);
            dacoe2 = initializer.getOptionByAlias(PIN_OUTPUT_2);
        } else {
            dacoe = initializer.getOptionByAlias(PIN_OUTPUT);
        }

        //----------- DATA RANGE ---------------------------------------------//
        String range = null;
        if (hasDACRNG) {
            range = initializer.getOptionByAlias(DAC_RANGE);
        }

        viewer.displayCurrentInitializerSettings(selectedInitializerIndex, initializer.getOptionByAlias(DAC_ENABLE), voltageState, dacoe, dacoe2, initializer.getOptionByAlias(SOURCE_POSITIVE), sourceNegative, range);
    }

    @Override
    public ModeContainer getViewer() {
        return viewer;
    }

    @Override
    public void enableMode() {
        ModuleData data = super.getModuleData();
        if (model.getInitializers().isEmpty()) {
            addNewInitializer("InitializerDefault");
        }

        Setting negRef = null;
        if (data.containsSettingByAlias(SOURCE_NEGATIVE)) {
            negRef = data.getSettingByAlias(SOURCE_NEGATIVE);
        }

        String globalPin1 = null;
        String globalPin2 = null;
        String globalSetting = null;

        // In the dual layout the pins are "<module>OUT1" and "<module>OUT2". In the single layout
        // there is one pin, "<module>OUT", and globalPin2 stays null.
        if (data.containsSettingByAlias(PIN_OUTPUT_2)) {
            globalPin1 = getModuleName() + "OUT1";
            globalPin2 = getModuleName() + "OUT2";
            globalSetting = PIN_OUTPUT_1;
        } else {
            globalPin1 = getModuleName() + "OUT";
            globalSetting = PIN_OUTPUT;
        }

        viewer = new DACv2DefaultViewer(model.getInitializers(),
                data.getSettingByAlias(SOURCE_POSITIVE),
                negRef,
                data.containsSettingByAlias(VOLTAGE_STATE),
                globalPin1, globalPin2, hasDACRNG);

        model.setSelectedInitializer(0);

        //------------------initialized--------------------------------------//
        viewer.setName(getModuleName());
        viewer.addViewerListener(this);

        //set DAC ON by default
        viewer.setDACEN(true);

        // Pins are requested only when some initializer needs them. Because enabled is true,
        // handlePin does nothing when pinAllocated has already cached the pin.
        if (model.anyInitializerUsesByAlias(globalSetting, "enabled")) {
            outputPin1 = handlePin(outputPin1, globalPin1, true, globalSetting, ALERT_ID_NO_PIN_1);
        }

        if (globalPin2 != null) {
            if (model.anyInitializerUsesByAlias(PIN_OUTPUT_2, "enabled")) {
                outputPin2 = handlePin(outputPin2, globalPin2, true, PIN_OUTPUT_2, ALERT_ID_NO_PIN_2);
            }

        }

        //-------------------section external vrefs------------------
        if (data.containsSettingByAlias(SOURCE_POSITIVE)) {
            if (model.anyInitializerUsesByAlias(SOURCE_POSITIVE, "VREF+")) {
                // Skips the request when pinAllocated has already recorded a VREF+ pin, so a
                // second pin is not claimed.
                if(posVref == null){ //external vref+
                    posVref = PCGManager.getManager().requestPin("VREF+", moduleBase);
                    
                    if (posVref != null) {
                        setAnalogPin(posVref, "VREF+");
                    } else {
                        reportAlert(ALERT_NO_VREF_P_ID, ALERT_NO_VREF_P_MESSAGE);
                    }
                }

            }
        }

        if (data.containsSettingByAlias(SOURCE_NEGATIVE)) {
            if (model.anyInitializerUsesByAlias(SOURCE_NEGATIVE, "VREF-")) {
                if(negVref == null){ //external vref-
                    negVref = PCGManager.getManager().requestPin("VREF-", moduleBase);
                    
                    if (negVref != null) {
                        setAnalogPin(negVref, "VREF-");
                    } else {
                        reportAlert(ALERT_NO_VREF_N_ID, ALERT_NO_VREF_N_MESSAGE);
                    }
                }

            }
        }

        // Shows the initializer at index 0, which was just selected.
        displayCurrentInitializerSettings();
    }

    @Override
    public void additionalActions() {
        // Registers for framework events and queues the module for its first generation.
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }

    @Override
    public void cleanUp() {
        // Detaches the listener before cleaning the viewer, so the teardown cannot call
        // viewerChanged. Nulling viewer lets a later enableMode build a new one.
        if (model != null) {
            model.cleanUp();
        }
        if (viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
            viewer = null;
        }
        PCGManager.getManager().removePCGListener(this);
    }

    @Override
    public SaveConfigurationData getSaveConfiguration() {
        // Saves the initializer list, with the pin save property set to "auto".
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());
        retVal.setSaveProperty("mcc.save.pin", "auto");
        return retVal;

    }

    @Override
    public String getConfigurationDescription() {
        return getModeName();
    }

    @Override
    public void codeGenerationSuccessful() {
        // Takes the module off the generate list until viewerChanged or viewerSetting sees the
        // next edit.
        removeFromGenerateList();
        codeGenerated = true;
    }

    @Override
    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        for (Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator(); initializers.hasNext();) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());
            ModuleData moduleData = super.getModuleData();
            for (Iterator<Register> registersIterator = moduleData.getRegistersIterator(); registersIterator.hasNext();) {
                Register nextRegister = registersIterator.next();
                init.add(nextRegister.getRegisterInterface());
            }

            for (Iterator<String> settings = next.getSettings(); settings.hasNext();) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }

            model.addInitializer(init);
        }

        boolean usesFVR = false;

        // If the selected positive reference is any FVR Buffer, then we need to ensure the FVR is generated
        for (Iterator<Initializer> inits = model.getInitializers().iterator(); inits.hasNext();) {
            if (inits.next().getOptionByAlias(SOURCE_POSITIVE).contains("FVR")) {
                usesFVR = true;
                break;
            }
        }

        // If the selected negative reference is any FVR Buffer, then we need to ensure the FVR is generated
        if (moduleBase.getModuleData().containsSettingByAlias(SOURCE_NEGATIVE) && !usesFVR) {
            for (Iterator<Initializer> inits = model.getInitializers().iterator(); inits.hasNext();) {
                if (inits.next().getOptionByAlias(SOURCE_NEGATIVE).contains("FVR")) {
                    usesFVR = true;
                    break;
                }
            }
        }

        if (usesFVR) {
            // Requests FVR only when it is not already in use, so reloading twice does not claim
            // it twice.
            if (!usesModule("FVR")) {
                requestModule("FVR", null, this);
            }
        }

        return null;
    }

    @Override
    public String getCTemplate() {
        return "/vallelin/templates/template_c.c";
    }

    @Override
    public String getHTemplate() {
        return "/vallelin/templates/template_h.h";
    }

    @Override
    public void pcgSettingChanged(PCGEvent evt) {
    }

    @Override
    public void viewerChanged(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        String type = ve.getType();
        if (type.equals("action")) {
            viewerAction(ve);
        } else if (type.equals("setting")) {
            viewerSetting(ve);
        }

        if (codeGenerated) {
            if (!property.equals("initializerChanged")) {
                codeGenerated = false;
                addToGenerateList();
            }
        }
    }

    private void viewerAction(ViewerEvent ve) {
        // Handles structural changes to the initializer list: add, remove, select, rename and
        // comment.
        String property = ve.getProperty().toString();
        if (property.equals("addInitializer")) {

            addNewInitializer(Initializer.getInitializerUniqueName("InitializerNew", model.getInitializers()));

            displayCurrentInitializerSettings();

        } else if (property.equals("removeInit")) {

            // On removal, shared resources are released only when no other initializer uses the
            // same source value. These checks compare against the selected initializer, so they
            // must run before removeSelectedInitializer.
            String optionByAlias = model.getSelectedInitializer().getOptionByAlias(SOURCE_POSITIVE);
            if (optionByAlias.contains(REFERENCE_POSITIVE_FVR)) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(SOURCE_POSITIVE, optionByAlias)) {
                    releaseModule("FVR", this);
                }
            }
            
            Initializer selectedInitializer = model.getSelectedInitializer();
            String oldValue = selectedInitializer.getOptionByAlias(SOURCE_POSITIVE);
            if (oldValue.equals("VREF+")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(SOURCE_POSITIVE, oldValue)) {
                    if (posVref != null) {
                        PCGManager.getManager().releasePin(posVref);
                        posVref = null;
                    }
                    removeAlert(ALERT_NO_VREF_P_ID);
                }
            } else if (oldValue.contains(REFERENCE_POSITIVE_FVR)) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(SOURCE_POSITIVE, oldValue)) {
                    super.releaseModule("FVR", this);
                }
            }

            // The negative reference is checked only on devices that declare the DACNSS setting.
            if (super.getModuleData().containsSettingByAlias(SOURCE_NEGATIVE)) {
                oldValue = selectedInitializer.getOptionByAlias(SOURCE_NEGATIVE);
                if (oldValue.equals("VREF-")) {
                    if (!model.anyInitializerExceptSelectedUsesByAlias(SOURCE_NEGATIVE, oldValue)) {
                        if (negVref != null) {
                            PCGManager.getManager().releasePin(negVref);
                            negVref = null;
                        }
                        removeAlert(ALERT_NO_VREF_N_ID);
                    }
                }
            }

            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerChanged")) {
            // The viewer sends the new index as the event value. Showing the settings again keeps
            // the viewer in step with the selection.
            int selectedInitializerIndex = (int) ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();

        } else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        } else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
    }

    /**
     * Returns the pin the caller must store back into its field. When enabled, it requests the pin
     * only if none is held and reports an alert on failure. When disabled, it releases the pin
     * only if no other initializer enables settingName. Otherwise the held pin comes back
     * unchanged, so an output still used by another initializer keeps its pin.
     */
    private Pin handlePin(Pin pin, String pinName, boolean enabled, String settingName, int alertID) {
        if (enabled) {

            if (pin == null) {
                pin = PCGManager.getManager().requestPin(pinName, moduleBase);

                if (pin != null) {
                    setDACOUTPin(pinName, pin);
                    removeAlert(alertID);
                } else {
                    reportAlert(alertID, pinName + " is needed but not allocated to this module");
                }
            }
        } else {
            if (!model.anyInitializerExceptSelectedUsesByAlias(settingName, "enabled")) {
                if (pin != null) {
                    PCGManager.getManager().releasePin(pin);
                }
                removeAlert(alertID);
                pin = null;
            }
        }

        return pin;
    }

    private void viewerSetting(ViewerEvent ve) {
        // Side effects come first, and the option is written to the selected initializer at the
        // end. So getOptionByAlias here still returns the previous value.
        String property = ve.getProperty().toString();
        String option = ve.getValue().toString();

        // In the dual layout, the viewer's PIN_OUTPUT event means output 1, so property is renamed
        // to PIN_OUTPUT_1 and the model update at the end stores under that alias.
        if (property.equals(PIN_OUTPUT) || property.equals(PIN_OUTPUT_2)) {
            ModuleData data = getModuleData();
            boolean contains2 = data.containsSettingByAlias(PIN_OUTPUT_2);

            String pinName = getModuleName() + "OUT";
            if (property.equals(PIN_OUTPUT)) {
                if (contains2) {
                    pinName += "1";
                    property = PIN_OUTPUT_1;

                    outputPin1 = handlePin(outputPin1, pinName, option.equals("enabled"), PIN_OUTPUT_1, ALERT_ID_NO_PIN_1);
                } else {
                    String device = PCGManager.getManager().getDeviceName();
                    if (device.contains("176")) { //exception for 176
                        pinName += "1";
                    }
                    outputPin1 = handlePin(outputPin1, pinName, option.equals("enabled"), PIN_OUTPUT, ALERT_ID_NO_PIN_1);
                }
            } else {
                // Output 2 always uses the "2" suffix. For module "DAC1" it is "DAC1OUT2".
                outputPin2 = handlePin(outputPin2, pinName + "2", option.equals("enabled"), PIN_OUTPUT_2, ALERT_ID_NO_PIN_2);
            }

        } else if (property.equals(PIN_OUTPUT_1)) {
            // This branch uses the fixed name "DAC1OUT" whatever the module name is. It asks
            // isPinAvailable before requestPin, so an unavailable pin raises the alert without a
            // request.
            if (option.equals("enabled")) {
                if (outputPin1 == null) {
                    if (PCGManager.getManager().isPinAvailable("DAC1OUT", moduleBase)) {
                        Pin pin = PCGManager.getManager().requestPin("DAC1OUT", moduleBase);
                        setDACOUTPin("DAC1OUT", pin);
                        removeAlert(ALERT_ID_NO_PIN_1);
                    } else {
                        reportAlert(ALERT_ID_NO_PIN_1, "DAC1OUT is needed but not allocated to this module");
                    }
                }
            } else if (!model.anyInitializerExceptSelectedUses(PIN_OUTPUT_1, "enabled")) {

                PCGManager.getManager().releasePin(outputPin1);
                outputPin1 = null;
            }
        } else if (property.equals(SOURCE_POSITIVE)) {

            // This is the value before the change. Its VREF+ pin or FVR module is released only
            // when no other initializer still uses it.
            String oldValue = model.getSelectedInitializer().getOptionByAlias(SOURCE_POSITIVE);
            if (oldValue.equals("VREF+")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(SOURCE_POSITIVE, oldValue)) {
                    if (posVref != null) {
                        PCGManager.getManager().releasePin(posVref);
                        posVref = null;
                    }
                    removeAlert(ALERT_NO_VREF_P_ID);
                }
            } else if (oldValue.contains(REFERENCE_POSITIVE_FVR)) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(SOURCE_POSITIVE, REFERENCE_POSITIVE_FVR)) {
                    super.releaseModule("FVR", this);
                }
            }

            // Any option containing "FVR" leads to a request for the FVR module unless
            // isUsingModule reports it for that option. VREF+ claims the external pin and marks it
            // as an analog input.
            if (option.contains("FVR")) {
                if (!super.isUsingModule(option)) {
                    requestModule("FVR", null, this);
                }
            } else if (option.equals("VREF+")) { // if is an external vref+, request the pin using PCG API
                posVref = PCGManager.getManager().requestPin("VREF+", moduleBase);
                if (posVref != null) {
                    setAnalogPin(posVref, "VREF+");
                } else {
                    reportAlert(ALERT_NO_VREF_P_ID, ALERT_NO_VREF_P_MESSAGE);
                }
            }

        } else if (property.equals(SOURCE_NEGATIVE)) {
            // Handled like the positive source, but only VREF- has a pin to release or claim. The
            // negative side does not request FVR here.
            String oldValue = model.getSelectedInitializer().getOptionByAlias(SOURCE_NEGATIVE);
            if (oldValue.equals("VREF-")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(SOURCE_NEGATIVE, oldValue)) {
                    if (negVref != null) {
                        PCGManager.getManager().releasePin(negVref);
                        negVref = null;
                    }
                    removeAlert(ALERT_NO_VREF_N_ID);
                }
            }

            if (option.equals("VREF-")) { // if is an external vref-, request the pin using PCGAPI
                negVref = PCGManager.getManager().requestPin("VREF-", moduleBase);
                if (negVref != null) {
                    setAnalogPin(negVref, "VREF-");
                } else {
                    reportAlert(ALERT_NO_VREF_N_ID, ALERT_NO_VREF_N_MESSAGE);
                }
            }
        }

        // Stored after the resource handling above, so each check that reads the selected
        // initializer sees the old option.
        model.updateSelectedInitializerByAlias(property, option);

        // Every setting change after a successful generation puts the module back on the generate
        // list.
        if (codeGenerated) {
            codeGenerated = false;
            addToGenerateList();
        }
    }

    @Override
    public void moduleChanged(ModuleEvent me) {
    }

    private void setDACOUTPin(String name, Pin pin) {
        // Sets up a DAC output: analog, output direction, starting low, weak pull-up off when
        // present, and the given custom name.
        pin.setDigital(false);
        pin.setDirection(Pin.OUTPUT);
        pin.setStartingValue(false);
        if (pin.hasWpu()) {
            pin.enableWpu(false);
        }
        pin.setCustomName(name);
    }

    /**
     * Same as setDACOUTPin but as an input, for external reference pins.
     */
    private void setAnalogPin(Pin modifiedPin, String customName) {
        modifiedPin.setDigital(false);
        modifiedPin.setDirection(Pin.INPUT);
        modifiedPin.setStartingValue(false);
        if (modifiedPin.hasWpu()) {
            modifiedPin.enableWpu(false);
        }
        modifiedPin.setCustomName(customName);
    }
}
