/*
 * Mutable pair of a value and an int index, both held in public fields.
 */
package unnamed;

public class IndexedValue<T> {

    public T value;
    public int index;

    public IndexedValue(int index, T value) {
        this.index = index;
        this.value = value;
    }
}
