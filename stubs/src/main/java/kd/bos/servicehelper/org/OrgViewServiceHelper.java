// Stand-in for the Kingdee Cosmic BOS platform: each user's openId, from its bos_user record.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgViewServiceHelper {
    public static List<String> getOpenIdByUserId(List<Long> userIds) {
        List<String> openIds = new ArrayList<>();
        for (Long userId : userIds) {
            DynamicObject user = BusinessDataServiceHelper.loadSingle(userId, "bos_user");
            openIds.add(user == null || user.getString("openid") == null ? "" : user.getString("openid"));
        }
        return openIds;
    }
}
