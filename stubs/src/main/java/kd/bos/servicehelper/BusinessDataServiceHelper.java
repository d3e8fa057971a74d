// Stand-in for the Kingdee Cosmic BOS platform: loads records from the in-memory store as copies.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Ignores the fields argument and returns whole in-memory records, where the platform loads only
 * the named fields.
 */
public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(Object pk, String entity) {
        return loadSingle(entity, "id", new QFilter("id", "=", pk).toArray());
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        return ORM.find(entity, filters).stream().findFirst().orElse(null);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return ORM.find(entity, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return load(type.getName(), "id", new QFilter("id", "in", Arrays.asList(pks)).toArray());
    }

    public static DynamicObject newDynamicObject(String entity) {
        return ORM.create().newDynamicObject(entity);
    }
}
