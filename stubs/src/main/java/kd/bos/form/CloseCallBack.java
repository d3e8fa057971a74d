// Stand-in for the Kingdee Cosmic BOS platform: the plugin and action that hear a child form close.
package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class CloseCallBack {
    private final AbstractFormPlugin plugin;

    private final String actionId;

    public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public void closed(Object returnData) {
        plugin.closedCallBack(new ClosedCallBackEvent(actionId, returnData));
    }

    @Override
    public String toString() {
        return actionId;
    }
}
