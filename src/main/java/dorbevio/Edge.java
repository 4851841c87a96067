/*
 * Joins two nodes with a length, road points used for drawing and a direction flag. The comment
 * starts as an empty string, so getComment returns null only after setComment(null).
 */
package dorbevio;

import java.io.Serializable;
import java.util.List;

/**
 * An edge of the graph
 */
public class Edge implements Serializable {

    Node node1;
    Node node2;
    double length;
    boolean bidirectional = true;
    List<RoadFlowIndicatorLayer.RoadPoint> points;
    String comment;

    Edge(Node node1, Node node2, double length, List<RoadFlowIndicatorLayer.RoadPoint> points, boolean bidirectional) {
        this.node1 = node1;
        this.node2 = node2;
        this.length = length;
        this.points = points;
        this.bidirectional = bidirectional;
        this.comment = "";
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    
    public String getComment() {
        return comment;
    }
    
}
