// Stand-in for the Kingdee Cosmic BOS platform: keeps the tasks handed to the background, and the progress page of each task.
package kd.bos.schedule.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.TaskInfo;

public class TaskClientProxy {
    private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();

    private static final Map<String, String> PAGES = new ConcurrentHashMap<>();

    public static void setProgressPageId(String taskId, String pageId) {
        PAGES.put(taskId, pageId);
    }

    public static boolean isExistTask(String taskId) {
        return TASKS.containsKey(taskId);
    }

    public static void addTask(FormView view, JobFormInfo jobFormInfo, TaskInfo taskInfo) {
        TASKS.put(taskInfo.getId(), taskInfo);
        view.record("background task " + taskInfo.getId() + " of page " + PAGES.get(taskInfo.getId()));
    }

    public static void suspend(JobFormInfo jobFormInfo, String taskId) {
        TASKS.remove(taskId);
    }
}
