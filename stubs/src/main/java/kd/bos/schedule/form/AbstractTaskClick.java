// Stand-in for the Kingdee Cosmic BOS platform: the base of the handler of a click on a finished task: the task and the main view.
package kd.bos.schedule.form;

import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public abstract class AbstractTaskClick {
    private String taskId;

    private FormView mainView;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setMainView(FormView mainView) {
        this.mainView = mainView;
    }

    public abstract void click(ClickEventArgs e);

    public TaskInfo queryTask() {
        return ScheduleServiceHelper.queryTask(taskId);
    }

    public FormView getMainView() {
        return mainView;
    }
}
