/*
 * Builds a Swing panel for one DAC mode that shows and edits its enable switch, output pins,
 * positive and negative references, low-power voltage state and range. The constructor creates
 * every widget through initComponents, then removes or hides the ones the device lacks according
 * to its flags and null arguments, nulling removed fields so later code can test for them. Host
 * code pushes stored values in through displayCurrentInitializerSettings, and each user action
 * goes back out through fireViewerEvent as a "setting" event with a key such as DACEN and a string
 * value. The outgoing value strings are the same ones the display method compares against, so a
 * setting makes the round trip unchanged.
 */
package vallelin;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.UIManager;

public class DACv2DefaultViewer extends ModeContainer {

    /**
     * Volatile, so a value written here is visible across threads; setDACEN changes it from
     * outside the event handlers.
     */
    private volatile javax.swing.JCheckBox chkDACEnable;
    private javax.swing.ButtonGroup dacButtonGroup;
    /**
     * Holds fullRange and limitedRange, so selecting one clears the other.
     */
    private javax.swing.ButtonGroup dacRange;
    private javax.swing.JCheckBox enableOutput;
    /**
     * Null after construction when pin2Name is null; every later use checks for that first.
     */
    private javax.swing.JCheckBox enableOutput2;
    private javax.swing.JRadioButton fullRange;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JRadioButton limitedRange;
    /**
     * Null after construction when negRef is null; display code tests it before use.
     */
    private javax.swing.JComboBox negativeComboBox;
    private javax.swing.JComboBox positiveComboBox;
    /**
     * Holds the two low-power state radios, making them mutually exclusive.
     */
    private javax.swing.ButtonGroup refButtonGroup;
    /**
     * Inner panel holding all controls; the constructor removes unsupported ones, so its children
     * vary with the device.
     */
    private javax.swing.JPanel settings;
    /**
     * Nulled together with stateReferencePos in the constructor, so a null check on either one
     * covers both.
     */
    private javax.swing.JRadioButton stateReferenceNeg;
    private javax.swing.JRadioButton stateReferencePos;

    /**
     * pin1Name is concatenated as is, so a null gives the label "Enable output on null". The
     * boolean flags and the null-ness of pin2Name and negRef decide which controls survive.
     */
    public DACv2DefaultViewer(List<Initializer> initializers, Setting posRef, Setting negRef, boolean hasLowPowerStateSetting, String pin1Name, String pin2Name, boolean hasSupportForRangeSelection){
        this.initComponents();
        // A missing UI key yields null, and a null background makes Swing components take their
        // parent's background.
        Color c = (Color)UIManager.getDefaults().get("PCG.backgroundColor");
        this.setBackground(c);
        settings.setBackground(c);

        // Initializers go to the superclass before any controls are pruned.
        super.setInitializers(initializers);
        super.relayout();

        // Without a low-power state setting, the label and both radios leave the panel and their
        // fields become null. The bottom row of the vertical layout is then empty.
        if (!hasLowPowerStateSetting){
            jLabel3.setVisible(false);
            settings.remove(jLabel3);
            jLabel3 = null;

            stateReferenceNeg.setVisible(false);
            settings.remove(stateReferenceNeg);
            stateReferenceNeg = null;

            stateReferencePos.setVisible(false);
            settings.remove(stateReferencePos);
            stateReferencePos = null;
        }
        // With no second pin, the second checkbox is removed from both the panel and its
        // GroupLayout, then nulled. Otherwise its label takes the pin name; for example, "P2"
        // gives "Enable output on P2".
        if (pin2Name == null){
            enableOutput2.setVisible(false);
            settings.remove(enableOutput2);
            settings.getLayout().removeLayoutComponent(enableOutput2);
            enableOutput2 = null;

            enableOutput.setText("Enable output on DACOUT1");
        } else {
            enableOutput2.setText("Enable output on " + pin2Name);
        }

        // Sets the first checkbox text from pin1Name whichever branch ran.
        enableOutput.setText("Enable output on "+ pin1Name);

        // The positive combo always gets its items from a model built on posRef, not from
        // initComponents.
        positiveComboBox.setModel(new SettingComboBoxModel(posRef));

        // A null negRef removes the negative combo and its label, leaving only the positive
        // reference row.
        if (negRef != null) {
            negativeComboBox.setModel(new SettingComboBoxModel(negRef));
        } else {
            negativeComboBox.setVisible(false);
            jLabel5.setVisible(false);
            settings.remove(negativeComboBox);
            settings.remove(jLabel5);
            negativeComboBox = null;
        }

        // Range controls are only hidden, not removed or nulled, so the display method can still
        // select them.
        enableRange(hasSupportForRangeSelection);
        // Lays the panel out again now that controls have been removed.
        settings.validate();
    }

