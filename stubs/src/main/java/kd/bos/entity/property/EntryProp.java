// Stand-in for the Kingdee Cosmic BOS platform: an entry field, whose rows are records of their own type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends FieldProp {
    public EntryProp(String name) {
        super(name);
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return new DynamicObjectType(getName());
    }
}
