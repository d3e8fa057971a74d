// Stand-in for the Kingdee Cosmic BOS platform: a child form that closed, with its action id and returned data.
package kd.bos.form.events;

public class ClosedCallBackEvent {
    private final String actionId;

    private final Object returnData;

    public ClosedCallBackEvent(String actionId, Object returnData) {
        this.actionId = actionId;
        this.returnData = returnData;
    }

    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }
}
