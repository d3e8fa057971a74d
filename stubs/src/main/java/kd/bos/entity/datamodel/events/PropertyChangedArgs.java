// Stand-in for the Kingdee Cosmic BOS platform: a field's value changed by the user.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.FieldProp;

public class PropertyChangedArgs {
    private final FieldProp property;

    private final ChangeData[] changeSet;

    public PropertyChangedArgs(String key, Object newValue) {
        this.property = new FieldProp(key);
        this.changeSet = new ChangeData[] {new ChangeData(newValue)};
    }

    public FieldProp getProperty() {
        return property;
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }
}
