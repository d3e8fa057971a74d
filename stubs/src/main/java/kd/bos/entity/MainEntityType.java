// Stand-in for the Kingdee Cosmic BOS platform: an entity's type with its entries, read from its layout.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends DynamicObjectType {
    private final Map<String, Object> properties = new HashMap<>();

    public MainEntityType(String name, String entry) {
        super(name);
        if (entry != null) {
            properties.put(entry, new EntryProp(entry));
        }
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
