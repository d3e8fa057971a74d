// Stand-in for the Kingdee Cosmic BOS platform: one error of an operation.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
    private String message;

    private String entityKey;

    private String errorCode;

    private String errorLevel;

    private Object pkValue;

    private String title;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return errorLevel + " " + errorCode + " " + entityKey + " " + pkValue + " " + title + ": " + message;
    }
}
