// Stand-in for the Kingdee Cosmic BOS platform: the variables handed to an operation.
package kd.bos.entity.operate;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {
    private final Map<String, String> variables = new HashMap<>();

    public void setVariableValue(String key, String value) {
        variables.put(key, value);
    }

    @Override
    public String toString() {
        return variables.toString();
    }
}
