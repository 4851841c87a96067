/*
 * Converts between map pixels and world coordinates by storing the world coordinates at the
 * image's corners (top, left, bottom, right) and the pixel size of the image they span. Scaling
 * comes either from four explicit bounds or from a measured map rectangle paired with its world
 * rectangle. getCoordinate and getWorldLength both derive per-pixel factors from the bounds and
 * sourceDimension, so the dimension must be set first.
 */
package dorbevio;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

class MapScale implements Serializable {

    private double top;
    private double left;
    private double bottom;
    private double right;
    
    private Dimension sourceDimension;
    
    MapScale(double top, double left, double bottom, double right){
        setScaling(top, left, bottom, right);
    }
    
    MapScale setScaling(double top, double left, double bottom, double right){
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        return this;
    }
    
    /**
     * Example: map rectangle (100, 50, 200, 100) and world rectangle (10, 20, 40, 30) give top 5,
     * left -10, bottom 35, right 30 with a 200 by 100 source, so pixel (100, 50) maps back to (10,
     * 20).
     */
    MapScale setScaling(Rectangle2D mapCoords, Rectangle2D worldCoords){
        this.setSourceDimension(new Dimension(
                (int)mapCoords.getWidth(), 
                (int)mapCoords.getHeight()));
        // The world coordinates of pixel (0, 0), so that getCoordinate can add them.
        top = worldCoords.getY() - mapCoords.getY() * worldCoords.getHeight() / mapCoords.getHeight();
        left = worldCoords.getX() - mapCoords.getX() * worldCoords.getWidth() / mapCoords.getWidth();
        bottom = worldCoords.getHeight() + top;
        right = worldCoords.getWidth() + left;
        return this;
    }
    
    MapScale setSourceDimension(Dimension d){
        sourceDimension = d;
        return this;
    }
    
    /**
     * Returns null until a source dimension is set; otherwise each axis is scaled linearly from
     * the pixel origin.
     */
    public Point2D getCoordinate(Point2D mapPoint){
        if (sourceDimension == null) return null;
        
        double xPerPixel = (this.right - this.left) / sourceDimension.width;
        double yPerPixel = (this.bottom - this.top) / sourceDimension.height;

        return new Point2D.Double(
                left + mapPoint.getX() * xPerPixel,
                top + mapPoint.getY() * yPerPixel);
    }

    /**
     * Expects sourceDimension to be set. Example: per-pixel factors 0.2 and 0.3 average to 0.25,
     * so 10 pixels give 2.5 world units.
     */
    public double getWorldLength(double mapLength) {
        double xPerPixel = (this.right - this.left) / sourceDimension.width;
        double yPerPixel = (this.bottom - this.top) / sourceDimension.height;
        //Filter out anostropics:
        double avgScaling = (xPerPixel + yPerPixel) / 2;
        return avgScaling * mapLength;
    }

}
