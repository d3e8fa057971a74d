/*
 * Seeds the in-memory store with an administrator, a signed-in user with a manufacturing person,
 * and two tasks linked as predecessor and successor. It then drives the forms in order: the task
 * list, a task report bill, a handover bill, the progress form opened twice, and a new project
 * organization template. Each step prints the view's recorded output. The steps share the saved
 * records (task, person, scheme), the list view, and the scheduled task id. That id is read from
 * the first progress page's cache after its poll and is then passed to both the reopened progress
 * form and the click plugin.
 */
package kd.pmc.pmts.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.Toolbar;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.pmc.pmts.formplugin.task.TaskScheduleClickPlugin;

/**
 * 描述 示例：代替宿主平台放入数据、登录用户、打开五个表单并按用户的操作执行，打印各视图所示内容
 */
public class Example {

    /** 新建一个对象（分录行或引用），不保存 */
    public static DynamicObject obj(String type, Object... fieldsAndValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(type);
        // Reads the varargs as name/value pairs by stepping two at a time, so ("name", "x",
        // "phone", "y") sets two fields. An odd count fails on the last index, and a non-String
        // name fails the cast.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            obj.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return obj;
    }

    /** 新建一条记录并保存到存储 */
    public static DynamicObject record(String entity, Object... fieldsAndValues) {
        DynamicObject record = obj(entity, fieldsAndValues);
        // Saves before returning because later steps take getPkValue from the returned object and
        // open or load records by that key.
        SaveServiceHelper.save(new DynamicObject[] {record});
        return record;
    }

