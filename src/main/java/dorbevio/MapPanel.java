/*
 * Lets the user trace roads and set the map scale by clicking on a scrollable map image, and
 * stores each traced road as an edge in the project's adjacency list. Clicks from the image label
 * and from node labels both reach labelMouseClicked, which runs one of two click sequences. While
 * scalingClicksLeft is above 0, two clicks mark a rectangle that scaleClick maps onto world
 * coordinates. Otherwise a first click fixes a road start, mouse moves let RoadFlowIndicatorLayer
 * trace a path, and a second click opens EdgeInput to name and store the edge.
 */
package dorbevio;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MapPanel extends JPanel implements AdjacencyListChangeListener {
    MapScale mapScale;
    /**
     * Counts down a scale measurement: 2 after startScalingClicks, 1 once the first corner is
     * stored, 0 when none is running; while above 0 every click goes to scaleClick.
     */
    int scalingClicksLeft = 0;
    Point scaleClickPoint;
    /**
     * 0 before a road's first click and 1 between its first and second click; mouse moves trace
     * the road only while it is 1.
     */
    int pathClicksMade = 0;
    Node pathStartNode;
    Node pathEndNode;

    private final MapAnnotatedImageLabel imageLabel;
    private final ProjectData project;
        
    /**
     * Handles clicks on the image label and on node labels alike, telling them apart through
     * evt.getComponent(). A scale measurement in progress takes precedence over road drawing.
     */
    private void labelMouseClicked(java.awt.event.MouseEvent evt) {
        if (scalingClicksLeft > 0){
            scaleClick(evt);
            return;
        }
        if (pathClicksMade == 0) {
            pathClicksMade = 1;
            imageLabel.roadFlowIndicatorLayer.setStartingPoint(evt.getPoint());
            // The event point is relative to the clicked component, so on a node label it is
            // replaced by the node's own location, snapping the road start onto that node.
            if (evt.getComponent() instanceof NodeLabel) {
                NodeLabel nl = (NodeLabel) evt.getComponent();
                pathStartNode = nl.getNode();
                Point start = new Point((int) pathStartNode.point.getX(),
                        (int) pathStartNode.point.getY());
                imageLabel.roadFlowIndicatorLayer.setStartingPoint(start);
            } else {
                pathStartNode = null;
            }
            return;
        }
        // Second click: the sequence is reset first, so a cancelled dialog still leaves the next
        // click as a new road start.
        pathClicksMade = 0;
        if (evt.getComponent() instanceof NodeLabel) {
            NodeLabel nl = (NodeLabel) evt.getComponent();
            pathEndNode = nl.getNode();
        } else {
            pathEndNode = null;
        }
        
        // Existing edge comments and node names are handed to the dialog as choices.
        String[] edgeComments = new String[project.adjacencyList.edges.size()];
        int index = 0;
        for (Edge edge : project.adjacencyList.edges)
            edgeComments[index++] = edge.comment;
        
        String[] nodeNames = new String[project.adjacencyList.nodes.size()];
        index = 0;
        for (Node node: project.adjacencyList.nodes)
            nodeNames[index++] = node.name;
        
        JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
        EdgeInput edgeInput = new EdgeInput(topFrame, true, nodeNames, edgeComments);
        if (pathStartNode != null)
            edgeInput.setStartNodeName(pathStartNode.name);
        if (pathEndNode != null)
            edgeInput.setEndNodeName(pathEndNode.name);
        edgeInput.setNodeNameHints(project.adjacencyList.nodes);
        edgeInput.setLength(imageLabel.roadFlowIndicatorLayer.getPathLength());
        // World length of one pixel, averaged over both axes by MapScale.getWorldLength.
        edgeInput.setWorldScaling(project.mapScale.getWorldLength(1));
        double birdLength = imageLabel.roadFlowIndicatorLayer.getStartPoint().distance(
                imageLabel.roadFlowIndicatorLayer.getEndPoint());
        edgeInput.setStraightLineLengthHint(birdLength);
        edgeInput.setVisible(true);
        
        // On cancel nothing is stored and the traced path stays drawn until the next mouse move
        // after a first click rebuilds it.
        if (edgeInput.isCancelled()) 
            return;
        
        // The end position is the last mouse-move point, not snapped to a node as the start is.
        Node node1 = project.adjacencyList.putNode(edgeInput.getStartNodeName(), 
                imageLabel.roadFlowIndicatorLayer.getStartPoint());
        Node node2 = project.adjacencyList.putNode(edgeInput.getEndNodeName(),
                imageLabel.roadFlowIndicatorLayer.getEndPoint());
        Edge e = project.adjacencyList.putEdge(node1, node2,
                edgeInput.getLength(),
                imageLabel.roadFlowIndicatorLayer.getPath(),
                edgeInput.isBidirectional());
        e.comment = edgeInput.getComment();
        imageLabel.annotationPanel.setEdgeList(project.adjacencyList.edges);
        imageLabel.annotationPanel.setNodeList(project.adjacencyList.nodes);
        // Cleared only after putEdge has the path, since clear hands the layer a new list.
        imageLabel.roadFlowIndicatorLayer.clear();
    }

    /**
     * While the second scale corner is pending, moves drag the transparent rectangle; while a road
     * is started, each move retraces the whole path to the pointer.
     */
    private void labelMouseMoved(java.awt.event.MouseEvent evt) {
        if (scalingClicksLeft == 1){
            imageLabel.transparentRectangle.mouseEvent(evt);
            imageLabel.transparentRectangle.invalidate();
            imageLabel.repaint();
            return;
        }
        if (pathClicksMade == 1) {
            imageLabel.roadFlowIndicatorLayer.setEndPoint(evt.getPoint());
            // Only a path that reached the pointer is repainted here.
            if (imageLabel.roadFlowIndicatorLayer.isPathComplete()) {
                imageLabel.roadFlowIndicatorLayer.invalidate();
                imageLabel.repaint();
            }
        }
    }

    MapPanel(ProjectData project) {
        this.project = project;
        initComponents();
        imageLabel = new MapAnnotatedImageLabel();
        imageLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                labelMouseClicked(me);
            }
        });
        MouseMotionListener mml = new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent me) {
                labelMouseMoved(me);
            }
        };
        imageLabel.addMouseMotionListener(mml);        
        scrollPane.getViewport().setView(imageLabel);
        MouseListener ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                labelMouseClicked(me);
            }
        };
        // Node labels get the same click handler, so a click on a node takes part in the same
        // click sequence as a click on the bare image.
        imageLabel.annotationPanel.setNodeMouseListener(ml);
        
        if (project.imageData != null)
            imageLabel.setImage(project.imageData);
        if (project.mapScale != null){
            mapScale = project.mapScale;
        }
        if (project.adjacencyList.edges.isEmpty() == false)
            imageLabel.annotationPanel.setEdgeList(project.adjacencyList.edges);
        if (project.adjacencyList.nodes.isEmpty() == false)
            imageLabel.annotationPanel.setNodeList(project.adjacencyList.nodes);
        
        // Registered last, once the annotation panel already shows the current edges and nodes.
        project.adjacencyList.addChangeListener(this);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables

    public ProjectData getProject() {
        return project;
    }

    /**
     * Also resets the scale's source dimension to the full image size, which replaces the
     * dimension set by the last scale measurement.
     */
    public void setImage(BufferedImage image) {
        project.imageData = image;
        imageLabel.setImage(image);
        Dimension imageDimension = new Dimension(image.getWidth(), 
                image.getHeight());
        project.mapScale.setSourceDimension(imageDimension);
    }

    void startScalingClicks() {
        scalingClicksLeft = 2;
    }
    
    /**
     * First call stores the first corner and shows the rubber-band rectangle; second call asks
     * ScaleDialog for the world bounds of the marked area and sets the project's scale.
     */
    private void scaleClick(MouseEvent evt) {
        if (scalingClicksLeft == 0)
            return;

        if (scalingClicksLeft == 2){
            scaleClickPoint = evt.getPoint();
            scalingClicksLeft--;
            imageLabel.setPointHint(scaleClickPoint);
            imageLabel.transparentRectangle.showRectangle(scaleClickPoint);

            return;
        }

        scalingClicksLeft = 0;
        JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
        ScaleDialog scaleDialog = new ScaleDialog(topFrame, scaleClickPoint, evt.getPoint());
        scaleDialog.setVisible(true);
        imageLabel.transparentRectangle.hideRectangle();
        
        // Example: clicks at (100, 50) then (300, 150) give a map rectangle at (100, 50) sized 200
        // by 100; a second click left of or above the first gives a negative width or height.
        double mapX = scaleClickPoint.x;
        double mapY = scaleClickPoint.y;
        double mapWidth = evt.getPoint().x - mapX;
        double mapHeight = evt.getPoint().y - mapY;
        Rectangle2D rectMap = new Rectangle2D.Double(mapX, mapY, mapWidth, mapHeight);

        // World rectangle spans from the dialog's left and top values to its right and bottom
        // values.
        Rectangle2D rectWorld = new Rectangle2D.Double(
                scaleDialog.getLeft(), 
                scaleDialog.getTop(), 
                scaleDialog.getRight() - scaleDialog.getLeft(), 
                scaleDialog.getBottom() - scaleDialog.getTop());
        
        project.mapScale.setScaling(rectMap, rectWorld);
    } 

    @Override
    public void edgeAtIndexChanged(int index) {
        imageLabel.annotationPanel.setNodeList(project.adjacencyList.nodes);
    }

}
