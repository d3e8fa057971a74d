// Stand-in for the Kingdee Cosmic BOS platform: code rule numbers, a running number per entity.
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {
    private static final Map<String, Integer> NUMBERS = new ConcurrentHashMap<>();

    public static String getNumber(String entity, DynamicObject record, String orgId) {
        return String.format("%s-%05d", entity.toUpperCase(), NUMBERS.merge(entity, 1, Integer::sum));
    }
}
