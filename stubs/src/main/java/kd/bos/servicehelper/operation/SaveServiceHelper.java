// Stand-in for the Kingdee Cosmic BOS platform: writes records into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class SaveServiceHelper {
    public static void save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            ORM.store(record);
        }
    }

    public static void update(DynamicObject[] records) {
        save(records);
    }

    public static void update(DynamicObject record) {
        ORM.store(record);
    }
}
