package dorbevio;

import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Show a dialog for manual edge input
 */
public class EdgeInput extends javax.swing.JDialog {

    /**
     * Set only by the buttons; true until then, so closing the window cancels.
     */
    private boolean cancelled = true;
    /**
     * 0 means no scale. updateScaledText then skips parsing the length.
     */
    private double scale;

    /**
     * Creates an EdgeInput dialog.
     *
     * @param parent the official parent of the dialog
     * @param modal true to make this modal
     */
    public EdgeInput(java.awt.Frame parent, boolean modal, String[] nodeNames, String[] commentTypes) {
        super(parent, modal);
        // Must run first, because it creates the combo boxes that autocompletion is installed on.
        this.initComponents();
        
        scale = 0;
        
        // Setup the (comboBox type) lists to autocomplete from 
        AutoCompleteSupport.install(node1NameComboBox, GlazedLists.eventListOf(nodeNames));
        AutoCompleteSupport.install(node2NameComboBox, GlazedLists.eventListOf(nodeNames));
        // Clears the generated placeholder. While scale stays 0, the empty text is never parsed.
        lengthTextField.setText("");
        AutoCompleteSupport.install(commentComboBox, GlazedLists.eventListOf(commentTypes));
        // Typing fires no input method events, so the scaled length follows the keys.
        lengthTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                updateScaledText();
            }
        });
        
        // Show the initial scaled length state
        updateScaledText();
    }

    /** 
     * Set node name hints; currently does nothing
     * 
     * @param nodes the nodes to take the hints from
     */
    public void setNodeNameHints(List<Node> nodes) {
    }

    /**
     * Get the start (not stop...) node's name
     *
     * @return the name of the start node
     */
    public String getStartNodeName() {
        // JComboBox returns null when nothing is selected, and toString then throws
        // NullPointerException.
        return node1NameComboBox.getSelectedItem().toString();
    }

    /**
     * Get the stop (not start...) node's name
     *
     * @return the name of the stop node
     */
    String getEndNodeName() {
        return node2NameComboBox.getSelectedItem().toString();
    }

    /**
     * Get if we should include the reverse direction as well
     *
     * @return true if the edge should be included in both directions
     */
    public boolean isBidirectional() {
        // Starts selected, matching Edge's default.
        return bidirectionalCheckBox.isSelected();
    }

    /**
     * Set the start (not stop...) node's name
     *
     * @param name the name of the start node
     * @return reference to itself, for chaining
     */
    EdgeInput setStartNodeName(String name) {
        // Names not in the list are accepted because the combo is editable.
        node1NameComboBox.setSelectedItem(name);
        return this;
    }

    /**
     * Set the stop (not start...) node's name
     *
     * @param name the name of the stop node
     * @return reference to itself, for chaining
     */
    EdgeInput setEndNodeName(String name) {
        node2NameComboBox.setSelectedItem(name);
        return this;
    }

    /**
     * Get the comment for the connection
     *
     * @return a String with the comment
     */
    public String getComment() {
        // An empty name is valid: a null selection gives "".
        Object comment = commentComboBox.getSelectedItem();
        return comment == null ? "" : comment.toString();
    }

    /**
     * Get the length of the edge as typed in the length field
     *
     * @return a Double with the length of the edge
     */
    public double getLength() {
        // Throws NumberFormatException on empty or non-numeric text. The value is the unscaled
        // one, as typed.
        return Double.parseDouble(lengthTextField.getText());
    }

    /**
     * Set the length of the edge
     *
     * @param length the length of the edge
     * @return reference to itself, for chaining
     */
    public EdgeInput setLength(double length) {
        // Very large or tiny values use exponent form, such as 1.0E7, which parseDouble reads
        // back.
        lengthTextField.setText(Double.toString(length));
        return this;
    }
    
    /**
     * Set scaling to show along the length edit
     * 
     * @param scalingFactor how much the length should be multiplied
     */
    public void setWorldScaling(double scalingFactor) {
        // With 0.5 and a typed length of 120, the hint reads "Scaled: 60.00". A value of 0 shows
        // "No scale set".
        this.scale = scalingFactor; 
        updateScaledText();
    }
    
    /**
     * Set the length of the straight line connecting it
     * @param straightLineLength the straight line length to show as a hint
     */
    public void setStraightLineLengthHint(double straightLineLength) {
        // Show the hint along with the length edit
        DecimalFormat df = new DecimalFormat("0.00");
        // Replaces the whole label text, so "Length[px]" is lost. A hint of 42.456 shows "Length
        // [42.46 straight]".
        lengthLabel.setText("Length [" + df.format(straightLineLength) + " straight]");
    }
    
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * This method is called from within the constructor to initialise the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        node1Label = new javax.swing.JLabel();
        node2Label = new javax.swing.JLabel();
        bidirectionalCheckBox = new javax.swing.JCheckBox();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        lengthLabel = new javax.swing.JLabel();
        lengthTextField = new javax.swing.JTextField();
        commentLabel = new javax.swing.JLabel();
        node1NameComboBox = new javax.swing.JComboBox<>();
        node2NameComboBox = new javax.swing.JComboBox<>();
        commentComboBox = new javax.swing.JComboBox<>();
        scaledLabel = new javax.swing.JLabel();

        // Closing the window disposes the dialog; cancelled stays true.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                formKeyTyped(evt);
            }
        });

        node1Label.setText("Node 1");

        node2Label.setText("Node 2");

        // Default is both directions.
        bidirectionalCheckBox.setSelected(true);
        bidirectionalCheckBox.setText("Bidirectional");

        okButton.setText("Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Overwritten by setStraightLineLengthHint.
        lengthLabel.setText("Length[px]");

        // Placeholder text, cleared by the constructor.
        lengthTextField.setText("jTextField1");
        lengthTextField.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                lengthTextFieldInputMethodTextChanged(evt);
            }
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
        });

        commentLabel.setText("Name");

        node1NameComboBox.setEditable(true);
        // Placeholder items; the constructor installs autocompletion from the lists it is given.
        node1NameComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        node2NameComboBox.setEditable(true);
        node2NameComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        commentComboBox.setEditable(true);
        commentComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        scaledLabel.setText("Scaled:");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(node1Label)
                            .addComponent(node1NameComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(node2Label)
                            .addComponent(node2NameComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 166, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(commentLabel)
                    .addComponent(commentComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 103, Short.MAX_VALUE)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(lengthLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lengthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scaledLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(bidirectionalCheckBox)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(node1Label)
                    .addComponent(node2Label)
                    .addComponent(lengthLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lengthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(node1NameComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(node2NameComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(scaledLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(commentLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(commentComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(bidirectionalCheckBox))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        cancelled = true;
        // Hiding returns control from a modal setVisible(true) to the caller, which then reads
        // isCancelled and the getters.
        this.setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        cancelled = false;
        this.setVisible(false);
    }//GEN-LAST:event_okButtonActionPerformed

    private void formKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formKeyTyped
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            // The event is never used, so null is passed.
            cancelButtonActionPerformed(null);
        }
    }//GEN-LAST:event_formKeyTyped

    private void lengthTextFieldInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_lengthTextFieldInputMethodTextChanged
       updateScaledText();
    }//GEN-LAST:event_lengthTextFieldInputMethodTextChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox bidirectionalCheckBox;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox<String> commentComboBox;
    private javax.swing.JLabel commentLabel;
    private javax.swing.JLabel lengthLabel;
    private javax.swing.JTextField lengthTextField;
    private javax.swing.JLabel node1Label;
    private javax.swing.JComboBox<String> node1NameComboBox;
    private javax.swing.JLabel node2Label;
    private javax.swing.JComboBox<String> node2NameComboBox;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel scaledLabel;
    // End of variables declaration//GEN-END:variables

    private void updateScaledText() {
        // Checked before getLength, so the field is not parsed while no scale is set.
        if(this.scale == 0) {
            scaledLabel.setText("No scale set");
            return;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            scaledLabel.setText("Scaled: " + df.format(this.scale * this.getLength()));
        } catch (NumberFormatException e) {
            // Empty or non-numeric text, while it is being typed or before a length is set.
            scaledLabel.setText("No length set");
        }
    }
}
