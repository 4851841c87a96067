package dorbevio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Export to plain text format
 * 
 * Metadata is also exported
 */
public class AdjacencyListExporter {


    /**
     * Export to plain text format
     * 
     * @param fileHandle the file to write to
     * 
     * @param data the data to save (needs to have "mapScale" set)
     * @throws FileNotFoundException if the file cannot be opened for writing
     */
    public static void export(File fileHandle, ProjectData data)
            throws FileNotFoundException {
        try (PrintWriter pwOut = new PrintWriter(fileHandle)) {
            String PRE = "#";

            // Print metadata
            pwOut.println(PRE + " Name: " + data.name);

            // Print number of edges
            int n = 0;
            // Counts output lines, since a bidirectional edge is written twice. Three edges with
            // one bidirectional give 4.
            for (Edge edge : data.adjacencyList.edges) {
                if (edge.bidirectional) {
                    n += 2;
                } else {
                    n += 1;
                }
            }
            pwOut.println(PRE + " Directional edges: " + n);

            pwOut.println(PRE + " M indicates Meta data");
            pwOut.println(PRE + " Vertex ID:Name");
            String META = "M";
            for (Node node : data.adjacencyList.nodes) {
                pwOut.println(META + " " + node.id + " " + node.name);
            }

            // Print adjacency list
            pwOut.println(PRE + " VertexID VertexID Length [Description]");
            // World length of one map unit; every edge length is multiplied by it, so mapScale
            // must be set.
            double scale = data.mapScale.getWorldLength(1.0);
            for (Edge edge : data.adjacencyList.edges) {
                writeEdge(pwOut, edge, scale);
            }
        }
    }

    private static void writeEdge(PrintWriter pwOut, Edge edge, double scale) {
        // Length 12.345 with scale 2 prints "24.69" in every locale; an empty comment prints "[]".
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        pwOut.println(edge.node1.id + " " + edge.node2.id + " " + df.format(edge.length * scale) + " [" +
                edge.getComment() + "]");
        // The reverse line keeps the edge count printed in the header correct.
        if (edge.bidirectional) {
            pwOut.println(edge.node2.id + " " + edge.node1.id + " " + df.format(edge.length * scale) + " [" +
                    edge.getComment() + "]");
        }
    }
}
