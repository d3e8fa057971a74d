/*
 * Serves the "my tasks" list: setFilter limits the rows to tasks whose responsible person is the
 * manufacturing person linked to the current user, with status C and execute status 1 to 5.
 * Toolbar clicks reach itemClick, which routes them to handlers that open related forms (handover
 * list, report history, pre/post tasks), mark tasks as started, or open a chat. Most handlers
 * first call isNoRowSelected, then read keys through getSelectDatas (every selected row) or
 * getSelectData (only the current row). Forms opened with the "refresh" close callback return
 * through closedCallBack, which refreshes this list. beforeDoOperation cancels the "transfer"
 * operation while any selected task already has a handover in status A.
 */
package kd.pmc.pmts.formplugin.list;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.YzjContextMenuClickPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgViewServiceHelper;

/**
 * 描述 我的任务-列表插件
 *
 */
public class TaskOfMineListPlugin extends AbstractListPlugin {
    private static final String REPORTLISTAP = "reportlistap";

    private static final String FILTERCONTAINERAP = "filtercontainerap";

    /**
     * Instance field, so the localized message is loaded once per plugin instance; it is shown
     * both when no row is selected and when more than one row is selected for a single-row action.
     */
    private final String SELECTONE = ResManager.loadKDString("请选中一行进行操作。", "TaskOfMineListPlugin_0", "mmc-pmts-formplugin", new Object[0]);

    /**
     * Key that FormShowParameter.createFormShowParameter reads from the parameter map to pick the
     * form to open.
     */
    private static final String FORMID = "formId";

