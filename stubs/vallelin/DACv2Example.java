/*
 * Does MCC's part for the DAC module: sets up a stand-in device, opens DAC1 in a window with a
 * Generate button, renders its templates, and keeps its configuration in a file across runs.
 */
package vallelin;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class DACv2Example {

    /** Sets up the stand-in device, a PIC16F1 part, and returns its DAC1 module. */
    public static Module createModule() {
        PCGManager.getManager().setDevice("PIC16F1719",
                new Pin("RA0", "DAC1OUT1"), new Pin("RB7", "DAC1OUT2"), new Pin("RA3", "VREF+"), new Pin("RA2", "VREF-"));
        return new Module("DAC1", new ModuleData(
                new Register("DAC1CON0",
                        new Setting("DAC1EN", "DACEN", 7, "disabled", "enabled"),
                        new Setting("DAC1LPS", "DACLPS", 6, "neg_ref", "pos_ref"),
                        new Setting("DAC1OE1", "DACOE1", 5, "disabled", "enabled"),
                        new Setting("DAC1OE2", "DACOE2", 4, "disabled", "enabled"),
                        new Setting("DAC1PSS", "DACPSS", 2, "VDD", "VREF+", "FVR_buf2"),
                        new Setting("DAC1NSS", "DACNSS", 0, "VSS", "VREF-")),
                new Register("DAC1CON1")));
    }

    /** Renders both templates of each module on the generate list into outputDir. */
    static void generate(File outputDir) {
        if (PCGManager.getManager().getGenerateList().isEmpty()) {
            System.out.println("Nothing to generate");
            return;
        }
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
        configuration.setClassForTemplateLoading(DACv2Example.class, "/");
        outputDir.mkdirs();
        for (ModuleMode mode : new ArrayList<ModuleMode>(PCGManager.getManager().getGenerateList())) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("moduleName", mode.getModuleName());
            data.put("initializers", mode.getDataModel().getInitializers());
            String name = mode.getModuleName().toLowerCase();
            try {
                render(configuration, mode.getCTemplate(), data, new File(outputDir, name + ".c"));
                render(configuration, mode.getHTemplate(), data, new File(outputDir, name + ".h"));
                mode.codeGenerationSuccessful();
            } catch (IOException | TemplateException ex) {
                System.out.println("Generation failed: " + ex.getMessage());
                mode.codeGenerationFailed();
            }
        }
    }

    private static void render(Configuration configuration, String template, Map<String, Object> data, File file) throws IOException, TemplateException {
        try (Writer out = new FileWriter(file)) {
            configuration.getTemplate(template).process(data, out);
        }
        System.out.println("Generated " + file.getPath());
    }

    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 0 ? args[0] : "DAC1.properties");
        DACv2DefaultMode mode = new DACv2DefaultMode(createModule());
        if (file.exists()) {
            mode.reloadConfiguration(new ReloadModuleData(file));
        }
        mode.enableMode();
        mode.additionalActions();

        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(mode.getConfigurationDescription());
            JButton generate = new JButton("Generate");
            generate.addActionListener(e -> generate(new File("mcc_generated_files")));
            frame.add(mode.getViewer(), BorderLayout.CENTER);
            frame.add(generate, BorderLayout.SOUTH);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    try {
                        mode.getSaveConfiguration().store(file);
                        System.out.println("Saved " + file.getPath());
                    } catch (IOException ex) {
                        System.out.println("Saving failed: " + ex.getMessage());
                    }
                    mode.cleanUp();
                }
            });
            frame.pack();
            frame.setVisible(true);
        });
    }
}
