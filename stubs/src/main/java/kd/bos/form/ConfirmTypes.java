// Stand-in for the Kingdee Cosmic BOS platform: the kinds of confirm.
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
