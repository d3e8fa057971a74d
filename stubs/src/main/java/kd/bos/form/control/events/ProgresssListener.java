// Stand-in for the Kingdee Cosmic BOS platform: hears the polls of a progress bar.
package kd.bos.form.control.events;

public interface ProgresssListener {
    void onProgress(ProgressEvent e);
}
