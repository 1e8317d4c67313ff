/*
 * Holds an id, minimum and maximum counts and NodeLink options, each stored as passed without
 * checks.
 */
package unnamed;

public class SectionItem {

    public int id;
    public int minCount;
    public int maxCount;
    public NodeLink[] options;

    public SectionItem(int id, int min, int max, NodeLink[] opt) {
        super();
        this.id = id;
        minCount = min;
        maxCount = max;
        options = opt;
    }
}
