/*
 * A see-through overlay with no layout manager that draws a yellow segment for each road point of
 * its edges and holds one clickable NodeLabel per node. setEdgeList swaps the edge list and
 * repaints. setNodeList drops only the NodeLabel children and adds fresh ones, so the fixed "Top
 * shelf" label survives. Single clicks on a node label go to the listener stored by
 * setNodeMouseListener.
 */
package dorbevio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Superimposed panel
 */
public class AnnotationPanel extends JPanel {

    private List<Edge> edges;
    MouseListener nodeMouseListener;

    AnnotationPanel(Dimension size) {
        // With no layout manager, each child must have its own size and location, as this
        // constructor sets for its label.
        setLayout(null);
        setOpaque(false); // Let the other panels show through
        this.edges = new ArrayList<>();
        setSize(size);
        JLabel jl = new JLabel("Top shelf");
        add(jl);
        jl.setSize(jl.getPreferredSize());
        jl.setLocation(30, 30);
    }
    /**
     * Get the annotation at the view position 'point'.
     *
     * @param point the point to get the annotation at
     * @return always null for now
     */
    Annotation getAnnotation(Point point) {
        return null;
    }

    void setEdgeList(List<Edge> edges) {
        this.edges = edges;

        invalidate();
        repaint();
    }

    void removeAllNodeLabels() {
        Component[] components = getComponents();
        for (Component component : components) {
            if (component instanceof NodeLabel) this.remove(component);
        }
    }

    public void setNodeMouseListener(MouseListener l) {
        this.nodeMouseListener = l;
    }

    /**
     * Replace the node labels with one label per node
     *
     * @param nodes the nodes to label
     */
    void setNodeList(List<Node> nodes) {
        removeAllNodeLabels();
        
        MouseListener ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // The field is read when the click happens, so setNodeMouseListener must run
                // before the first single click or this call throws a NullPointerException.
                if(evt.getClickCount() == 1) nodeMouseListener.mouseClicked(evt); 
            }
        };
        for (Node node : nodes) {
            NodeLabel nl = new NodeLabel(node);
            add(nl);
            nl.addMouseListener(ml);
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        graphics.setColor(Color.yellow);
        for (Edge edge : edges) {
            for (RoadFlowIndicatorLayer.RoadPoint p : edge.points) {
                // getLineWithFluff turns each road point into a segment, and its ends are
                // truncated to int pixels.
                final Line2D l = RoadFlowIndicatorLayer.getLineWithFluff(p);
                graphics.drawLine((int)l.getX1(), (int)l.getY1(), (int)l.getX2(), (int)l.getY2());
            }
        }
        super.paintComponent(graphics);
    }
    
}
