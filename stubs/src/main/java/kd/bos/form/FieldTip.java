// Stand-in for the Kingdee Cosmic BOS platform: a tip shown on a field, passed or not.
package kd.bos.form;

public class FieldTip {
    public enum FieldTipsLevel {
        Error
    }

    public enum FieldTipsTypes {
        others
    }

    private final FieldTipsLevel level;

    private final String fieldKey;

    private final String msg;

    private boolean success;

    public FieldTip(FieldTipsLevel level, FieldTipsTypes type, String fieldKey, String msg) {
        this.level = level;
        this.fieldKey = fieldKey;
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "fieldtip " + fieldKey + (success ? " passed" : " " + level + " " + msg);
    }
}
