/*
 * Draws a node as an icon label centred on the node's map position, keeping the node so click
 * handlers can recover it.
 */
package dorbevio;

import javax.swing.JLabel;

public class NodeLabel extends JLabel {
    private Node node;

    public NodeLabel(Node node) {
        this.node = node;
        this.setOpaque(false);
        this.setIcon(Main.NODE_ICON);
        int iconWidth = Main.NODE_ICON.getIconWidth();
        int iconHeight = Main.NODE_ICON.getIconHeight();
        this.setToolTipText(node.toString());
        int x = (int) node.point.getX() - iconWidth / 2;
        // Example: a 16 by 16 icon at point (5, 20) gives x -3, clamped to 0, and y 12.
        if (x < 0)
            x = 0;
        int y = (int) node.point.getY() - iconHeight / 2;
        if (y < 0)
            y = 0;

        this.setLocation(x, y);
        this.setSize(iconWidth, iconHeight);
    }
    
    /**
     * Swaps the node without moving the label or changing its tooltip.
     */
    void setNode(Node newNode) {
        node = newNode;
    }

    Node getNode() {
        return node;
    }
}
