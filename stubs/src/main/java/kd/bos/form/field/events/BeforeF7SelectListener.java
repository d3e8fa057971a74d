// Stand-in for the Kingdee Cosmic BOS platform: hears a basedata field's F7 open.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}
