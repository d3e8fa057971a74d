// Stand-in for the Kingdee Cosmic BOS platform: queries rows that hold only the selected fields, in the order selected.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Copies each listed field by trimmed name from matching stored records; queryOne returns first
 * row or null.
 */
public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : ORM.find(entity, filters)) {
            DynamicObject row = new DynamicObject(record.getDataEntityType());
            for (String field : fields.split(",")) {
                row.set(field.trim(), record.get(field.trim()));
            }
            rows.add(row);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