    /**
     * Selects the initializer in the superclass, then copies its stored values into the controls.
     * dacenSetting must not be null, because equals is called on it; the other strings may be
     * null. Only "enabled", "pos_ref" and "Full Range" are matched, and any other value picks the
     * opposite state. The exception is a null range value, which leaves both range radios
     * untouched.
     */
    public void displayCurrentInitializerSettings(int selectedInitializerIndex, String dacenSetting, String voltageStateSetting, String enablePinOut1, String enablePinOut2, String positiveReference, String negReference, String dacRangeSetting){
        super.setSelectedInitializer(selectedInitializerIndex);

        // setSelected raises no ActionEvent, so loading the box sends no DACEN event back.
        if (dacenSetting.equals("enabled")){
            chkDACEnable.setSelected(true);
        } else {
            chkDACEnable.setSelected(false);
        }

        // Tests only stateReferenceNeg, because both radios exist or neither does. A null or
        // unknown voltageStateSetting selects the negative radio.
        if (stateReferenceNeg != null){
            if ("pos_ref".equals(voltageStateSetting)){
                stateReferencePos.setSelected(true);
            } else {
                stateReferenceNeg.setSelected(true);
            }
        }

        // A null or any non-"enabled" value clears the box, without firing its action listener.
        enableOutput.setSelected("enabled".equals(enablePinOut1));
        if (enableOutput2 != null){
            enableOutput2.setSelected("enabled".equals(enablePinOut2));
        }
        // Unlike the checkboxes, changing a combo's selection fires item events, so loading a
        // different value here can reach positiveComboBoxItemStateChanged and send DACPSS.
        positiveComboBox.setSelectedItem(positiveReference);

        if (negativeComboBox != null){
            negativeComboBox.setSelectedItem(negReference);
        }
        // Range radios are set even while hidden. For example, "Limited Range", or any other
        // non-null text, selects limitedRange.
        if (dacRangeSetting != null){
            if(dacRangeSetting.equals("Full Range")){
                fullRange.setSelected(true);
            } else{
                limitedRange.setSelected(true);
            }
        }
    }

    /**
     * Sets the enable box from code; no DACEN event follows, since setSelected raises no
     * ActionEvent.
     */
    public void setDACEN(boolean enableValue){
         chkDACEnable.setSelected(enableValue);
    }

    /**
     * Shows or hides the label and both radios together; hidden radios stay in dacRange and in the
     * layout.
     */
    private void enableRange(boolean isRangeSupported){
        jLabel6.setVisible(isRangeSupported);
        fullRange.setVisible(isRangeSupported);
        limitedRange.setVisible(isRangeSupported);
    }

