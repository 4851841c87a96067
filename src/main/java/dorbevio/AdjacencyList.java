/*
 * Holds a graph's nodes and edges in two lists, finds nodes by name and tells registered listeners
 * when the edge at a list index changes. putNode reuses a node whose name already exists and
 * otherwise gives the new node the next id; putEdge always appends, even for a repeated pair of
 * nodes. The listener list is transient, so after deserialization it is null until a listener is
 * added, and firing then does nothing.
 */
package dorbevio;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adjacency list (a list of edges) of a graph
 */
public class AdjacencyList implements Serializable {


    List<Node> nodes = new ArrayList<>();
    List<Edge> edges = new ArrayList<>();
    transient List<AdjacencyListChangeListener> changeListeners;

    public void addChangeListener(AdjacencyListChangeListener l) {
        if (changeListeners == null) changeListeners = new ArrayList<>();
        changeListeners.add(l);
    }

    public void removeChangeListener(AdjacencyListChangeListener l) {
        if (changeListeners == null) changeListeners = new ArrayList<>();
        changeListeners.remove(l);
    }

    /**
     * The index is the edge's position in edges; the table model calls this after each cell write.
     */
    void fireEdgeAtIndexChanged(int rowIndex) {
        if (changeListeners == null) return;
        for (AdjacencyListChangeListener l : changeListeners) {
            l.edgeAtIndexChanged(rowIndex);
        }
    }

    public Node getNode(String name) {
        for (Node node : nodes) {
            if (node.name.equals(name)) return node;
        }
        return null;
    }

    public Node putNode(String name, Point2D point) {
        // Give node a unique id; an existing node with the same name is returned instead
        int lastAssignedId = -1;
        for (Node node : nodes) {
            if (node.id > lastAssignedId) lastAssignedId = node.id;
            if (node.name.equals(name)) return node;
        }

        // Add the node
        Node newNode = new Node(name, point);
        // The id is the largest existing id plus one, not the node count: with ids 0 and 4 the new
        // node gets 5, and with no nodes it gets 0.
        newNode.id = lastAssignedId + 1;
        newNode.name = name;
        newNode.point = point;
        nodes.add(newNode);
        return newNode;
    }

    public Edge putEdge(Node node1, Node node2, double length, List<RoadFlowIndicatorLayer.RoadPoint> points,
            boolean bidirectional) {
        Edge e = new Edge(node1, node2, length, points, bidirectional);
        edges.add(e);
        return e;
    }

}
