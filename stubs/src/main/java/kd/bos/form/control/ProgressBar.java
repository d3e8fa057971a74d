// Stand-in for the Kingdee Cosmic BOS platform: a progress bar that polls its listeners while it is started.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

public class ProgressBar extends Control {
    private final List<ProgresssListener> listeners = new ArrayList<>();

    private boolean started;

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public void setPercent(int percent) {
        view.record(getKey() + " percent " + percent);
    }

    public void start() {
        started = true;
        view.record(getKey() + " start");
    }

    public void stop() {
        started = false;
        view.record(getKey() + " stop");
    }

    /**
     * Progress listeners fire only on explicit calls here, where the platform fires them on the
     * client's timed requests.
     */
    public void poll() {
        if (started) {
            for (ProgresssListener listener : listeners) {
                ProgressEvent event = new ProgressEvent();
                listener.onProgress(event);
                view.record(getKey() + " progress " + event.getProgress());
            }
        }
    }
}
