// Stand-in for the Kingdee Cosmic BOS platform: the locks on bills, held by entity, operation and pk.
package kd.bos.form.operate;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MutexHelper {
    private static final Set<String> LOCKS = ConcurrentHashMap.newKeySet();

    public static void require(String entity, String operation, String pk) {
        LOCKS.add(entity + "/" + operation + "/" + pk);
    }

    public static boolean isLocked(String entity, String operation, String pk) {
        return LOCKS.contains(entity + "/" + operation + "/" + pk);
    }

    public static boolean release(String entity, String operation, String pk) {
        return LOCKS.remove(entity + "/" + operation + "/" + pk);
    }
}
