/*
 * Holds one project's name, map image, graph, scale and save file, and serializes them. The image
 * is transient because BufferedImage is not serializable, so the custom hooks write it as PNG
 * after the default fields and read it back in the same order.
 */
package dorbevio;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

public class ProjectData implements Serializable {

    public String name;
    public transient BufferedImage imageData;
    public AdjacencyList adjacencyList;
    /**
     * Bounds -1 to 1 on both axes; sourceDimension stays unset until an image or measurement
     * supplies it.
     */
    public MapScale mapScale = new MapScale(-1.0, -1.0, 1.0, 1.0);
    public File lastSavedAs;

    public ProjectData(String name) {
        adjacencyList = new AdjacencyList();

        this.name = name;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        ImageIO.write(imageData, "png", out);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        imageData = ImageIO.read(in);
    }
}
