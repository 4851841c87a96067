package dorbevio;

/**
 * A listener for changes to the adjacency list
 */
public interface AdjacencyListChangeListener {
    /**
     * index is the position of the changed edge in AdjacencyList.edges.
     */
    void edgeAtIndexChanged(int index);
}
