/*
 * Stacks a map image and three overlays in a layered pane: the image label at layer 0, then
 * annotations, a transparent rectangle and road-flow indicators above it. setImage sizes the label
 * to the image and passes that size to the annotation and indicator layers and to the pane's
 * preferred size.
 */
package dorbevio;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

/**
 * Panel containing the image of map and layers of annotations.
 */
public class MapAnnotatedImageLabel extends JLayeredPane {
    AnnotationPanel annotationPanel;
    TransparentRectangle transparentRectangle;
    RoadFlowIndicatorLayer roadFlowIndicatorLayer;
    private JLabel label;

	public MapAnnotatedImageLabel() {
		initComponents();
        transparentRectangle = new TransparentRectangle();
        // The label is still 0x0 at this point, so the annotation panel only gets its real size
        // when setImage runs.
        annotationPanel = new AnnotationPanel(label.getSize());
        roadFlowIndicatorLayer = new RoadFlowIndicatorLayer();
		setLayer(label, 0);
		add(annotationPanel);
		setLayer(annotationPanel, 1);
		add(transparentRectangle);
		setLayer(transparentRectangle, 2);
		add(roadFlowIndicatorLayer);
		setLayer(roadFlowIndicatorLayer, 3);
	}

	void setImage(BufferedImage image) {
		ImageIcon icon = new ImageIcon(image);
		label.setIcon(icon);
		label.setBounds(0, 0, icon.getIconWidth(), icon.getIconHeight());
        annotationPanel.setSize(label.getSize());
        roadFlowIndicatorLayer.setBaseImage(image);
        roadFlowIndicatorLayer.setSize(label.getSize());
        setPreferredSize(label.getSize());
	}

	void setPointHint(Point scaleClick) {
		JLabel label = new JLabel("x");
        label.setToolTipText(scaleClick.toString());
        annotationPanel.add(label);
        // The marker's top-left corner sits at the click point in a 20x20 box; validate lays out
        // the newly added label.
        label.setBounds(scaleClick.x, scaleClick.y, 20, 20);
		annotationPanel.validate();
	}

	private void initComponents() {
		label = new JLabel();
		add(label);
		label.setBounds(0, 0, 0, 0);
	}
}
