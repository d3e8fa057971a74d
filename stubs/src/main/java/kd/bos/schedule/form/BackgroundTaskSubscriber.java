// Stand-in for the Kingdee Cosmic BOS platform: watches a background task until it ends.
package kd.bos.schedule.form;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class BackgroundTaskSubscriber implements Runnable {
    private final String taskId;

    public BackgroundTaskSubscriber(RequestContext requestContext, JobFormInfo jobFormInfo, String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        while (!ScheduleServiceHelper.queryTask(taskId).isTaskEnd()) {
            Thread.onSpinWait();
        }
    }
}