    @Override
    public void cleanUp() {
        // The superclass cleanup runs while the children are still attached, then removeAll
        // detaches the settings panel.
        super.cleanUp();
        this.removeAll();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every control is created before any is configured, because the layout code below refers
        // to all of them. The constructor relies on this having run before it removes any.
        dacButtonGroup = new javax.swing.ButtonGroup();
        refButtonGroup = new javax.swing.ButtonGroup();
        dacRange = new javax.swing.ButtonGroup();
        settings = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        stateReferencePos = new javax.swing.JRadioButton();
        negativeComboBox = new javax.swing.JComboBox();
        positiveComboBox = new javax.swing.JComboBox();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        enableOutput2 = new javax.swing.JCheckBox();
        enableOutput = new javax.swing.JCheckBox();
        chkDACEnable = new javax.swing.JCheckBox();
        stateReferenceNeg = new javax.swing.JRadioButton();
        jLabel6 = new javax.swing.JLabel();
        fullRange = new javax.swing.JRadioButton();
        limitedRange = new javax.swing.JRadioButton();

        // Widths 0, 1, 1, 1 draw black lines on the left, bottom and right only, with no top line.
        settings.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 1, 1, new java.awt.Color(0, 0, 0)));
        // Caps the panel at 370 by 376 pixels, however much room the outer layout offers.
        settings.setMaximumSize(new java.awt.Dimension(370, 376));

        jLabel3.setText("Low-Power Voltage State:");

        // Joins refButtonGroup, so only one low-power radio can be on.
        refButtonGroup.add(stateReferencePos);
        stateReferencePos.setText("Positive ");
        stateReferencePos.setBorder(null);
        stateReferencePos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stateReferencePosActionPerformed(evt);
            }
        });

        // Sizes the combo from this prototype text rather than from its items; both combos use the
        // same text and so share a width.
        negativeComboBox.setPrototypeDisplayValue("FVR_buf2");
        // The combo reports through an item listener, whose handler filters for SELECTED events.
        negativeComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                negativeComboBoxItemStateChanged(evt);
            }
        });

        positiveComboBox.setPrototypeDisplayValue("FVR_buf2");
        positiveComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                positiveComboBoxItemStateChanged(evt);
            }
        });

        jLabel4.setText("Positive Reference:");

        jLabel5.setText("Negative Reference:");

        enableOutput2.setText("Enable output on DACOUT2");
        enableOutput2.setBorder(null);
        enableOutput2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableOutput2ActionPerformed(evt);
            }
        });

        enableOutput.setText("Enable output on DACOUT1");
        enableOutput.setBorder(null);
        enableOutput.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableOutputActionPerformed(evt);
            }
        });

        // Starts checked, so the box shows enabled until display code or setDACEN sets it.
        chkDACEnable.setSelected(true);
        chkDACEnable.setText("Enable DAC");
        chkDACEnable.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        chkDACEnable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkDACEnableActionPerformed(evt);
            }
        });

        refButtonGroup.add(stateReferenceNeg);
        stateReferenceNeg.setText("Negative");
        stateReferenceNeg.setBorder(null);
        stateReferenceNeg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stateReferenceNegActionPerformed(evt);
            }
        });

        jLabel6.setText("Range Selection");

        // The tooltip on each range radio is display text only; no code reads it.
        dacRange.add(fullRange);
        fullRange.setText("Full");
        fullRange.setToolTipText("(31/32)*VSRC+");
        fullRange.setBorder(null);
        fullRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullRangeActionPerformed(evt);
            }
        });

        dacRange.add(limitedRange);
        limitedRange.setText("Limited");
        limitedRange.setToolTipText("(31/512) * VSRC+");
        limitedRange.setBorder(null);
        limitedRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                limitedRangeActionPerformed(evt);
            }
        });

        // Places the enable box and reference rows on the left, and the output checkboxes and
        // range row in a column 40 pixels to their right. The low-power row runs beneath both
        // columns.
        javax.swing.GroupLayout settingsLayout = new javax.swing.GroupLayout(settings);
        settings.setLayout(settingsLayout);
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel5)
                                    .addComponent(jLabel4))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(positiveComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(negativeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(chkDACEnable)))
                        .addGap(40, 40, 40)
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(enableOutput2)
                            .addComponent(enableOutput)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel6)
                                .addGap(5, 5, 5)
                                .addComponent(fullRange)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(limitedRange))))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jLabel3)
                        .addGap(5, 5, 5)
                        .addComponent(stateReferencePos)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(stateReferenceNeg)))
                .addContainerGap(111, Short.MAX_VALUE))
        );

        // Top to bottom: the enable box beside the first output, then the positive reference
        // beside the second output. The negative reference and range rows share one band, and the
        // low-power row comes last.
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(enableOutput)
                    .addComponent(chkDACEnable))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel4)
                    .addComponent(positiveComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(enableOutput2))
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel5)
                            .addComponent(negativeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, settingsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel6)
                            .addComponent(fullRange)
                            .addComponent(limitedRange))
                        .addGap(18, 18, 18)))
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(stateReferencePos)
                    .addComponent(stateReferenceNeg))
                .addGap(10, 10, 10))
        );

        // The outer layout is installed on the container returned by getIt and holds only the
        // settings panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getIt());
        this.getIt().setLayout(layout);
        // Horizontally, settings stretches to any width up to its own 370-pixel maximum.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(settings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically, settings keeps its preferred height, with a gap below it that starts at 40
        // pixels and may grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(settings, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(40, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each selection change fires DESELECTED for the old item and SELECTED for the new one.
     * Without this test, both events would send DACPSS with the same new item.
     */
    private void positiveComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_positiveComboBoxItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED){
            this.fireViewerEvent("setting", "DACPSS", positiveComboBox.getSelectedItem());
        }
    }//GEN-LAST:event_positiveComboBoxItemStateChanged

    /**
     * Filtered to SELECTED like the positive combo, and sends the current item as DACNSS.
     */
    private void negativeComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_negativeComboBoxItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED){
            this.fireViewerEvent("setting", "DACNSS", negativeComboBox.getSelectedItem());
        }
    }//GEN-LAST:event_negativeComboBoxItemStateChanged

    /**
     * Fires on every click, including a click on the radio already selected, so DACLPS can be sent
     * with an unchanged value.
     */
    private void stateReferencePosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stateReferencePosActionPerformed
        this.fireViewerEvent("setting", "DACLPS", "pos_ref");
    }//GEN-LAST:event_stateReferencePosActionPerformed

    /**
     * Sends "neg_ref", which the display method matches by falling through its "pos_ref" test.
     */
    private void stateReferenceNegActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stateReferenceNegActionPerformed
        this.fireViewerEvent("setting", "DACLPS", "neg_ref");
    }//GEN-LAST:event_stateReferenceNegActionPerformed

    /**
     * isSelected is read after the click has toggled the box, so checking it sends "enabled" and
     * unchecking sends "disabled".
     */
    private void enableOutput2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enableOutput2ActionPerformed
        this.fireViewerEvent("setting", "DACOE2", enableOutput2.isSelected() ? "enabled" : "disabled");
    }//GEN-LAST:event_enableOutput2ActionPerformed

    /**
     * Same as the second output, under the key DACOE.
     */
    private void enableOutputActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enableOutputActionPerformed
        this.fireViewerEvent("setting", "DACOE", enableOutput.isSelected() ? "enabled" : "disabled");
    }//GEN-LAST:event_enableOutputActionPerformed

    /**
     * Sends the new state, "enabled" or "disabled", under DACEN; the display method turns this
     * same string back into the checkbox state.
     */
    private void chkDACEnableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkDACEnableActionPerformed
        this.fireViewerEvent("setting", "DACEN", chkDACEnable.isSelected() ? "enabled" : "disabled");
    }//GEN-LAST:event_chkDACEnableActionPerformed

    /**
     * Sends "Full Range", the only range string the display method tests for.
     */
    private void fullRangeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fullRangeActionPerformed
        this.fireViewerEvent("setting", "DACRNG", "Full Range");
    }//GEN-LAST:event_fullRangeActionPerformed

    /**
     * Sends "Limited Range" under DACRNG; the display method maps it to limitedRange through its
     * else branch.
     */
    private void limitedRangeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_limitedRangeActionPerformed
        this.fireViewerEvent("setting", "DACRNG", "Limited Range");
    }//GEN-LAST:event_limitedRangeActionPerformed

}
