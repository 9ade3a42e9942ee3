/*
 * Mutable record of four public fields, each set by the constructor.
 */
package comparator;

public final class Record {
    public String detail;
    public String id;
    public Kind kind;
    public String label;
    /**
     * Empty nested type whose single shared instance below holds no state.
     */
    public static final class Placeholder {
    }
    public static final Placeholder placeholder = new Placeholder();

    public Record(String id, String label, String detail, Kind kind) {
        this.id = id;
        this.label = label;
        this.detail = detail;
        this.kind = kind;
    }
}
