// Stand-in for the Kingdee Cosmic BOS platform: a schedule task: its progress, description and end.
package kd.bos.schedule.api;

/**
 * Holds a task's state; it counts as ended once end sets any status other than RUNNING.
 */
public class TaskInfo {
    private String id;

    private int progress;

    private String desc;

    private String status = "RUNNING";

    private String failureReason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getProgress() {
        return progress;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isTaskEnd() {
        return !"RUNNING".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void end(String status, int progress, String desc, String failureReason) {
        this.status = status;
        this.progress = progress;
        this.desc = desc;
        this.failureReason = failureReason;
    }
}
