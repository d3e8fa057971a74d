// Stand-in for the Kingdee Cosmic BOS platform: where a form opens.
package kd.bos.form;

public enum ShowType {
    NewBrowserPage, Modal
}
