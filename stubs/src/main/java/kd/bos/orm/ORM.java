// Stand-in for the Kingdee Cosmic BOS platform: the in-memory store of records by entity name, and its running ids.
package kd.bos.orm;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class ORM {
    private static final Map<String, Map<String, DynamicObject>> STORE = new ConcurrentHashMap<>();

    private static final AtomicLong IDS = new AtomicLong(100000L);

    public static ORM create() {
        return new ORM();
    }

    public DynamicObject newDynamicObject(DynamicObjectType type) {
        return new DynamicObject(type);
    }

    public DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(new DynamicObjectType(entity));
    }

    public long genLongId(String type) {
        return IDS.incrementAndGet();
    }

    public int count(String algoKey, String entity, QFilter[] filters) {
        return find(entity, filters).size();
    }

    /**
     * Filters an in-memory map and returns copies, where the platform's ORM queries the database.
     */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        return STORE.getOrDefault(entity, Map.of()).values().stream()
                .filter(record -> QFilter.test(filters, record))
                .map(DynamicObject::copy).collect(Collectors.toList());
    }

    public static void store(DynamicObject record) {
        record.assignIds(IDS::incrementAndGet);
        STORE.computeIfAbsent(record.getDataEntityType().getName(), name -> new ConcurrentHashMap<>())
                .put(record.getPkValue().toString(), record.copy());
    }
}
