/*
 * Drives the task-schedule progress form through the example harness and checks the effects it
 * records in the view's shown list. The second argument of openProgress reaches the job as
 * calbyhour, and the third names an existing task to watch, or is null to start a new one. Polling
 * the progressbarap control dispatches the job and reports its state, so most tests poll after
 * opening. They then read the log back through the logid page-cache entry. The tests also cover
 * the stop and background buttons, a task that completes or fails, and opening a finished task's
 * log from a click.
 */
package kd.pmc.pmts.formplugin.base;

import static kd.pmc.pmts.example.Example.openBill;
import static kd.pmc.pmts.example.Example.openProgress;
import static kd.pmc.pmts.example.Example.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.ProgressBar;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.pmc.pmts.formplugin.task.TaskScheduleClickPlugin;

class TaskProgressFormEditTest {
    /**
     * Executor class the opened form is expected to set on its job and to show as the label of a
     * running task.
     */
    private static final String EXCUTOR = "kd.pmc.pmts.business.task.taskschedule.schedule.steps.PmtsTaskScheduleExcutor";

    /**
     * Each call stores a new scheme record and returns its id.
     */
    private static long scheme() {
        return record("pmts_taskscheme", "caltype", "2", "calendargroup", "1", "logicgroup", "2", "isexpectdate", true).getLong("id");
    }

    private static FormView polled(FormView view) {
        // Clearing first leaves shown holding only what this one poll caused, which the exact-list
        // assertions rely on.
        view.shown.clear();
        ((ProgressBar) view.getControl("progressbarap")).poll();
        return view;
    }

    private static DynamicObject log(FormView view) {
        // The form keeps the log's pk in the page cache under logid, so this reads the stored log.
        return BusinessDataServiceHelper.loadSingle(view.getPageCache().get("logid"), "pmts_taskschedule_log");
    }

    private static String failedTask() {
        // A job whose class cannot be loaded, so the returned task id names a task that ends in
        // error; the last test expects a ClassNotFoundException from it.
        JobInfo job = new JobInfo();
        job.setTaskClassname("kd.pmc.pmts.NoSuchJob");
        return ScheduleServiceHelper.dispatch(job);
    }

    @Test
    void openingStoresTheCalcLogAndKeepsTheJob() {
        RequestContext.get().setCurrUserId(8L);
        FormView view = openProgress(scheme(), true, null);
        // Opening alone is expected only to start the bar, hide stop and minimise, and set the
        // starting label.
        assertEquals(List.of("progressbarap start", "visible false [btnstop, btnmin]", "lblprogress text 准备启动任务"), view.shown);
        DynamicObject log = log(view);
        // The excutor is the signed-in user 8 set above.
        assertEquals(List.of("1", "A", 8L, 100L), List.of(log.get("calstatus"), log.get("status"), log.get("excutor"), log.get("org")));
        DynamicObject row = log.getDynamicObjectCollection("entryentity").get(0);
        assertEquals(200L, row.get("project"));
        DynamicObject detail = BusinessDataServiceHelper.loadSingle(row.get("detail"), "pmts_taskschedule_detail");
        // The detail's number is the log number plus _01, and it points back to the log and
        // carries the entry row's taskid.
        assertEquals(List.of(log.get("number") + "_01", log.getPkValue(), row.get("taskid")),
                List.of(detail.get("number"), detail.get("calclog"), detail.get("taskid")));
        // The job waits in the page cache as JSON under jobFormInfo.
        JobInfo job = SerializationUtils.fromJsonString(view.getPageCache().get("jobFormInfo"), JobFormInfo.class).getJobInfo();
        assertEquals(EXCUTOR, job.getTaskClassname());
        Map<?, ?> params = (Map<?, ?>) job.getParams().get("params");
        // List.toString gives the expected form, e.g. [pk, true, [300]]: callogid is the log's pk,
        // calbyhour is the true passed to openProgress, and wbsid is a one-element list.
        assertEquals("[" + log.getPkValue() + ", true, [300]]", List.of(params.get("callogid"), params.get("calbyhour"), params.get("wbsid")).toString());
    }

    @Test
    void theFirstPollRunsTheJobAndHandsItToTheBackground() {
        FormView view = polled(openProgress(scheme(), false, null));
        String taskId = view.getPageCache().get("sch_taskid");
        // The first poll shows minimise, closes the form and hands the task to the background of
        // this page before reporting progress 0.
        assertEquals(List.of("visible true [btnmin]", "closed", "background task " + taskId + " of page " + view.getPageId(),
                "progressbarap progress 0"), view.shown);
        assertTrue(TaskClientProxy.isExistTask(taskId));
        DynamicObject log = log(view);
        // Dispatching writes the task id into the log's entry row, sets calstatus to 2 and fills
        // the end time.
        assertEquals(taskId, log.getDynamicObjectCollection("entryentity").get(0).get("taskid"));
        assertEquals("2", log.get("calstatus"));
        assertNotNull(log.get("endtime"));
    }

