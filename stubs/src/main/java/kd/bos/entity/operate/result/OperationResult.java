// Stand-in for the Kingdee Cosmic BOS platform: the result of an operation: its bills, successes and errors.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private int billCount;

    private boolean showMessage;

    private final List<Object> successPkIds = new ArrayList<>();

    private List<OperateErrorInfo> allErrorInfo = new ArrayList<>();

    private boolean success;

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public void addSuccessPkId(Object pk) {
        successPkIds.add(pk);
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public void setAllErrorInfo(List<OperateErrorInfo> allErrorInfo) {
        this.allErrorInfo = allErrorInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "success " + success + " of " + billCount + " bills " + successPkIds
                + (showMessage ? " errors " + allErrorInfo : "");
    }
}
