/*
 * Drives the task report bill form: it checks actual period or hours before save and submit, and
 * keeps totals, completion ratios and the actual end date in step as quantities are edited. It
 * also numbers and prefills document rows from the linked task. Field edits arrive through
 * propertyChanged, which hands each field to its own handler; the ratio handlers feed into
 * setActualEndDate. Rows deleted from the document entry are collected in the page cache under
 * deleterows by beforeDeleteRow, and the list grows across deletions until a Submit operation
 * hands it to the server.
 */
package kd.pmc.pmts.formplugin.bill;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Submit;
import kd.bos.form.FieldTip;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.DecimalEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TaskReportBillPlugin extends AbstractBillPlugIn {

    /**
     * Shared error text for the actual-period checks and for the plan-period tip in
     * needperiodChange; loaded once per plugin instance through the resource manager.
     */
    private final String MORETHANZERO = ResManager.loadKDString("实际工期必须大于0", "TaskReportBillPlugin_0", "mmc-pmts-formplugin", new Object[0]);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Subscribing to this toolbar is what sends bar_save and bar_submit clicks into
        // beforeItemClick; without it the pre-save checks never run.
        Toolbar entrybar = (Toolbar)this.getControl("advcontoolbarap");
        entrybar.addItemClickListener(this);
    }

    public void afterCreateNewData(EventObject e) {
    }

    private void initReportBillData() {
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        if (evt.getItemKey().equalsIgnoreCase("bar_save") || evt.getItemKey().equalsIgnoreCase("bar_submit")) {
            // Report type 2 checks actual period and 3 checks actual hours; any other value passes
            // with no check.
            String reporttype =  (String)this.getModel().getValue("reporttype");
            switch (reporttype) {
                case "2" :
                    checkPeriod(evt);
                    break;
                case "3" :
                    checkHour(evt);
                    break;
            }
        }
    }

    private void checkHour(BeforeItemClickEvent evt) {
        // A blank actual hour counts as zero, so an empty field is refused just like 0 or a
        // negative value.
        BigDecimal achour = Objects.isNull(this.getModel().getValue("actualhour")) ? BigDecimal.ZERO : (BigDecimal)this.getModel().getValue("actualhour");
        FieldTip achptips = new FieldTip(FieldTip.FieldTipsLevel.Error, FieldTip.FieldTipsTypes.others, "actualhour", ResManager.loadKDString("实际工时必须大于0", "TaskReportBillPlugin_1", "mmc-pmts-formplugin", new Object[0]));
        if (achour.compareTo(BigDecimal.ZERO) <= 0) {
            achptips.setSuccess(false);
            this.getView().showFieldTip(achptips);
            // Cancelling the click stops the save or submit; the success branch shows the tip
            // again, marked successful, so an earlier error marker is cleared.
            evt.setCancel(true);
        } else {
            achptips.setSuccess(true);
            this.getView().showFieldTip(achptips);
        }
    }

    private void checkPeriod(BeforeItemClickEvent evt) {
        // Same rule as checkHour, applied to actual period: blank counts as zero, and anything not
        // above zero cancels the click with a field error.
        BigDecimal acperiod = Objects.isNull(this.getModel().getValue("actualperiod")) ? BigDecimal.ZERO : (BigDecimal)this.getModel().getValue("actualperiod");
        FieldTip acptips = new FieldTip(FieldTip.FieldTipsLevel.Error, FieldTip.FieldTipsTypes.others, "actualperiod", MORETHANZERO);
        if (acperiod.compareTo(BigDecimal.ZERO) <= 0) {
            acptips.setSuccess(false);
            this.getView().showFieldTip(acptips);
            evt.setCancel(true);
        } else {
            acptips.setSuccess(true);
            this.getView().showFieldTip(acptips);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Each handler reads only the first entry of the change set, so a batch change across
        // several rows is reduced to its first value.
        switch (e.getProperty().getName()) {
            case "actualhour" :
                actualhourChange(e);
                break;
            case "needhour" :
                needhourChange(e);
                break;
            case "actualperiod" :
                actualperiodChange(e);
                break;
            case "needperiod" :
                needperiodChange(e);
                break;
            case "actualpercent" :
                // A directly typed percent is compared with 100 as it stands, while the derived
                // ratios are fractions moved two places right first.
                BigDecimal acpercent = Objects.isNull(e.getChangeSet()[0].getNewValue()) ? BigDecimal.ZERO : (BigDecimal)(e.getChangeSet()[0].getNewValue());
                setActualEndDate(acpercent);
                break;
            default:
                break;
        }

    }

    private void needperiodChange(PropertyChangedArgs e) {
        BigDecimal ndperiod = Objects.isNull(e.getChangeSet()[0].getNewValue()) ? BigDecimal.ZERO : (BigDecimal)(e.getChangeSet()[0].getNewValue());
        BigDecimal atperiod = Objects.isNull(this.getModel().getValue("actualperiod")) ? BigDecimal.ZERO : (BigDecimal)this.getModel().getValue("actualperiod");
        // Total period is recomputed as need plus actual before the plan check, so it updates even
        // when plan period is missing.
        this.getModel().setValue("totalperiod", ndperiod.add(atperiod));
        BigDecimal planperiod = (BigDecimal)this.getModel().getValue("planperiod");
        // Plan period is the divisor below, so it must be positive; null or zero only shows an
        // error tip on planperiod and leaves the percent and end date as they were.
        if (Objects.isNull(planperiod) || BigDecimal.ZERO.compareTo(planperiod) >= 0) {
            FieldTip plptips = new FieldTip(FieldTip.FieldTipsLevel.Error, FieldTip.FieldTipsTypes.others, "planperiod", MORETHANZERO);
            plptips.setSuccess(false);
            this.getView().showFieldTip(plptips);
        } else {
            // Progress is the share of the plan no longer needed. Plan 10 and need 4 give (10 - 4)
            // / 10 = 0.6000, which is stored and passed on as 60.00. A need of 0 gives 1.0000,
            // that is 100.00, which sets the end date.
            BigDecimal calperiod = planperiod.subtract(ndperiod);
            BigDecimal periodpc = calperiod.divide(planperiod, 4, RoundingMode.HALF_UP);
            this.getModel().setValue("periodprecent", periodpc);
            setActualEndDate(periodpc.movePointRight(2));
        }
    }

    private void actualperiodChange(PropertyChangedArgs e) {
        BigDecimal acperiod = Objects.isNull(e.getChangeSet()[0].getNewValue()) ? BigDecimal.ZERO : (BigDecimal)(e.getChangeSet()[0].getNewValue());
        FieldTip acptips = new FieldTip(FieldTip.FieldTipsLevel.Error, FieldTip.FieldTipsTypes.others, "actualperiod", MORETHANZERO);
        // A non-positive value only flags the field; total period is recomputed only when actual
        // period is above zero, and no percent or end date is derived here.
        if (acperiod.compareTo(BigDecimal.ZERO) <= 0) {
            acptips.setSuccess(false);
            this.getView().showFieldTip(acptips);
        } else {
            acptips.setSuccess(true);
            this.getView().showFieldTip(acptips);
            BigDecimal ndpr = Objects.isNull(this.getModel().getValue("needperiod")) ? BigDecimal.ZERO : (BigDecimal)this.getModel().getValue("needperiod");
            this.getModel().setValue("totalperiod", acperiod.add(ndpr));
        }
    }

    private void needhourChange(PropertyChangedArgs e) {
        BigDecimal ndhour = Objects.isNull(e.getChangeSet()[0].getNewValue()) ? BigDecimal.ZERO : (BigDecimal)(e.getChangeSet()[0].getNewValue());
        BigDecimal athour = Objects.isNull(this.getModel().getValue("actualhour")) ? BigDecimal.ZERO : (BigDecimal)this.getModel().getValue("actualhour");
        this.getModel().setValue("totalhour", athour.add(ndhour));
        // Hour progress is actual over actual plus need, forced to zero when the sum is zero.
        // Actual 6 and need 2 give 6 / 8 = 0.7500, passed on as 75.00, so the end date is cleared.
        // A need of 0 gives 1.0000 and sets the date.
        BigDecimal hourpc = athour.add(ndhour).signum() == 0 ? BigDecimal.ZERO : athour.divide((athour.add(ndhour)), 4, RoundingMode.HALF_UP);
        this.getModel().setValue("hourprecent", hourpc);
        setActualEndDate(hourpc.movePointRight(2));

    }

    private void actualhourChange(PropertyChangedArgs e) {
        BigDecimal achour = Objects.isNull(e.getChangeSet()[0].getNewValue()) ? BigDecimal.ZERO : (BigDecimal)(e.getChangeSet()[0].getNewValue());
        FieldTip achptips = new FieldTip(FieldTip.FieldTipsLevel.Error, FieldTip.FieldTipsTypes.others, "actualhour", ResManager.loadKDString("实际工时必须大于0", "TaskReportBillPlugin_1", "mmc-pmts-formplugin", new Object[0]));
        if (achour.compareTo(BigDecimal.ZERO) <= 0) {
            achptips.setSuccess(false);
            this.getView().showFieldTip(achptips);
        } else {
            achptips.setSuccess(true);
            this.getView().showFieldTip(achptips);
            BigDecimal ndhour = Objects.isNull(this.getModel().getValue("needhour")) ? BigDecimal.ZERO : (BigDecimal)this.getModel().getValue("needhour");
            this.getModel().setValue("totalhour", achour.add(ndhour));
            // Same ratio and end-date rule as needhourChange; this branch only runs once actual
            // hours are above zero.
            BigDecimal hourpc = achour.divide((achour.add(ndhour)), 4, RoundingMode.HALF_UP);
            this.getModel().setValue("hourprecent", hourpc);
            setActualEndDate(hourpc.movePointRight(2));
        }
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        super.afterAddRow(e);
        String entryName = e.getEntryProp().getName();
        // Only the document entry is handled; rows added to other entries get no number.
        if(!"entryentity".equals(entryName)) {
            return;
        }
        if(e.getRowDataEntities().length > 0) {
            int rowindex = e.getRowDataEntities()[0].getRowIndex();
            DynamicObject task = (DynamicObject) this.getModel().getValue("task");
            // Without a linked task no number can be built, so the new row stays blank.
            if (task == null) {
                return;
            }
            // The row is numbered and stamped with the current user before the task lookup, so
            // these values stay even if the task has no matching document.
            String number = getDocNumber(rowindex);
            this.getModel().setValue("docnumber", number, rowindex);
            this.getModel().setItemValueByID("uploadperson", RequestContext.get().getCurrUserId(), rowindex);

            // Loads the task only if it has a document line carrying the generated number,
            // selecting just the document fields that get copied.
            QFilter qFilter = new QFilter("id", "=", task.get("id"));
            qFilter.and(new QFilter("documententry.docnumber", "=", number));
            task = BusinessDataServiceHelper.loadSingle("pmts_task", "documententry.docnumber,documententry.docname,documententry.doctype", qFilter.toArray());
            if (task == null) {
                return;
            }
            DynamicObjectCollection docentrys = task.getDynamicObjectCollection("documententry");
            for(DynamicObject entry : docentrys) {
                // The first matching document line supplies name and type; the number, name and
                // type cells are then locked so the copied values cannot be edited.
                if (entry.getString("docnumber").equalsIgnoreCase(number)) {
                    this.getModel().setValue("docnumber", number, rowindex);
                    this.getModel().setValue("docname", entry.get("docname"), rowindex);
                    this.getModel().setValue("doctype", entry.get("doctype"), rowindex);
                    this.getModel().setValue("uploaddate", new Date(), rowindex);
                    this.getView().setEnable(false, rowindex, "docnumber","docname", "doctype");
                    break;
                }
            }
        }
    }

    private void initData() {
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        initMustInput();
    }

    public void initMustInput() {
        DynamicObject task = (DynamicObject)this.getModel().getValue("task");
        if (task == null) {
            return;
        }
        // Percent type 1 makes the directly entered percent mandatory, 2 makes actual and needed
        // period mandatory, and 3 makes actual and needed hours mandatory; other values change
        // nothing. This runs on each data bind, once the task value is known.
        switch (task.getString("percenttype")) {
            case "1" :
                DecimalEdit actualpercent = (DecimalEdit)this.getView().getControl("actualpercent");
                actualpercent.setMustInput(true);
                break;
            case "2" :
                DecimalEdit actualperiod = (DecimalEdit)this.getView().getControl("actualperiod");
                actualperiod.setMustInput(true);
                DecimalEdit needperiod = (DecimalEdit)this.getView().getControl("needperiod");
                needperiod.setMustInput(true);
                break;
            case "3" :
                DecimalEdit actualhour = (DecimalEdit)this.getView().getControl("actualhour");
                actualhour.setMustInput(true);
                DecimalEdit needhour = (DecimalEdit)this.getView().getControl("needhour");
                needhour.setMustInput(true);
                break;
        }
    }

    /**
     * compareTo ignores scale, so 100, 100.00 and 100.0000 all count as complete and stamp the
     * current date. Any other value, including one above 100, clears the end date, and the view
     * refresh shows the change at once.
     */
    private void setActualEndDate(BigDecimal percent) {
        if (percent.compareTo(new BigDecimal(100)) == 0) {
            this.getModel().setValue("actualenddate", new Date());
        } else
            this.getModel().setValue("actualenddate", null);
        this.getView().updateView("actualenddate");
    }

    /**
     * Parses the taskids custom parameter as a JSON map and loads the task whose primary key is
     * the map's first key; returns null when the parameter was not passed.
     */
    private DynamicObject getSelectTask() {
        BillShowParameter showParameter = (BillShowParameter)this.getView().getFormShowParameter();
        Object taskPk = showParameter.getCustomParam("taskids");
        if(taskPk == null) {
            return null;
        }
        String ids = taskPk.toString();
        Map dataMap = SerializationUtils.fromJsonString(ids, Map.class);
        return BusinessDataServiceHelper.loadSingle(dataMap.keySet().iterator().next(), "pmts_task");
    }

    /**
     * Joins the upper-cased task number, the -WD- marker and the one-based row index padded to six
     * digits; for example, task t01 at row 0 gives T01-WD-000001.
     */
    private String getDocNumber(int rowindex) {
        String number = "";
        StringBuilder docnumber = new StringBuilder();
        DynamicObject task = (DynamicObject)this.getModel().getValue("task");
        docnumber.append(StringUtils.upperCase(task.getString("number")))
                .append("-WD-")
                .append(String.format("%06d", rowindex + 1));
        number = docnumber.toString();

        // If any existing row already holds that number, the method calls itself with the next
        // index until a free number is found, so row 0 becomes T01-WD-000002 when 000001 is taken.
        // Only the number moves; the caller still writes it to the original row.
        int size = this.getModel().getEntryEntity("entryentity").size();
        List<String> ls = new ArrayList<>(10);
        for(int i = 0; i < size; i++) {
            ls.add(this.getModel().getValue("docnumber", i).toString());
        }
        if(!ls.isEmpty() && ls.contains(docnumber.toString())) {
            rowindex = rowindex + 1;
            number = getDocNumber(rowindex);
        }
        return number;
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // 新增或者复制，若只加不保存，关闭时不给提示。
        if (getModel().getDataChanged() && getModel().getChangeDesc().contains(ResManager.loadKDString("单据体","TaskReportBillPlugin_2", "mmc-pmts-formplugin", new Object[0]))) {
            this.getModel().setDataChanged(false);
        }
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        super.beforeDeleteRow(e);
        if (e.getEntryProp() == null) return;
        String entryName = e.getEntryProp().getName();
        if (!"entryentity".equals(entryName)) {
            return;
        }
        List<Map<Object, String>> deleterows = null;
        // The list is rebuilt from the cached JSON on each deletion and written back afterwards,
        // which is how deletions build up across calls.
        if(Objects.isNull(this.getPageCache().get("deleterows"))) {
            deleterows = new ArrayList<>();
        }else {
            deleterows = SerializationUtils.fromJsonStringToList(this.getPageCache().get("deleterows"), Object.class);
        }
        for(int i : e.getRowIndexs()) {
            DynamicObject row = this.getModel().getEntryRowEntity("entryentity", i);
            // Rows without a positive id were never saved, so they are not recorded; each saved
            // row is stored as a one-entry map from its id to its document number.
            if (row.getLong("id") > 0) {
                Map<Object, String> param = new HashMap<>();
                param.put(row.get("id"), row.getString("docnumber"));
                deleterows.add(param);
            }
        }
        this.getPageCache().put("deleterows", SerializationUtils.toJsonString(deleterows));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        // Only Submit carries the collected deletions to the server, as the option variable
        // deleterows holding the raw cached JSON; a plain save does not pass them.
        if (e.getSource() instanceof Submit) {
            Submit submit = (Submit)e.getSource();
            submit.getOption().setVariableValue("deleterows", this.getPageCache().get("deleterows"));
        }

    }
}
