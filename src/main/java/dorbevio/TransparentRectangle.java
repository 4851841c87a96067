package dorbevio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Translucent rectangle from the first calibration click to the mouse. Its bounds are the
 * rectangle itself; it has no mouse listeners, so clicks pass on to the map below.
 */
class TransparentRectangle extends JPanel {
    private Point anchor;

    TransparentRectangle() {
        setOpaque(false);
        setVisible(false);
    }

    void showRectangle(Point start) {
        anchor = start;
        setBounds(start.x, start.y, 0, 0);
        setVisible(true);
    }

    void mouseEvent(MouseEvent evt) {
        Point p = evt.getPoint();
        setBounds(Math.min(anchor.x, p.x), Math.min(anchor.y, p.y),
                Math.abs(p.x - anchor.x), Math.abs(p.y - anchor.y));
    }

    void hideRectangle() {
        setVisible(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(new Color(0, 0, 255, 60));
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.blue);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
}
