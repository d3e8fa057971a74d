/*
 * Checks the task report bill's plugin on bills that the example harness opens from a stored
 * record. The linked task's percenttype decides which figures must be input. The actual and needed
 * figures the user types drive the totals, the percents and the actual end date. Added document
 * rows are numbered after the task's number and take details from the task's matching documents.
 * Stored rows that are deleted are passed to submit, and the last test checks which changes are
 * dropped on close.
 */
package kd.pmc.pmts.formplugin.bill;

import static kd.pmc.pmts.example.Example.obj;
import static kd.pmc.pmts.example.Example.openBill;
import static kd.pmc.pmts.example.Example.record;
import static kd.pmc.pmts.example.Example.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.Toolbar;
import kd.bos.mvc.form.FormModel;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class TaskReportBillPluginTest {
    private static DynamicObject task(String percenttype) {
        // Task t9 with the given percent type and one document, T9-WD-000003, that an added row
        // can match.
        return record("pmts_task", "number", "t9", "percenttype", percenttype, "documententry",
                rows(obj("documententry", "docnumber", "T9-WD-000003", "docname", "方案", "doctype", "pdf")));
    }

    private static FormView open(Object... fieldsAndValues) {
        // Stores the bill first so it opens with a pk, like a saved bill.
        return openBill("pmts_taskreportbill", record("pmts_taskreportbill", fieldsAndValues).getPkValue());
    }

    @Test
    void saveAndSubmitGoOnOnlyWithAPositiveActualFigure() {
        FormView view = open("task", task("1"), "reporttype", "2");
        Toolbar bar = (Toolbar) view.getControl("advcontoolbarap");
        // With report type 2, save fails while actualperiod is unset, and submit passes once it is
        // 1.
        assertFalse(bar.clickItem("bar_save"));
        view.getModel().setValue("actualperiod", BigDecimal.ONE);
        assertTrue(bar.clickItem("bar_submit"));
        assertEquals(List.of("actualpercent mustinput true", "fieldtip actualperiod Error 实际工期必须大于0",
                "fieldtip actualperiod passed"), view.shown);

        // Report type 3 checks actualhour the same way.
        FormView hours = open("task", task("1"), "reporttype", "3", "actualhour", BigDecimal.ZERO);
        assertFalse(((Toolbar) hours.getControl("advcontoolbarap")).clickItem("bar_submit"));
        assertTrue(hours.shown.contains("fieldtip actualhour Error 实际工时必须大于0"));
    }

    @Test
    void typedFiguresSetTotalsPercentsAndEndDate() {
        FormView view = open("task", task("1"), "planperiod", BigDecimal.TEN);
        FormModel model = view.getModel();
        view.input("actualhour", new BigDecimal(3));
        view.input("needhour", BigDecimal.ONE);
        // Total hours are actual plus needed, 3 + 1 = 4, and the hour percent is actual over
        // total, 3 / 4 = 0.7500.
        assertEquals(new BigDecimal(4), model.getValue("totalhour"));
        assertEquals(new BigDecimal("0.7500"), model.getValue("hourprecent"));
        view.input("actualperiod", new BigDecimal(2));
        view.input("needperiod", new BigDecimal(4));
        // Total period is 2 + 4 = 6, but the period percent divides by the plan period: 6 / 10 =
        // 0.6000.
        assertEquals(new BigDecimal(6), model.getValue("totalperiod"));
        assertEquals(new BigDecimal("0.6000"), model.getValue("periodprecent"));
        // Reaching 100 sets the end date and 50 clears it; a needed hour of 0 sets it again, and a
        // non-zero needed period clears it.
        view.input("actualpercent", new BigDecimal(100));
        assertNotNull(model.getValue("actualenddate"));
        view.input("actualpercent", new BigDecimal(50));
        assertNull(model.getValue("actualenddate"));
        view.input("needhour", BigDecimal.ZERO);
        assertNotNull(model.getValue("actualenddate"));
        view.input("needperiod", new BigDecimal(4));
        assertNull(model.getValue("actualenddate"));

        view.shown.clear();
        view.input("actualhour", BigDecimal.ZERO);
        view.input("actualperiod", BigDecimal.ZERO);
        assertEquals(List.of("fieldtip actualhour Error 实际工时必须大于0", "fieldtip actualperiod Error 实际工期必须大于0"), view.shown);
        // Zero actual figures are rejected with a field tip, and the totals keep their earlier
        // values, 3 and 6.
        assertEquals(new BigDecimal(3), model.getValue("totalhour"));
        assertEquals(new BigDecimal(6), model.getValue("totalperiod"));
        FormView empty = open("task", task("3"));
        empty.input("needhour", BigDecimal.ZERO);
        // With no actual hours, the hour percent is 0.
        assertEquals(BigDecimal.ZERO, empty.getModel().getValue("hourprecent"));
        // The plan period is zeroed by setValue, not by input; the next needperiod input reports
        // it on planperiod and keeps the old 0.6000.
        model.setValue("planperiod", BigDecimal.ZERO);
        view.input("needperiod", BigDecimal.ONE);
        assertTrue(view.shown.contains("fieldtip planperiod Error 实际工期必须大于0"));
        assertEquals(new BigDecimal("0.6000"), model.getValue("periodprecent"));
    }

    @Test
    void addedDocumentRowsAreNumberedAfterTheTaskAndFilledFromItsDocuments() {
        RequestContext.get().setCurrUserId(7L);
        FormView view = open("task", task("1"), "entryentity", rows(obj("entryentity", "docnumber", "T9-WD-000002")));
        view.addRow("entryentity");
        view.addRow("entryentity");
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        // After the stored 000002, the first added row gets 000003. It matches the task's
        // document, so it takes that document's name and type, the current user 7 and an upload
        // date, and those three fields are disabled.
        assertEquals("T9-WD-000003", rows.get(1).getString("docnumber"));
        assertEquals(7L, rows.get(1).getLong("uploadperson"));
        assertEquals("方案", rows.get(1).get("docname"));
        assertEquals("pdf", rows.get(1).get("doctype"));
        assertNotNull(rows.get(1).get("uploaddate"));
        assertTrue(view.shown.contains("enable false row 1 [docnumber, docname, doctype]"));
        // 000004 matches no task document, so its name stays empty.
        assertEquals("T9-WD-000004", rows.get(2).getString("docnumber"));
        assertNull(rows.get(2).get("docname"));

        FormView withoutTask = open();
        withoutTask.addRow("entryentity");
        // Without a task, the number is left empty.
        assertEquals("", withoutTask.getModel().getValue("docnumber", 0));
    }

    @Test
    void theTasksPercentTypeMakesItsFiguresMustInput() {
        // Percent type 1 makes the actual percent must-input, 2 the actual and needed period, and
        // 3 the actual and needed hours.
        assertEquals(List.of("actualpercent mustinput true"), open("task", task("1")).shown);
        assertEquals(List.of("actualperiod mustinput true", "needperiod mustinput true"), open("task", task("2")).shown);
        assertEquals(List.of("actualhour mustinput true", "needhour mustinput true"), open("task", task("3")).shown);
    }

    @Test
    void deletedStoredRowsAreHandedToSubmit() {
        FormView view = open("task", task("1"), "entryentity", rows(obj("entryentity", "docnumber", "D1"),
                obj("entryentity", "docnumber", "D2"), obj("entryentity", "docnumber", "D3")));
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        Object d1 = rows.get(0).getPkValue();
        Object d2 = rows.get(1).getPkValue();
        view.addRow("entryentity");
        // Deleting indexes 0 and 3 removes D1 and the unsaved added row, which leaves D2 at index
        // 0.
        view.deleteRows("entryentity", 0, 3);
        view.deleteRows("entryentity", 0);
        view.invokeOperation("submit");
        // Only stored rows are listed, as pk to number, so the added row is left out.
        assertEquals("operation submit {deleterows=[{\"" + d1 + "\":\"D1\"},{\"" + d2 + "\":\"D2\"}]}",
                view.shown.get(view.shown.size() - 1));
        Object pk = view.getModel().getDataEntity().getPkValue();
        DynamicObjectCollection stored = BusinessDataServiceHelper.loadSingle(pk, "pmts_taskreportbill").getDynamicObjectCollection("entryentity");
        assertEquals("D3", stored.get(0).getString("docnumber"));
        assertEquals(1, stored.size());
    }

    @Test
    void onlyADocumentChangeIsForgottenOnClose() {
        FormView view = open("task", task("1"));
        view.addRow("entryentity");
        // Adding a document row is not kept as a change on close, while a header change stays
        // marked.
        assertTrue(view.closeByUser());
        assertFalse(view.getModel().getDataChanged());

        FormView header = open("task", task("1"));
        header.input("actualpercent", BigDecimal.TEN);
        assertTrue(header.closeByUser());
        assertTrue(header.getModel().getDataChanged());
    }
}
