/*
 * Pairs an integer id with a string value; the no-argument constructor leaves id at -1 and value
 * null.
 */
package unnamed;

public class ParsedEntry {
    private int id;
    private String value;

    public ParsedEntry() {
        this.id = -1;
    }

    public ParsedEntry(int id, String value) {
        this.id = -1;
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return this.id;
    }
}
