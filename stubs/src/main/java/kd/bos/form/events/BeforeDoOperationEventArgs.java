// Stand-in for the Kingdee Cosmic BOS platform: an operation about to run, its operate as source.
package kd.bos.form.events;

public class BeforeDoOperationEventArgs {
    private final Object source;

    private boolean cancel;

    public BeforeDoOperationEventArgs(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
