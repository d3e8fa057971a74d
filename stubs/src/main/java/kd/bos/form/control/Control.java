// Stand-in for the Kingdee Cosmic BOS platform: a control of a form, known by its key; a button passes its clicks on.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;

public class Control {
    private String key;

    protected FormView view;

    private final List<AbstractFormPlugin> clickListeners = new ArrayList<>();

    public void bind(String key, FormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(AbstractFormPlugin listener) {
        clickListeners.add(listener);
    }

    public void click() {
        clickListeners.forEach(listener -> listener.click(new EventObject(this)));
    }
}
