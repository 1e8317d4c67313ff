/*
 * Groups SectionItem entries under an integer id, keeping the array as passed.
 */
package unnamed;

public class Section {

    public int id;
    public SectionItem[] items;

    public Section(int in, SectionItem[] si) {
        super();
        id = in;
        items = si;
    }
}
