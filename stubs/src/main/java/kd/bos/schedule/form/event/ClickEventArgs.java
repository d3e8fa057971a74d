// Stand-in for the Kingdee Cosmic BOS platform: a click on a finished task.
package kd.bos.schedule.form.event;

public class ClickEventArgs {
}
