// Stand-in for the Kingdee Cosmic BOS platform: a filter of conditions joined by and, tested on the in-memory records.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {
    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(QFilter filter) {
        conditions.addAll(filter.conditions);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[] {property, cp, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public static boolean test(QFilter[] filters, DynamicObject record) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter.conditions.stream()
                .allMatch(c -> values(record, (String) c[0]).anyMatch(value -> matches(value, (String) c[1], c[2]))));
    }

    private static Stream<Object> values(Object node, String path) {
        if (node instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) node).stream().flatMap(row -> values(row, path));
        }
        if (path == null || !(node instanceof DynamicObject)) {
            return Stream.of(path == null ? node : null);
        }
        String[] parts = path.split("\\.", 2);
        return values(((DynamicObject) node).get(parts[0]), parts.length > 1 ? parts[1] : null);
    }

    /**
     * Any comparison other than "in" is tested here as equality of the two values' string forms,
     * unlike the platform's QFilter, where operators such as ">", "<" and "like" compare as named.
     */
    private static boolean matches(Object actual, String cp, Object value) {
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            return values.stream().anyMatch(one -> matches(actual, "=", one));
        }
        Object field = actual instanceof DynamicObject ? ((DynamicObject) actual).getPkValue() : actual;
        if (value == null) {
            return field == null || "".equals(field);
        }
        return field != null && field.toString().equals(value.toString());
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Object[] c : conditions) {
            text.append(text.length() == 0 ? "" : " and ").append(c[0]).append(' ').append(c[1]).append(' ')
                    .append(c[2] instanceof Object[] ? Arrays.toString((Object[]) c[2]) : c[2]);
        }
        return text.toString();
    }
}
