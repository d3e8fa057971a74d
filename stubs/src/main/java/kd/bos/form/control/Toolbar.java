// Stand-in for the Kingdee Cosmic BOS platform: a toolbar that passes its item clicks on.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Toolbar extends Control {
    private final List<AbstractFormPlugin> listeners = new ArrayList<>();

    public void addItemClickListener(AbstractFormPlugin listener) {
        listeners.add(listener);
    }

    public boolean clickItem(String itemKey) {
        for (AbstractFormPlugin listener : listeners) {
            BeforeItemClickEvent before = new BeforeItemClickEvent(itemKey);
            listener.beforeItemClick(before);
            if (before.isCancel()) {
                return false;
            }
            listener.itemClick(new ItemClickEvent(itemKey));
        }
        return true;
    }
}
