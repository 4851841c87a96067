/*
 * Traces a road on the base image from a start pixel towards an end point and paints the trace.
 * Each step moves one pixel in a direction turned halfway towards the target, and when the pixel
 * there differs too much in colour from the start pixel, the direction is swung alternately left
 * and right in widening steps. If that fails the colour tolerance is raised, and past its maximum
 * tracing stops incomplete. setStartingPoint must be called before setEndPoint, which rebuilds the
 * path on every call.
 */
package dorbevio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JPanel;

class RoadFlowIndicatorLayer extends JPanel {
    /**
     * One traced step: its position, heading, the half-width drawn across it and the start pixel's
     * colour.
     */
    static class RoadPoint implements Serializable{
        double angleFromPrevious;
                
        Point2D point;
        
        double fluff;
        
        int rgb;
    }
    
    private Point startingPoint;
    private Point endPoint;
    /**
     * computePath recurses once per point, so this also bounds the recursion depth.
     */
    private static final int MAX_PATH_DISTANCE = 1000; //safety mechanism for experimental step distance
    private static final double ANGLE_CHANGE_THRESHOLD = 1;
    private static final double ANGLE_CORRECTION_STEP = 0.1;
    public static final double COLOR_EPSILON_LOW = 15;
    /**
     * Static and mutable, so the tolerance is shared by every layer; computePath raises it during
     * a search and resets it afterwards.
     */
    public static double COLOR_EPSILON = COLOR_EPSILON_LOW;
    public static final double TARGET_EPSILON = 2;

    private static final double STEP_DISTANCE = 1.0;
    public static final double COLOR_EPSILON_MAX = 255;
    public static final double COLOR_MATCHING_NONE = 1000000;
    
    private boolean completed;
    
    private double angleTo(Point2D origin, Point2D target){
        return Math.atan2(
                target.getY() - origin.getY(), target.getX() - origin.getX());
    }
    
    /**
     * Euclidean distance in RGB space, from 0 up to about 441.7 for black against white.
     */
    private double colorDistance(int rgb1, int rgb2){
        Color c1 = new Color(rgb1);
        Color c2 = new Color(rgb2);
        int dr = c1.getRed() - c2.getRed();
        int dg = c1.getGreen() - c2.getGreen();
        int db = c1.getBlue() - c2.getBlue();
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }
    
    /**
     * Appends the point, stops when it lies within TARGET_EPSILON of the end point or the path
     * exceeds MAX_PATH_DISTANCE points, and otherwise finds and recurses on the next point.
     */
    private void computePath(RoadPoint roadPoint){
        if (completed){
            points.clear();
            System.err.println("This shoudn't happen.");
            return;
        }
            
        
        points.add(roadPoint);
        if (roadPoint.point.distance(endPoint) < TARGET_EPSILON){
            completed = true;
            return;
        }
        if (points.size() > MAX_PATH_DISTANCE){
            Logger.getLogger(RoadFlowIndicatorLayer.class.getName()).info(
                    "Target not found\nIn RoadFlowIndicatorLayer.computePath."
                    + "\nStopped at " + roadPoint.point);
            completed = false;
            return;
        }
        
        double distance = STEP_DISTANCE;
        double testAngle = roadPoint.angleFromPrevious;
        
        //Compute average angle to the end point, turning the shorter way:
        double angleToEnd = angleTo(roadPoint.point, endPoint);
        // Half the signed shortest turn. Example: heading 3.0 towards a target at -3.0 differs by
        // -6.0, which wraps to about 0.28, so the heading turns by about 0.14 across ±π.
        double change = Math.IEEEremainder(angleToEnd - testAngle, 2 * Math.PI) / 2;
        testAngle = testAngle + change;
        Point2D test = createNewPoint(roadPoint.point, distance, testAngle);

        double absAngleChange = ANGLE_CORRECTION_STEP;
        // Tries ever larger deflections on both sides, 0.1 radians more per round, until a pixel
        // within tolerance is found.
        while(isWithinColorThreshold(test) == false){
            test = createNewPoint(roadPoint.point, distance, 
                    testAngle + absAngleChange);
            if (isWithinColorThreshold(test))
                break;

            test = createNewPoint(roadPoint.point, distance, 
                    testAngle - absAngleChange);
            if (isWithinColorThreshold(test))
                break;

            // After a full sweep past 1 radian, the tolerance grows by 5 and the sweep restarts
            // from the straight heading.
            if (absAngleChange > ANGLE_CHANGE_THRESHOLD){
                COLOR_EPSILON += 5;
 
                absAngleChange = 0;
            }
            // From 15 in steps of 5 the tolerance passes 255 after 49 widenings; it is then reset
            // and the path stays incomplete.
            if (COLOR_EPSILON > COLOR_EPSILON_MAX){
                COLOR_EPSILON = COLOR_EPSILON_LOW;
                completed = false;
                return;
            }

            absAngleChange += ANGLE_CORRECTION_STEP;
        }
        RoadPoint next = new RoadPoint();
        next.fluff = roadPoint.fluff;
        
        next.point = test;
        next.angleFromPrevious = testAngle;
        next.rgb = roadPoint.rgb;
        
        if (COLOR_EPSILON <= COLOR_EPSILON_MAX)
            COLOR_EPSILON = COLOR_EPSILON_LOW;
        computePath(next);
    }

    
    private Point2D createNewPoint(Point2D from, double distance, 
            double angleFromPrevious){
        double x = from.getX() + Math.cos(angleFromPrevious) * distance;
        double y = from.getY() + Math.sin(angleFromPrevious) * distance;
        return new Point2D.Double(x, y);
    }
    
