// Stand-in for the Kingdee Cosmic BOS platform: an operation of a form, known by its key.
package kd.bos.form.operate;

public class FormOperate {
    private final String operateKey;

    public FormOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    @Override
    public String toString() {
        return operateKey;
    }
}
