/*
 * Checks single rules of the model and tracing code directly, with no window: node ids and names
 * in the adjacency list, how the exporter writes one-way and two-way edges, how the scale averages
 * both axes, and whether path tracing follows a drawn road. Each test builds its own data, so they
 * share no state.
 */
package dorbevio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules under the jobs: node ids, the export of one-way edges, the scale and the path tracing.
 */
class RulesTest {
    @TempDir
    File dir;

    @Test
    void nodeIdsFollowHighestAndNamesAreUnique() {
        AdjacencyList list = new AdjacencyList();
        Node a = list.putNode("A", new Point(1, 1));
        Node b = list.putNode("B", new Point(2, 2));
        // Raising B's id to 3 makes the next id 4, so ids follow the highest present rather than
        // the node count.
        b.id = 3;
        assertEquals(0, a.id);
        assertEquals(4, list.putNode("C", new Point(3, 3)).id);
        // Reusing a name returns the existing node with its first point and adds no node.
        assertSame(a, list.putNode("A", new Point(9, 9)));
        assertEquals(new Point(1, 1), a.point);
        assertEquals(3, list.nodes.size());
    }

    @Test
    void exportWritesOneWayEdgeOnce() throws Exception {
        ProjectData project = new ProjectData("Town");
        // 10 pixels map to 20 world units on both axes, so one pixel is 2 world units.
        project.mapScale.setScaling(new Rectangle2D.Double(0, 0, 10, 10), new Rectangle2D.Double(0, 0, 20, 20));
        AdjacencyList list = project.adjacencyList;
        Node a = list.putNode("A", new Point(0, 0));
        Node b = list.putNode("B", new Point(5, 0));
        // The one-way edge A to B of 12.345 is written once as 24.69; the two-way edge of length 1
        // is written both ways as 2.00, three directed edges in all.
        list.putEdge(a, b, 12.345, new ArrayList<>(), false).comment = "Ring";
        list.putEdge(b, a, 1, new ArrayList<>(), true);
        File file = new File(dir, "town.txt");
        AdjacencyListExporter.export(file, project);
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals("# Directional edges: 3", lines.get(1));
        // The edge lines follow seven header and vertex lines: the one-way edge first, then the
        // two-way edge B to A and its reverse.
        assertEquals(List.of("0 1 24.69 [Ring]", "1 0 2.00 []", "0 1 2.00 []"), lines.subList(7, 10));
    }

    @Test
    void worldLengthAveragesBothAxes() {
        // x gives 500 world over 50 pixels = 10, y gives 500 over 100 = 5, and their mean of 7.5
        // times 10 pixels is 75.
        MapScale scale = new MapScale(-1, -1, 1, 1).setScaling(new Rectangle2D.Double(10, 20, 50, 100),
                new Rectangle2D.Double(1000, 2000, 500, 500));
        assertEquals(75, scale.getWorldLength(10), 1e-9);
    }

    @Test
    void pathFollowsRoadAroundCorner() {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Background fill; the gray roads are a band at y 97 to 103 from x 20 to 153 that turns
        // down at x 147 to 153 as far as y 186.
        g.setColor(new Color(0xcfe8c0));
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.gray);
        g.fillRect(20, 97, 134, 7);
        g.fillRect(147, 97, 7, 90);
        g.setStroke(new BasicStroke(7));
        g.draw(new QuadCurve2D.Double(10, 60, 80, 20, 150, 60)); // a road over a rise
        g.dispose();
        RoadFlowIndicatorLayer layer = new RoadFlowIndicatorLayer();
        layer.setBaseImage(image);
        // The start lies on the horizontal road and the end on the vertical one, below the corner.
        layer.setStartingPoint(new Point(30, 100));
        layer.setEndPoint(new Point(150, 170));
        assertTrue(layer.isPathComplete());
        // Along the road it is 190 long; straight to the pointer, 139.
        assertTrue(layer.getPathLength() > 170, () -> "length " + layer.getPathLength());
        // Westward over the rise the heading and the way to the end lie either side of a half turn.
        layer.setStartingPoint(new Point(145, 57));
        // Both points lie on the curve's ends, the start near its east end and the end near its
        // west end.
        layer.setEndPoint(new Point(15, 57));
        assertTrue(layer.isPathComplete());
    }
}
