// Stand-in for the Kingdee Cosmic BOS platform: the kinds of schedule job.
package kd.bos.schedule.api;

public enum JobType {
    REALTIME
}
