package dorbevio;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks for a new name of a project.
 */
class ChangeProjectNameDialog {

    /**
     * @param parent the component the dialog is shown over
     * @param currentName the name the text field starts with
     * @return the new name, or null when cancelled
     */
    static String showDialog(Component parent, String currentName) {
        return (String) JOptionPane.showInputDialog(parent, "Project name:", "Rename project",
                JOptionPane.PLAIN_MESSAGE, null, null, currentName);
    }
}
