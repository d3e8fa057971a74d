/*
 * Checks the task handover bill's plugin: agree and refuse are shown only to the receiving
 * person's user, and the modify lock taken on opening holds through save and is released by
 * submit.
 */
package kd.pmc.pmts.formplugin.bill;

import static kd.pmc.pmts.example.Example.openBill;
import static kd.pmc.pmts.example.Example.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.form.FormView;

class TaskTransferEditPluginTest {
    private static FormView open(Object... fieldsAndValues) {
        return openBill("pmts_task_handover", record("pmts_task_handover", fieldsAndValues).getPkValue());
    }

    @Test
    void onlyTheReciverSeesAgreeAndRefuse() {
        // The receiver is a person linked to a new user; the current user is first that user and
        // then a different id.
        DynamicObject reciver = record("mpdm_manuperson", "user", record("bos_user"));
        RequestContext.get().setCurrUserId(reciver.getLong("user"));
        assertEquals(List.of("reciver F7 listener", "visible true [btnagree, btnrefuse]"), open("reciver", reciver).shown);
        RequestContext.get().setCurrUserId(reciver.getLong("user") + 1);
        assertEquals("visible false [btnagree, btnrefuse]", open("reciver", reciver).shown.get(1));
        // A bill with no receiver hides both buttons too.
        assertEquals("visible false [btnagree, btnrefuse]", open().shown.get(1));
    }

    @Test
    void aSuccessfulSubmitReleasesTheModifyLock() {
        FormView view = open();
        String pk = view.getModel().getDataEntity().getPkValue().toString();
        // Opening the stored bill already holds the modify lock on its pk.
        assertTrue(MutexHelper.isLocked("pmts_task_handover", "modify", pk));
        view.invokeOperation("save");
        assertTrue(MutexHelper.isLocked("pmts_task_handover", "modify", pk));
        view.invokeOperation("submit");
        assertFalse(MutexHelper.isLocked("pmts_task_handover", "modify", pk));
    }
}
