/*
 * Shows a file chooser filtered to .grp project files, starting in the working directory, and
 * returns the chosen file or null when the user does not approve.
 */
package dorbevio;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ProjectFileSelector {
    private final JFrame parent;
    
    public ProjectFileSelector(JFrame parent){
        this.parent = parent;
    }
    
    public File getOpenFilename(){
        return getFile(true);
    }
    
    public File getSaveFilename(){
        return getFile(false);
    }
    
    /**
     * Open and save share this setup and differ only in the dialog shown; no extension is added to
     * the returned file.
     */
    private File getFile(boolean open){
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                "Graph projects", "grp");
        chooser.setFileFilter(filter);
        final File FILE_LOCATION = new File("./");
        chooser.setCurrentDirectory(FILE_LOCATION);
        int returnVal = open ? chooser.showOpenDialog(parent)
                : chooser.showSaveDialog(parent);
        if (returnVal == JFileChooser.APPROVE_OPTION)
            return chooser.getSelectedFile();
        else
            return null;
    }
}
