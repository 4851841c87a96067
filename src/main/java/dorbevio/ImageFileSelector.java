/*
 * Lets the user pick an image in an open dialog over the parent frame and reads it with ImageIO.
 * Cancel, an unreadable file and a read error all come back as null, so callers need only one null
 * check.
 */
package dorbevio;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ImageFileSelector {
    private final JFrame parent;

    public ImageFileSelector(JFrame parent){
        this.parent = parent;
    }

    /**
     * @return the image read from the chosen file, or null when cancelled or when the file holds
     * no image
     */
    public BufferedImage getImage(){
        JFileChooser chooser = new JFileChooser();
        // The suffixes come from the installed ImageIO readers, so each listed file type has a
        // reader.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                "Map images", ImageIO.getReaderFileSuffixes());
        chooser.setFileFilter(filter);
        chooser.setCurrentDirectory(new File("./"));
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        try {
            // ImageIO.read returns null rather than throwing when no reader recognises the file,
            // such as text saved as .png; only real I/O errors reach the catch.
            return ImageIO.read(chooser.getSelectedFile());
        } catch (IOException ex) {
            Logger.getLogger(ImageFileSelector.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