    @Test
    void reopenedItShowsTheTaskAndStopsOrBacksItOnlyWhenConfirmed() {
        FormView first = openProgress(scheme(), true, null);
        // Closing is refused before the first poll has run the job.
        assertFalse(first.closeByUser());
        String taskId = polled(first).getPageCache().get("sch_taskid");
        // Reopening with the task id watches that task instead of starting a new one.
        FormView view = openProgress(scheme(), true, taskId);
        assertTrue(view.shown.containsAll(List.of("progressbarap percent 99", "lblprogress text " + EXCUTOR,
                "visible true [btnstop]", "visible true [btnmin]")));
        view.shown.clear();
        view.getControl("btnmin").click();
        view.answerConfirm(MessageBoxResult.Cancel);
        view.getControl("btnstop").click();
        view.answerConfirm(MessageBoxResult.Yes);
        // Each confirm stops the bar while it waits and restarts it after the answer; Cancel keeps
        // the form open, and Yes on stop closes it.
        assertEquals(List.of("confirm 任务还没有执行完毕，您是否确认要转入后台执行？ [取消, 后台执行]", "progressbarap stop",
                "progressbarap start", "confirm 任务还没有执行完毕，您是否确认要终止执行？ [继续执行, 终止执行]", "progressbarap stop",
                "progressbarap start", "closed"), view.shown);
        // Stopping marks the task STOPPED and drops it from the client proxy.
        assertEquals("STOPPED", ScheduleServiceHelper.queryTask(taskId).getStatus());
        assertFalse(TaskClientProxy.isExistTask(taskId));

        FormView again = openProgress(scheme(), true, taskId);
        again.getControl("btnmin").click();
        again.answerConfirm(MessageBoxResult.Yes);
        // Yes on the background confirm closes the form and registers the task with the proxy
        // again.
        assertTrue(again.shown.get(again.shown.size() - 2).equals("closed") && TaskClientProxy.isExistTask(taskId));
    }

    @Test
    void anEndedTaskIsReportedOnThePolls() {
        String taskId = polled(openProgress(scheme(), false, null)).getPageCache().get("sch_taskid");
        // The task has already finished, so the first poll of a watching form only shows the
        // finished label at 99.
        FormView done = polled(openProgress(scheme(), false, taskId));
        assertEquals(List.of("lblprogress text 任务执行完毕", "progressbarap progress 99"), done.shown);
        polled(done);
        // The second poll returns the task info with progress 100 and COMPLETED to the caller,
        // then stops, closes and shows 100.
        assertTrue(done.shown.get(0).matches("returned \\{.*taskinfo=\\{\"id\":\"" + taskId + "\",\"progress\":100,.*\"status\":\"COMPLETED\".*"));
        assertTrue(done.shown.get(0).contains("taskend=true"));
        assertEquals(List.of("progressbarap stop", "closed", "progressbarap progress 100"), done.shown.subList(1, 4));

        FormView failed = polled(openProgress(scheme(), false, failedTask()));
        // A failed task shows the general error, stops the bar and resets it to 0; a later poll
        // shows nothing.
        assertEquals(List.of("error 任务执行出错，详情请查阅日志", "progressbarap stop", "progressbarap progress 0"), failed.shown);
        assertTrue(polled(failed).shown.isEmpty());
        // With exception_showstacktrace set, the exception message is shown instead; clearing it
        // right after keeps it from reaching other tests.
        System.setProperty("exception_showstacktrace", "true");
        FormView trace = polled(openProgress(scheme(), false, failedTask()));
        System.clearProperty("exception_showstacktrace");
        assertEquals("errmessage java.lang.ClassNotFoundException: kd.pmc.pmts.NoSuchJob", trace.shown.get(0));
    }

    @Test
    void clickingAFinishedTaskOpensItsLogInViewMode() {
        FormView progress = polled(openProgress(scheme(), true, null));
        FormView main = openBill("pmts_projectorgtpl", null);
        TaskScheduleClickPlugin click = new TaskScheduleClickPlugin();
        click.setMainView(main);
        click.setTaskId(progress.getPageCache().get("sch_taskid"));
        // A finished task's log opens in a new browser page in view mode, with its pk also passed
        // as a custom parameter; then the main view closes.
        click.click(new ClickEventArgs());
        Object logid = log(progress).getPkValue();
        assertEquals(List.of("form pmts_taskschedule_log NewBrowserPage {pmts_taskschedule_log=" + logid + "} pk " + logid + " VIEW",
                "closed"), main.shown);
        main.shown.clear();
        click.setTaskId(failedTask());
        click.click(new ClickEventArgs());
        // A failed task opens no log, and the view is only closed.
        assertEquals(List.of("closed"), main.shown);
    }
}
