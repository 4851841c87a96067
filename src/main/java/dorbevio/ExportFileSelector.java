/*
 * Shows a save dialog over the parent frame, opened in the working directory and listing only .txt
 * files, and returns the chosen file or null. The filter only narrows what is listed, so a typed
 * name need not end in .txt.
 */
package dorbevio;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ExportFileSelector {
    private final JFrame parent;

    public ExportFileSelector(JFrame parent){
        this.parent = parent;
    }

    /**
     * @return the file to export the adjacency list to, or null when cancelled
     */
    public File getFile(){
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                "Plain text", "txt");
        chooser.setFileFilter(filter);
        chooser.setCurrentDirectory(new File("./"));
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
            return chooser.getSelectedFile();
        else
            return null;
    }
}
