// Stand-in for the Kingdee Cosmic BOS platform: a basedata field, whose F7 listener the view records.
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {
    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        view.record(getKey() + " F7 listener");
    }
}
