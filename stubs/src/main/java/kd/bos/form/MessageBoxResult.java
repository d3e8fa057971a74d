// Stand-in for the Kingdee Cosmic BOS platform: the answers to a confirm.
package kd.bos.form;

public enum MessageBoxResult {
    /**
     * This stub has only Yes and Cancel; the platform's enum also has No.
     */
    Yes(6), Cancel(2);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
