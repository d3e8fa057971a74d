// Stand-in for the Kingdee Cosmic BOS platform: one poll of a progress bar.
package kd.bos.form.control.events;

public class ProgressEvent {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
