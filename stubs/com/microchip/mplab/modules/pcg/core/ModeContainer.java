/* Stand-in for MPLAB Code Configurator (MCC): a module's panel, a bar for its initializers above the mode's own area. */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {

    private final JPanel it = new JPanel();
    private final JComboBox<String> initializerBox = new JComboBox<String>();
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(20);
    private final List<ViewerEventListener> listeners = new ArrayList<ViewerEventListener>();
    private List<Initializer> initializers = new ArrayList<Initializer>();
    private boolean updating;

    public ModeContainer() {
        super(new BorderLayout());
        JButton addButton = new JButton("Add");
        JButton removeButton = new JButton("Remove");
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEADING));
        bar.add(new JLabel("Initializer:"));
        bar.add(initializerBox);
        bar.add(addButton);
        bar.add(removeButton);
        bar.add(new JLabel("Name:"));
        bar.add(nameField);
        bar.add(new JLabel("Comment:"));
        bar.add(commentField);
        add(bar, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);

        initializerBox.addActionListener(e -> {
            if (!updating && initializerBox.getSelectedIndex() >= 0) {
                fireViewerEvent("action", "initializerChanged", initializerBox.getSelectedIndex());
            }
        });
        addButton.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        removeButton.addActionListener(e -> {
            if (initializers.size() > 1) {
                fireViewerEvent("action", "removeInit", null);
            }
        });
        nameField.addActionListener(e -> {
            fireViewerEvent("action", "initializerNameChanged", nameField.getText());
            relayout();
        });
        commentField.addActionListener(e -> fireViewerEvent("action", "initializerComment", commentField.getText()));
    }

    /** The mode's own area, below the initializer bar. */
    public JPanel getIt() {
        return it;
    }

    /** The model's live list of initializers. */
    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /** Shows the initializers' names as they are now, keeping the selection. */
    public void relayout() {
        setSelectedInitializer(Math.max(0, initializerBox.getSelectedIndex()));
    }

    /** Shows that initializer in the bar; fires nothing. */
    public void setSelectedInitializer(int index) {
        updating = true;
        initializerBox.removeAllItems();
        for (Initializer initializer : initializers) {
            initializerBox.addItem(initializer.getName());
        }
        if (index < initializers.size()) {
            initializerBox.setSelectedIndex(index);
            nameField.setText(initializers.get(index).getName());
            commentField.setText(initializers.get(index).getComment());
        }
        updating = false;
        revalidate();
        repaint();
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : new ArrayList<ViewerEventListener>(listeners)) {
            listener.viewerChanged(event);
        }
    }

    public void cleanUp() {
        listeners.clear();
    }
}
