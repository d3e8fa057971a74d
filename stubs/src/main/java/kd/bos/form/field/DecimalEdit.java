// Stand-in for the Kingdee Cosmic BOS platform: a decimal field, which can be made must-input.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class DecimalEdit extends Control {
    public void setMustInput(boolean mustInput) {
        view.record(getKey() + " mustinput " + mustInput);
    }
}