    /**
     * Returns a line through the road point, perpendicular to its direction,
     * extending by its fluff on each side.
     */
    public static Line2D getLineWithFluff(RoadPoint rp){
        
        // Example: heading 0 and fluff 1 at (10, 10) give a vertical line from (10, 11) to (10,
        // 9).
        double angle = rp.angleFromPrevious - Math.PI / 2;
        double deltaX = rp.fluff * Math.cos(angle);
        double deltaY = rp.fluff * Math.sin(angle);
        
        double left = rp.point.getX() - deltaX;
        double top = rp.point.getY() - deltaY;
        double right = rp.point.getX() + deltaX;
        double bottom = rp.point.getY() + deltaY;
        
        return new Line2D.Double(left, top, right, bottom);
    }
    
    /**
     * Compares against the colour of the start pixel, not the previous step, so the road must keep
     * the start colour throughout.
     */
    private boolean isWithinColorThreshold(Point2D point){
        int x =(int) point.getX();
        int y =(int) point.getY();
        // A point outside the image is off the road.
        if (x < 0 || y < 0 || x >= baseImage.getWidth() || y >= baseImage.getHeight())
            return false;
        Color c1 = getImagePixel(new Point(x, y));
        Color c2 = getImagePixel(startingPoint);
        return colorDistance(c1.getRGB(), c2.getRGB()) < COLOR_EPSILON;
    }
    
    Point2D getStartPoint(){
        return startingPoint;
    }

    Point2D getEndPoint(){
        return endPoint;
    }
    
    /**
     * Counts one pixel per point, including the start point: 120 points give 120.
     */
    double getPathLength() {
        return STEP_DISTANCE * points.size();
    }

    List<RoadPoint> getPath() {
        return points;
    }

    /**
     * Replaces the list instead of emptying it, so a list already returned by getPath keeps its
     * points.
     */
    void clear() {
        completed = false;
        points = new ArrayList<RoadPoint>();
        invalidate();
    }
    
    List<RoadPoint> points = new ArrayList<RoadPoint>();
    
    private BufferedImage baseImage = null;
    
    public RoadFlowIndicatorLayer(){
        this.setOpaque(false);
    }
    
    void setBaseImage(BufferedImage image){
        this.baseImage = image;
    }
    
    void setStartingPoint(Point p){
        startingPoint = p;
    }

    /**
     * Every call discards the previous trace and traces again from the start point.
     */
    void setEndPoint(Point target) {

        points.clear();
        if (startingPoint == null)
            Logger.getLogger(RoadFlowIndicatorLayer.class.getName()).info(
                "starting point is null\nIn RoadFlowIndicatorLayer.setEndPoint");

        endPoint = target;
        completed = false;
        RoadPoint first = new RoadPoint();
        first.point = new Point2D.Double(
                startingPoint.x, 
                startingPoint.y);
        // Needs startingPoint inside the image, since getRGB is called on it unchecked.
        first.rgb = baseImage.getRGB(startingPoint.x, startingPoint.y);
        Point2D last = new Point2D.Double(
                target.x, 
                target.y);
        first.angleFromPrevious = angleTo(first.point, last);
        first.fluff = 1.0;
        computePath(first);
        
    }

    boolean isPathComplete() {
        return completed;
    }

    void fluffPath() {
    }
    
    Color getImagePixel(Point point){
        int rgb = baseImage.getRGB(point.x, point.y);
        return new Color(rgb);
    }
    
    /**
     * Blue marks a path that reached its target, red an incomplete one; each point is drawn as a
     * short line across its heading.
     */
    @Override
    protected void paintComponent(Graphics g) {
        if (completed)
            g.setColor(Color.blue);
        else
            g.setColor(Color.red);
        for (RoadPoint p : points){
            Line2D result = getLineWithFluff(p);
            g.drawLine(
                (int)result.getX1(), 
                (int)result.getY1(),
                (int)result.getX2(),
                (int)result.getY2());
        }
    }
    
}
