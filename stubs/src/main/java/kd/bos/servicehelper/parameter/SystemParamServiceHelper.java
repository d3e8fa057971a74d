// Stand-in for the Kingdee Cosmic BOS platform: the public system parameters, none of which are set.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

public class SystemParamServiceHelper {
    public static Map<String, Object> loadPublicParametersFromCache() {
        // Always empty here, unlike the platform, which returns the configured public parameters.
        return new HashMap<>();
    }
}
