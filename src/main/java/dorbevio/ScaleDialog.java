/*
 * Modal dialog that collects four world coordinates for two clicked map points and keeps them in
 * fields that the getters read after it closes. The constructor seeds both the stored doubles and
 * the text fields from the points, so closing the window without Ok leaves the pixel coordinates
 * as the answer. The Ok button parses all four fields, and the stored values are replaced and the
 * dialog hidden only if every field parses; hiding ends the modal show call in the code that
 * opened it.
 */
package dorbevio;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks the world coordinates of the two calibration clicks: left and top of the first, right
 * and bottom of the second. Modal; the values start from the clicked points' own coordinates.
 */
public class ScaleDialog extends JDialog {
    /**
     * Stored answer, changed only by an Ok press on which all four fields parse.
     */
    private double left;
    private double top;
    private double right;
    private double bottom;
    private final JTextField leftField;
    private final JTextField topField;
    private final JTextField rightField;
    private final JTextField bottomField;

    public ScaleDialog(JFrame parent, Point first, Point second) {
        super(parent, "Map scale", true);
        left = first.x;
        top = first.y;
        right = second.x;
        bottom = second.y;
        leftField = new JTextField(Double.toString(left), 10);
        topField = new JTextField(Double.toString(top), 10);
        rightField = new JTextField(Double.toString(right), 10);
        bottomField = new JTextField(Double.toString(bottom), 10);

        // Zero rows and two columns let the grid grow one row per pair of components; the empty
        // label before Ok keeps the button in the right column.
        getContentPane().setLayout(new GridLayout(0, 2, 6, 6));
        add(new JLabel("Map point 1: " + first.x + ", " + first.y));
        add(new JLabel("Map point 2: " + second.x + ", " + second.y));
        add(new JLabel("Left"));
        add(leftField);
        add(new JLabel("Top"));
        add(topField);
        add(new JLabel("Right"));
        add(rightField);
        add(new JLabel("Bottom"));
        add(bottomField);
        JButton okButton = new JButton("Ok");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        add(new JLabel());
        add(okButton);
        pack();
        setLocationRelativeTo(parent);
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        try {
            // All four values are parsed into locals first, so one bad field (say "west" in Left)
            // throws before any stored value changes.
            double newLeft = Double.parseDouble(leftField.getText().trim());
            double newTop = Double.parseDouble(topField.getText().trim());
            double newRight = Double.parseDouble(rightField.getText().trim());
            double newBottom = Double.parseDouble(bottomField.getText().trim());
            left = newLeft;
            top = newTop;
            right = newRight;
            bottom = newBottom;
            // Hiding rather than disposing ends the modal wait and leaves the getters readable.
            setVisible(false);
        } catch (NumberFormatException ex) {
            // The dialog stays open until every field holds a number.
            JOptionPane.showMessageDialog(this, "Each coordinate must be a number.",
                    "Map scale", JOptionPane.ERROR_MESSAGE);
        }
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getRight() {
        return right;
    }

    public double getBottom() {
        return bottom;
    }
}
