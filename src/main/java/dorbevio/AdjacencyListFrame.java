package dorbevio;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/**
 * Window with the adjacency list as an editable table, one row per edge.
 */
public class AdjacencyListFrame extends JFrame {

    public AdjacencyListFrame(AdjacencyList adjacencyList) {
        super("Adjacency list");
        // Closing this window leaves the program running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JTable table = new JTable(new AdjacencyListTableModel(adjacencyList));
        getContentPane().add(new JScrollPane(table));
        pack();
    }
}