    /**
     * Used both as the action id of close callbacks and as the operation key invoked on the view
     * to reload the list.
     */
    private static final String REFRESH = "refresh";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering this plugin on the toolbar is what makes itemClick receive toolbar clicks;
        // without it none of the handlers run.
        Toolbar bar = (Toolbar) this.getControl("toolbarap");
        bar.addItemClickListener(this);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // Item keys not listed here fall through and do nothing in this plugin beyond the base
        // class handling.
        switch (evt.getItemKey()) {
            case "transferlog":
                showSendUI();
                break;
            case "reporthis":
                showHisReportList();
                break;
            case "start":
                startTask();
                break;
            case "done":
                havedoneTask();
                break;
            case "communicate":
                doCommunicate();
                break;
            case "relationtask":
                showRelationUI();
                break;

        }
    }


    /**
     * 前后置任务
     */
    private void showRelationUI()  {
        // Two checks: a current row must exist, and the selection must hold exactly one row; both
        // failures show the same message.
        if (isNoRowSelected()) {
            this.getView().showErrorNotification(SELECTONE);
            return;
        }
        if (this.getSelectDatas().size() > 1) {
            this.getView().showErrorNotification(SELECTONE);
            return;
        }
        Map dataMap = this.getSelectData();
        // The map from getSelectData has a single entry keyed by the current row's primary key, so
        // its first key is the task id.
        Object taskid = dataMap.keySet().iterator().next();
        // Only the pre and post entry fields are loaded, which is all the id collection below
        // needs.
        DynamicObject taskData = BusinessDataServiceHelper.loadSingle("pmts_task",
                "prepositiontaskentry,prepositiontaskentry.prepositiontask,postpositiontaskentry,postpositiontaskentry.postpositiontask",
                new QFilter("id", "=", taskid).toArray());

        DynamicObjectCollection preentrys = taskData.getDynamicObjectCollection("prepositiontaskentry");
        List<Long> preids = new ArrayList<>(8);
        // Entries with a null or non-positive linked task id are skipped, e.g. an empty entry row
        // whose task id is 0 is not sent to the dialog.
        preentrys.forEach(preentry -> {
            if (Objects.nonNull(preentry.get("prepositiontask.id"))
                    && preentry.getLong("prepositiontask.id") > 0) {
                preids.add(preentry.getLong("prepositiontask.id"));
            }
        });

        DynamicObjectCollection nxtentrys = taskData.getDynamicObjectCollection("postpositiontaskentry");
        List<Long> nexids = new ArrayList<>(8);
        nxtentrys.forEach(nxtentry -> {
            if (Objects.nonNull(nxtentry.get("postpositiontask.id")) && nxtentry.getLong("postpositiontask.id") > 0) {
                nexids.add(nxtentry.getLong("postpositiontask.id"));
            }
        });

        Map<String, Object> para = new HashMap<>();
        para.put(FORMID, "pmts_relationtask");
        FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // Both id lists travel to the modal form as JSON strings in custom parameters; an empty
        // list is still passed.
        showParameter.setCustomParam("preids", SerializationUtils.toJsonString(preids));
        showParameter.setCustomParam("nexids", SerializationUtils.toJsonString(nexids));
        this.getView().showForm(showParameter);// 拉起前后置任务对话框
    }

    /**
     * 已完成
     */
    private void havedoneTask()  {
        // Only checks that something is selected; no task data is changed here.
        List<Object> datas = this.getSelectDatas();
        if (datas.isEmpty()) {
            this.getView().showErrorNotification(SELECTONE);
        }
    }

    /**
     * 向责任人沟通
     */
    private void doCommunicate()  {
       yzjCooperation();

    }

    private void yzjCooperation() {
        chatYZJ();
    }

    private void chatYZJ() {
        // 找找userId,该id为当前用户的id，可返回
        List<Long> userIdList = new ArrayList<>(1);
        // The chat target is the current user's own id, so the list holds exactly one element.
        userIdList.add(RequestContext.get().getCurrUserId());
        String openId = getOpenIdString(userIdList);
        // userId-openId返回openId，openId是非null属性值，为空返回
        if (StringUtils.isEmpty(openId)) {
            return;
        }
        // A new helper plugin is bound to this view so it can open the chat window; the user name
        // is left empty and only the open id identifies the chat partner.
        YzjContextMenuClickPlugin yzj = new YzjContextMenuClickPlugin(); //发起云之家聊天
        yzj.setView(this.getView());
        Map<String, Object> mData = new HashMap<>();
        mData.put("openId", openId);
        mData.put("userName", "");
        mData.put("chattype", "chat_pc");
        // 执行yzj的interface
        yzj.yzjInterface("createAndChat", mData);
    }

    /**
     * 将用户ID转换为OpenID,用,号分隔
     * @param lstUserId
     * @return 以,分隔的 OpenID
     */
    private String getOpenIdString(List<Long> lstUserId) {
        // Joins the non-empty open ids with commas, e.g. ["a", "", "b"] gives "a,b" plus a tip
        // about the empty one; a null or empty lookup result gives "" with no tip.
        StringBuilder result = new StringBuilder();
        List<String> userOpenIdList = OrgViewServiceHelper.getOpenIdByUserId(lstUserId);
        if (userOpenIdList != null && !userOpenIdList.isEmpty()) {
            boolean hasEmptyOpenId = false;
            for (String openId : userOpenIdList) {
                if (StringUtils.isEmpty(openId)) {
                    hasEmptyOpenId = true;
                    continue;
                }

                // The comma is added only before the second and later ids, so the result has no
                // leading or trailing separator.
                if (result.length() == 0) {
                    result.append(openId);
                } else {
                    result.append(',');
                    result.append(openId);
                }

            }

            // When any user lacks an open id, the super administrator's contact details are looked
            // up so the tip tells the user whom to contact.
            if (hasEmptyOpenId) {
                String superAdminName = "";
                String phoneNumber = "";
                String email = "";
                // Admin records with admin type 1 and type "10" are queried, and the user id of
                // the first match is used.
                DynamicObject[] adminIdObjects = BusinessDataServiceHelper.load("perm_admin",
                        "user_id",
                        new QFilter[]{
                                new QFilter("admintype", "=", 1L),  // 管理员类型参数值为1 即超级管理员
                                new QFilter("type", "=", "10")
                        });
                Long superAdminId = adminIdObjects[0].getLong("user_id");

                // getSelects turns the three field names into "name,phone,email" for the load
                // call.
                String select = getSelects("name", "phone", "email");
                DynamicObject[] adminObjects = BusinessDataServiceHelper.load("bos_user",
                        select,
                        new QFilter[]{
                                new QFilter("id", "=", superAdminId)
                        });
                // If no user record matches, name, phone and email stay empty and each is then
                // left out of the message below.
                if (adminObjects != null && adminObjects.length > 0) {
                    superAdminName = adminObjects[0].getString("name");
                    phoneNumber = adminObjects[0].getString("phone");
                    email = adminObjects[0].getString("email");
                }
                StringBuilder notification = new StringBuilder(ResManager.loadKDString("当前选中用户中存在openId为空的，请联系管理员处理(", "TaskOfMineListPlugin_1", "mmc-pmts-formplugin", new Object[0]));
                if (StringUtils.isNotEmpty(superAdminName)) {
                    notification.append(ResManager.loadKDString("管理员：", "TaskOfMineListPlugin_2", "mmc-pmts-formplugin", new Object[0]));
                    notification.append(superAdminName);
                }
                if (StringUtils.isNotEmpty(phoneNumber)) {
                    notification.append(ResManager.loadKDString(" 电话：", "TaskOfMineListPlugin_3", "mmc-pmts-formplugin", new Object[0]));
                    notification.append(phoneNumber);
                }
                if (StringUtils.isNotEmpty(email)) {
                    notification.append(ResManager.loadKDString(" 邮箱：", "TaskOfMineListPlugin_4", "mmc-pmts-formplugin", new Object[0]));
                    notification.append(email);

                }
                // The closing parenthesis is appended here, matching the opening one in the base
                // message.
                this.getView().showTipNotification(notification + ")", 3000);
            }
        }

        return result.toString();
    }


    /**
     * Collects the primary keys of every selected row in selection order; returns an empty list
     * when nothing is selected.
     */
    private List<Object> getSelectDatas() {
        ListView view = (ListView) this.getView();
        List<Object> datas = new ArrayList<>(8);
        ListSelectedRowCollection rows = view.getSelectedRows();
        for (ListSelectedRow row : rows) {
            datas.add(row.getPrimaryKeyValue());
        }
        return datas;
    }

    /**
     * Uses only the current row, not the whole selection, and returns a one-entry map from its
     * primary key to the task's percent type.
     */
    private Map getSelectData() {
        ListView view = (ListView) this.getView();
        Map dataMap = new HashMap();
        ListSelectedRow rowData = view.getCurrentSelectedRowInfo();
        DynamicObject taskobj = QueryServiceHelper.queryOne("pmts_task", "percenttype", new QFilter("id", "=", rowData.getPrimaryKeyValue()).toArray());
        dataMap.put(rowData.getPrimaryKeyValue(), taskobj.get("percenttype"));
        return dataMap;
    }


    private void showReportUI() {
    }

    private void showSendUI() {
        if (isNoRowSelected()) {
            this.getView().showErrorNotification(SELECTONE);
            return;
        }
        // The selection may hold several tasks; the project check below applies to all of them.
        List<Object> datas = this.getSelectDatas();
        // 校验同一项目业务单据
        DynamicObjectCollection coll = QueryServiceHelper.query("pmts_task", "projectnum", new QFilter("id", "in", datas.toArray()).toArray());
        // Distinct project numbers are gathered in a set, e.g. two tasks in P1 and one in P2 give
        // size 2 and the handover list is refused.
        Set<Object> set = new HashSet<>(8);
        coll.forEach(co -> set.add(co.get("projectnum")));
        if (set.size() > 1) {
            this.getView().showErrorNotification(ResManager.loadKDString("选中记录存在多个不同项目的数据,请重新选择数据", "TaskOfMineListPlugin_8", "mmc-pmts-formplugin", new Object[0]));
            return;
        }
        ListShowParameter showParameter = ShowFormHelper.createShowListForm("pmts_task_handover", false);
        showParameter.setLookUp(false);
        // The handover list is filtered to the first selected task only, even when several tasks
        // of one project are selected.
        showParameter.getListFilterParameter().setFilter(new QFilter("task", "=", datas.get(0)));
        this.getView().showForm(showParameter);
    }

    private void showHisReportList() {
        if (isNoRowSelected()) {
            this.getView().showErrorNotification(SELECTONE);
            return;
        }
        Map dataMap = this.getSelectData();
        ListShowParameter showParameter = ShowFormHelper.createShowListForm("pmts_taskreportbill", false);
        showParameter.setLookUp(false);
        // The "refresh" callback makes closedCallBack reload this list when the report history
        // list is closed.
        CloseCallBack refresh = new CloseCallBack(this, REFRESH);
        showParameter.setCloseCallBack(refresh);
        // The filter uses the current row's task id taken from getSelectData.
        showParameter.getListFilterParameter().getQFilters().add(new QFilter("task", "=", dataMap.keySet().iterator().next()));
        this.getView().showForm(showParameter);
    }


    private void startTask() {
        if (isNoRowSelected()) {
            this.getView().showErrorNotification(SELECTONE);
            return;
        }
        List<Object> datas = this.getSelectDatas();
        //状态=下达未开始的才允许标为进行中
        DynamicObject[] tasks = BusinessDataServiceHelper.load(datas.toArray(new Object[datas.size()]),
                MetadataServiceHelper.getDataEntityType("pmts_task"));
        OperationResult rst = new OperationResult();
        // Bill count is the number of loaded tasks, e.g. three selected tasks with two in status
        // "1" give count 3, two success ids and one error entry.
        rst.setBillCount(tasks.length);
        List<OperateErrorInfo> allErrors = new ArrayList<>(8);
        rst.setShowMessage(true);
        for (DynamicObject task : tasks) {
            // Only status "1" moves to "2" with today's actual start date; other tasks keep their
            // values and get an error naming the task number.
            if (task.getString("executestatus").equals("1")) {
                rst.addSuccessPkId(task.getPkValue());
                task.set("executestatus", "2");
                task.set("actualstartdate", new Date());
            } else {
                OperateErrorInfo error = new OperateErrorInfo();
                error.setMessage(String.format(ResManager.loadKDString("%s:任务状态不等于未开始，操作失败","TaskOfMineListPlugin_9","mmc-pmts-formplugin",new Object[0]), task.getString("number")));
                error.setEntityKey("pmts_task");
                error.setErrorCode("errorcode_001");
                error.setErrorLevel("Error");
                error.setPkValue(task.getPkValue());
                error.setTitle(ResManager.loadKDString("状态标记失败","TaskOfMineListPlugin_10","mmc-pmts-formplugin", new Object[0]));
                allErrors.add(error);
            }
        }
        rst.setAllErrorInfo(allErrors);
        // All loaded tasks are passed to update, including those left unchanged because their
        // status was wrong.
        SaveServiceHelper.update(tasks);
        // A clean run shows a short success message; any error shows the full operation result
        // instead. The list is refreshed in both cases.
        if (rst.getAllErrorInfo().isEmpty()) {
            rst.setSuccess(true);
            this.getView().showSuccessNotification(ResManager.loadKDString("状态标记成功", "TaskOfMineListPlugin_11", "mmc-pmts-formplugin", new Object[0]));
        } else {
            rst.setSuccess(false);
            this.getView().showOperationResult(rst);
        }
        this.getView().invokeOperation(REFRESH);
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent ce) {
        super.closedCallBack(ce);
        if (ce.getActionId().equalsIgnoreCase(REFRESH)) {
            this.getView().invokeOperation(REFRESH);
        }
        // The handover action id refreshes the list and reports success only when the closed form
        // returned data; closing it without data does nothing.
        if (ce.getActionId().equalsIgnoreCase("refresh_bysend") && ce.getReturnData() != null) {
            this.getView().invokeOperation(REFRESH);
            this.getView().showSuccessNotification(
                    ResManager.loadKDString("移交成功", "TaskOfMineListPlugin_12", "mmc-pmts-formplugin", new Object[0]));
        }

    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Finds the manufacturing person linked to the current user; only the id field is queried,
        // so get(0) below reads that id.
        DynamicObject person = QueryServiceHelper.queryOne("mpdm_manuperson", "id", new QFilter[]{
                new QFilter("user", "=", RequestContext.get().getCurrUserId())
        });
        // With no linked person, the filter compares the responsible person with null instead of
        // leaving the list unfiltered by person.
        if (Objects.isNull(person)) {//用户关联的人员为空
            e.getQFilters().add(new QFilter("responsperson", "=", null));
        } else {
            e.getQFilters().add(new QFilter("responsperson", "=", person.get(0)));
        }
        // Added on every load, on top of the person filter: status C and execute status 1 to 5.
        e.getQFilters().add(new QFilter("status", "=", "C"));
        e.getQFilters().add(new QFilter("executestatus", "in",
                Lists.newArrayList("1", "2", "3", "4", "5")));
    }

    private boolean isNoRowSelected() {
        ListView view = (ListView) this.getView();
        // Based on the current row info, so a row must be focused, not just present in the
        // selection collection.
        return Objects.isNull(view.getCurrentSelectedRowInfo());
    }

    /**
     * Joins the given strings with commas by appending a comma after each and cutting the last
     * one, e.g. ("name", "phone") gives "name,phone"; null or no arguments give null.
     */
    public static String getSelects(String... vals) {
        if (vals != null && vals.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < vals.length; i++) {
                sb.append(vals[i]);
                sb.append(',');
            }
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        // Only the "transfer" operation key gets an extra check; other operations pass through
        // unchanged.
        final FormOperate operate = (FormOperate) args.getSource();
        final String key = operate.getOperateKey();
        if (StringUtils.equals(key,"transfer")){
            beforeTransfer(args);
        }
    }

    public void beforeTransfer(final BeforeDoOperationEventArgs args){
        List<Object> selectDatas = this.getSelectDatas();
        // Counts handover records for any of the selected tasks whose success status is "A", e.g.
        // if one of two selected tasks has such a record, the count is 1 and the transfer is
        // cancelled for the whole selection.
        QFilter qFilter = new QFilter("task", "in", selectDatas);
        qFilter.and("successstatus", "=", "A");
        int count = ORM.create().count("TaskOfMineListPlugin.counttransfer","pmts_task_handover",qFilter.toArray());
        if (count > 0){//任务正在交接中，不允许进行交接
            args.setCancel(true);
            this.getView().showTipNotification(ResManager.loadKDString("移交失败，任务正在移交中。", "TaskOfMineListPlugin_15", "mmc-pmts-formplugin", new Object[0]));
        }
    }
}
