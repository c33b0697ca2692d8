/*
 * Holds one object fixed at construction and hands it back via getValue.
 */
package unnamed;

public final class ValueHolder {
    private Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return this.value;
    }
}
