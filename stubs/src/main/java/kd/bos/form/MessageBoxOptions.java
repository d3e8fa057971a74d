// Stand-in for the Kingdee Cosmic BOS platform: the buttons of a confirm.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel
}
