// Stand-in for the Kingdee Cosmic BOS platform: the plugin and callback id that hear a confirm answered.
package kd.bos.form;

import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class ConfirmCallBackListener {
    private final String callBackId;

    private final AbstractFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId, AbstractFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public void answered(MessageBoxResult result) {
        plugin.confirmCallBack(new MessageBoxClosedEvent(callBackId, result));
    }
}
