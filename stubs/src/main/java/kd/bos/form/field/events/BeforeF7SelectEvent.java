// Stand-in for the Kingdee Cosmic BOS platform: the opening of a basedata field's F7.
package kd.bos.form.field.events;

public class BeforeF7SelectEvent {
}
