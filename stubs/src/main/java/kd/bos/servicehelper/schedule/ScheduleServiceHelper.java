// Stand-in for the Kingdee Cosmic BOS platform: the schedule service: it runs a dispatched job at once and keeps its task.
package kd.bos.servicehelper.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;

/**
 * Runs each dispatched job synchronously on the caller's thread before dispatch returns, unlike
 * the platform's asynchronous schedule service; tasks live in memory.
 */
public class ScheduleServiceHelper {
    private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();

    public static String dispatch(JobInfo jobInfo) {
        TaskInfo task = new TaskInfo();
        task.setId(jobInfo.getTaskId() != null ? jobInfo.getTaskId() : String.valueOf(DB.genLongId("T_SCH_TASK")));
        TASKS.put(task.getId(), task);
        try {
            AbstractTask job = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor().newInstance();
            job.execute(RequestContext.get(), jobInfo.getParams());
            task.end("COMPLETED", 100, jobInfo.getTaskClassname(), null);
        } catch (Exception e) {
            task.end("FAILED", task.getProgress(), jobInfo.getTaskClassname(), e.toString());
        }
        return task.getId();
    }

    public static TaskInfo queryTask(String taskId) {
        return TASKS.get(taskId);
    }

    public static void stopTask(String taskId) {
        TaskInfo task = TASKS.get(taskId);
        task.end("STOPPED", task.getProgress(), task.getDesc(), null);
    }
}
