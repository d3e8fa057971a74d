// Stand-in for the Kingdee Cosmic BOS platform: the Yunzhijia chat; the chat it is asked to open is kept on the view.
package kd.bos.form.plugin;

import java.util.Map;

public class YzjContextMenuClickPlugin extends AbstractFormPlugin {
    public void yzjInterface(String name, Map<String, Object> data) {
        getView().record("yzj " + name + " " + data);
    }
}