    /**
     * Wraps the given row objects in a collection, so they can be set as an entry field's value in
     * obj or record.
     */
    public static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(Arrays.asList(rows));
        return collection;
    }

    /**
     * With a null pk, the stub view creates a new object and calls afterCreateNewData. With a
     * stored pk, it loads that record instead.
     */
    public static FormView openBill(String formId, Object pk) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        return FormView.open(parameter);
    }

    /** 打开进度表单，如调用方一样传入调度任务、方案、组织、项目、计划类型和WBS */
    public static FormView openProgress(long schemeId, boolean canStop, String taskId) {
        JobFormInfo jobFormInfo = new JobFormInfo();
        jobFormInfo.setCanStop(canStop);
        jobFormInfo.setCanBackground(true);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("pmts_taskschedule_progress");
        // The job settings travel as a JSON string, while the other values are set as plain custom
        // parameters.
        parameter.setCustomParam("pmts_clientjobinfo", SerializationUtils.toJsonString(jobFormInfo));
        parameter.setCustomParam("scmId", schemeId);
        parameter.setCustomParam("orgid", 100L);
        parameter.setCustomParam("projectid", 200L);
        parameter.setCustomParam("plantype", 1L);
        parameter.setCustomParam("wbsId", Set.of(300L));
        // A task id is passed only when reopening the form for a run that has already started; the
        // first open passes null.
        if (taskId != null) {
            parameter.setCustomParam("sch_taskid", taskId);
        }
        return FormView.open(parameter);
    }

    public static void main(String[] args) {
        DynamicObject admin = record("bos_user", "name", "管理员", "phone", "13800000000", "email", "admin@example.com", "openid", "admin-openid");
        record("perm_admin", "user_id", admin.getPkValue(), "admintype", 1, "type", "10");
        DynamicObject user = record("bos_user", "name", "张三", "openid", "");
        DynamicObject person = record("mpdm_manuperson", "name", "张三", "user", user);
        // Makes the second user the current one, which is the same user the person record (the
        // tasks' responsible person) points to.
        RequestContext.get().setCurrUserId(user.getLong("id"));
        // The successor task is saved first so that the main task's postpositiontaskentry row can
        // reference it.
        DynamicObject next = record("pmts_task", "number", "t002", "status", "C", "executestatus", "2",
                "responsperson", person, "projectnum", "P01", "percenttype", "1");
        DynamicObject task = record("pmts_task", "number", "t001", "status", "C", "executestatus", "1",
                "responsperson", person, "projectnum", "P01", "percenttype", "2",
                "documententry", rows(obj("documententry", "docnumber", "T001-WD-000001", "docname", "计划书", "doctype", "doc")),
                "postpositiontaskentry", rows(obj("postpositiontaskentry", "postpositiontask", next)));

        System.out.println("== 我的任务");
        ListView list = (ListView) FormView.open(ShowFormHelper.createShowListForm("pmts_task", false));
        Toolbar toolbar = (Toolbar) list.getControl("toolbarap");
        // Clicks "done" before any row is selected, then selects the task and clicks the five
        // items against it.
        toolbar.clickItem("done");
        list.select(task.getPkValue());
        for (String item : new String[] {"start", "transferlog", "reporthis", "relationtask", "communicate"}) {
            toolbar.clickItem(item);
        }
        // Index 1 is the second form shown by the list during the clicks above. Calling its close
        // callback with null acts as that form closing without returned data, so reordering the
        // clicks changes which form this reaches.
        list.forms.get(1).getCloseCallBack().closed(null);
        list.invokeOperation("transfer");
        System.out.println(list);

        System.out.println("== 任务汇报");
        // The stored plan period is 10. The later inputs of 6 actual and 4 needed add up to that
        // same 10.
        DynamicObject report = record("pmts_taskreportbill", "task", task, "reporttype", "2", "planperiod", new BigDecimal(10),
                "entryentity", rows(obj("entryentity", "docnumber", "T001-WD-000009")));
        FormView bill = openBill("pmts_taskreportbill", report.getPkValue());
        Toolbar bar = (Toolbar) bill.getControl("advcontoolbarap");
        // Save is clicked before any field is edited, so the plugin sees the bill as loaded.
        bar.clickItem("bar_save");
        bill.input("actualperiod", new BigDecimal(6));
        bill.input("needperiod", new BigDecimal(4));
        bill.input("actualpercent", new BigDecimal(100));
        bill.addRow("entryentity");
        // addRow appends at the end, so row 0 here is the stored row "T001-WD-000009", and only
        // the newly added row remains.
        bill.deleteRows("entryentity", 0);
        // The submit operation runs only if the toolbar click returned true.
        if (bar.clickItem("bar_submit")) {
            bill.invokeOperation("submit");
        }
        // Closing goes through the plugin's beforeClosed, which may cancel the close.
        bill.closeByUser();
        System.out.println(bill);
        // Loads the stored copy so it can be compared with what the view showed.
        System.out.println("    stored " + BusinessDataServiceHelper.loadSingle(report.getPkValue(), "pmts_taskreportbill"));

        System.out.println("== 任务移交");
        DynamicObject handover = record("pmts_task_handover", "task", task, "reciver", person, "successstatus", "B");
        FormView transfer = openBill("pmts_task_handover", handover.getPkValue());
        transfer.invokeOperation("submit");
        System.out.println(transfer);
        // Reports whether the modify lock taken when the bill was opened is still held after
        // submit.
        System.out.println("    modify lock held " + MutexHelper.isLocked("pmts_task_handover", "modify", handover.getPkValue().toString()));

        System.out.println("== 进度计算");
        DynamicObject scheme = record("pmts_taskscheme", "caltype", "2", "calendargroup", "1", "logicgroup", "1",
                "isexpectdate", true, "crossgroup", "1");
        FormView progress = openProgress(scheme.getLong("id"), true, null);
        ((ProgressBar) progress.getControl("progressbarap")).poll();
        System.out.println(progress);
        String taskId = progress.getPageCache().get("sch_taskid");
        // Reopens the form with the task id from the first page to continue the same run, then
        // polls twice.
        FormView reopened = openProgress(scheme.getLong("id"), true, taskId);
        ((ProgressBar) reopened.getControl("progressbarap")).poll();
        ((ProgressBar) reopened.getControl("progressbarap")).poll();
        System.out.println(reopened);
        // The log id is read from the first page's cache, not from the reopened one.
        System.out.println("    log " + BusinessDataServiceHelper.loadSingle(Long.valueOf(progress.getPageCache().get("logid")), "pmts_taskschedule_log"));

        System.out.println("== 点击完成的调度任务");
        TaskScheduleClickPlugin click = new TaskScheduleClickPlugin();
        click.setTaskId(taskId);
        // The list view serves as the main view, so whatever the click shows is recorded on the
        // list.
        click.setMainView(list);
        click.click(new ClickEventArgs());
        // Prints only the last two entries the list recorded, which are those added by the click.
        System.out.println(list.shown.subList(list.shown.size() - 2, list.shown.size()));

        System.out.println("== 项目组织模板");
        // A null pk opens the template as a new bill.
        System.out.println(openBill("pmts_projectorgtpl", null));
    }
}
