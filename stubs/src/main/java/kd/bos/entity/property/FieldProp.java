// Stand-in for the Kingdee Cosmic BOS platform: a field of a form, known by its key.
package kd.bos.entity.property;

public class FieldProp {
    private final String name;

    public FieldProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
