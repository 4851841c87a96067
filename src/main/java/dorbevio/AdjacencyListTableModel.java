/*
 * Shows the adjacency list's edges as an editable table, one row per edge in list order. The nine
 * columns are each end node's name and coordinates, then the edge's comment, length and direction
 * flag. Reads and writes go straight to the Edge and Node objects. A node shared by several edges
 * therefore shows a renamed or moved value in every row that uses it. After each write the list
 * fires edgeAtIndexChanged with the row index so that listeners can redraw.
 */
package dorbevio;

import javax.swing.table.AbstractTableModel;

public class AdjacencyListTableModel extends AbstractTableModel {

    private final AdjacencyList adjacencyList;
    /**
     * This order must match the case numbers in getValueAt, setValueAt and getColumnClass.
     */
    private final String[] heading = {"Node 1", "X1", "Y1", "Node 2", "X2", "Y2", "Edge", "Enge length", "Bidirectional"};

    public AdjacencyListTableModel(AdjacencyList data) {
        adjacencyList = data;
    }

    @Override
    public int getRowCount() {
        // Read live from the list on each call, so rows follow appended edges once the table is
        // told to refresh.
        return adjacencyList.edges.size();
    }

    @Override
    public String getColumnName(int colIndex) {
        return heading[colIndex];
    }

    @Override
    public int getColumnCount() {
        return heading.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Column 6 returns the raw comment field, and any column outside 0 to 8 falls through to
        // null.
        switch (columnIndex) {
            case 0:
                return adjacencyList.edges.get(rowIndex).node1.name;
            case 1:
                return adjacencyList.edges.get(rowIndex).node1.point.getX();
            case 2:
                return adjacencyList.edges.get(rowIndex).node1.point.getY();
            case 3:
                return adjacencyList.edges.get(rowIndex).node2.name;
            case 4:
                return adjacencyList.edges.get(rowIndex).node2.point.getX();
            case 5:
                return adjacencyList.edges.get(rowIndex).node2.point.getY();
            case 6:
                return adjacencyList.edges.get(rowIndex).comment;
            case 7:
                return adjacencyList.edges.get(rowIndex).length;
            case 8:
                return adjacencyList.edges.get(rowIndex).bidirectional;
        }
        return null;
    }

    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                // The name columns take any value through toString. The numeric columns cast, so
                // their editors must supply a Double, as getColumnClass declares, and column 8
                // must supply a Boolean.
                adjacencyList.edges.get(rowIndex).node1.name = aValue.toString();
                break;
            case 1:
                Double x1 = (Double)aValue;
                // The other coordinate is read back first so that it is kept: editing X to 7 on
                // the point (3, 4) gives (7, 4).
                adjacencyList.edges.get(rowIndex).node1.point.setLocation(x1, adjacencyList.edges.get(rowIndex).node1.point.getY());
                break;
            case 2:
                Double y1 = (Double)aValue;
                adjacencyList.edges.get(rowIndex).node1.point.setLocation(adjacencyList.edges.get(rowIndex).node1.point.getX(), y1);
                break;
            case 3:
                adjacencyList.edges.get(rowIndex).node2.name = aValue.toString();
                break;
            case 4:
                Double x2 = (Double)aValue;
                adjacencyList.edges.get(rowIndex).node2.point.setLocation(x2, adjacencyList.edges.get(rowIndex).node2.point.getY());
                break;
            case 5:
                Double y2 = (Double)aValue;
                adjacencyList.edges.get(rowIndex).node2.point.setLocation(adjacencyList.edges.get(rowIndex).node2.point.getX(), y2);
                break;
            case 6:                
                adjacencyList.edges.get(rowIndex).comment = aValue.toString();
                break;
            case 7:
                Double length = (Double)aValue;
                adjacencyList.edges.get(rowIndex).length = length;
                break;
            case 8:
                Boolean bidi = (Boolean)aValue;
                adjacencyList.edges.get(rowIndex).bidirectional = bidi;
                break;

        }
        // This fires for every call, including a column outside 0 to 8 that changed nothing.
        adjacencyList.fireEdgeAtIndexChanged(rowIndex);
    }

    
    /**
     * JTable picks renderers and editors from these classes, for example a checkbox for the
     * Boolean column 8.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return Double.class;
            case 2:
                return Double.class;
            case 3:
                return String.class;
            case 4:
                return Double.class;
            case 5:
                return Double.class;
            case 6:
                return String.class;
            case 7:
                return Double.class;
            case 8:
                return Boolean.class;
        }
        return null;
    }

    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is editable, including the node names, and those edits rename the node for
        // all edges that share it.
        return true;
    }
    
}
