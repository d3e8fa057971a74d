/*
 * Handles a click on a scheduled task by finding the task-schedule log whose entry rows reference
 * the clicked task's id, opening that log read-only in a new browser page, then closing the
 * current view. click runs the lookup and hands the log id to showTSLogForm.
 */
package kd.pmc.pmts.formplugin.task;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;

public class TaskScheduleClickPlugin extends AbstractTaskClick {
    public void click(ClickEventArgs e) {
        TaskInfo taskInfo = this.queryTask();
        // Matches on the entry rows' task id and fetches only the header id.
        DynamicObjectCollection coll = QueryServiceHelper.query("pmts_taskschedule_log", "id",
                new QFilter("entryentity.taskid", "=", taskInfo.getId())
                        .toArray());
        if(CollectionUtils.isNotEmpty(coll)){
            // With several matching logs, only the first returned row is opened, and the query
            // sets no order.
            Object logId = coll.get(0).get("id");
            this.showTSLogForm(logId);
        }
        // Runs whether or not a log was found, so an empty result just closes the view.
        this.getMainView().close();

    }

    private void showTSLogForm(Object pkValue) {
        BillShowParameter formShowParameter = new BillShowParameter();
        formShowParameter.setFormId("pmts_taskschedule_log");
        formShowParameter.setPkId(pkValue);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.NewBrowserPage);
        // Passes the log id again as a custom parameter keyed by the form id.
        formShowParameter.setCustomParam("pmts_taskschedule_log", pkValue);
        getMainView().showForm(formShowParameter);
    }


}
