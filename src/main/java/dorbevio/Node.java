/*
 * A named graph vertex at a map position, with an id that the constructor leaves at 0.
 */
package dorbevio;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.text.DecimalFormat;

public class Node implements Serializable {
    String name;
    int id;
    Point2D point;

    public Node(String name, Point2D location) {
        this.name = name;
        this.point = location;
    }
    
    @Override
    public String toString(){
        // Example: name "A" at (3, 4.5) with id 0 prints "A @[3.00, 4.50]. id = 0".
        DecimalFormat df = new DecimalFormat("#.00");
        return name + " @[" + df.format(point.getX()) + ", "
                + df.format(point.getY()) + "]. id = " + id;
    }
}
