// Stand-in for the Kingdee Cosmic BOS platform: a label, whose text the view shows.
package kd.bos.form.control;

public class Label extends Control {
    public void setText(String text) {
        view.record(getKey() + " text " + text);
    }
}
