// Stand-in for the Kingdee Cosmic BOS platform: the submit operation, with its option.
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

public class Submit extends FormOperate {
    private final OperateOption option = new OperateOption();

    public Submit() {
        super("submit");
    }

    public OperateOption getOption() {
        return option;
    }

    @Override
    public String toString() {
        return super.toString() + " " + option;
    }
}
