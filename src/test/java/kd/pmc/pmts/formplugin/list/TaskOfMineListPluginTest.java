/*
 * Checks the list of the signed-in user's tasks and its toolbar items. Before each test, a new
 * user linked to an mpdm_manuperson record signs in and the pmts_task list opens. Tasks made by
 * the task helper are released, with that person responsible. The click helper selects rows,
 * clears what the list has shown and returns the new effects as one string, which tests compare
 * whole or by prefix.
 */
package kd.pmc.pmts.formplugin.list;

import static kd.pmc.pmts.example.Example.obj;
import static kd.pmc.pmts.example.Example.record;
import static kd.pmc.pmts.example.Example.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Toolbar;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class TaskOfMineListPluginTest {
    private DynamicObject user;

    private DynamicObject person;

    private ListView list;

    /**
     * Runs before each test, so each test has its own user, person and list.
     */
    @BeforeEach
    void signIn() {
        user = record("bos_user", "name", "李四", "openid", "lisi-openid");
        person = record("mpdm_manuperson", "user", user);
        RequestContext.get().setCurrUserId(user.getLong("id"));
        list = (ListView) FormView.open(ShowFormHelper.createShowListForm("pmts_task", false));
    }

    private Object task(String executestatus, String projectnum) {
        // Status C with this person responsible puts the task in the list; the number is t plus
        // the execute status, so two tasks of one status share a number.
        return record("pmts_task", "number", "t" + executestatus, "status", "C", "executestatus", executestatus,
                "responsperson", person, "projectnum", projectnum, "percenttype", "1").getPkValue();
    }

    private String click(String item, Object... selected) {
        list.select(selected);
        list.shown.clear();
        ((Toolbar) list.getControl("toolbarap")).clickItem(item);
        // Joined with newlines so one string holds every effect in order.
        return String.join("\n", list.shown);
    }

    @Test
    void listHoldsTheReleasedTasksOfTheUsersPerson() {
        Object started = task("3", "P1");
        Object notStarted = task("1", "P1");
        record("pmts_task", "status", "A", "executestatus", "2", "responsperson", person);
        record("pmts_task", "status", "C", "executestatus", "2", "responsperson", record("mpdm_manuperson"));
        list.invokeOperation("refresh");
        // A task with status A and a task of another person are left out.
        assertEquals(List.of(started, notStarted), list.getRows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));

        Object nobodys = record("pmts_task", "status", "C", "executestatus", "4").getPkValue();
        RequestContext.get().setCurrUserId(record("bos_user").getLong("id"));
        ListView withoutPerson = (ListView) FormView.open(ShowFormHelper.createShowListForm("pmts_task", false));
        // A user with no person sees the tasks that have no responsible person, the new one
        // included.
        assertTrue(withoutPerson.getRows().stream().allMatch(row -> row.get("responsperson") == null));
        assertTrue(withoutPerson.getRows().stream().anyMatch(row -> row.getPkValue().equals(nobodys)));
    }

    @Test
    void startMarksNotStartedTasksAndReportsTheOthers() {
        assertEquals("error 请选中一行进行操作。", click("start"));
        Object notStarted = task("1", "P1");
        // Starting a task with execute status 1 sets it to 2 and fills the actual start date, then
        // reports success and refreshes.
        assertEquals("success 状态标记成功\noperation refresh", click("start", notStarted));
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(notStarted, "pmts_task");
        assertEquals("2", stored.getString("executestatus"));
        assertNotNull(stored.get("actualstartdate"));
        assertTrue(list.getRows().stream().anyMatch(row -> row.getPkValue().equals(notStarted)));

        Object other = task("1", "P1");
        String shown = click("start", notStarted, other);
        // Of the two selected, the task already at 2 fails, and its number t1 appears in the
        // message, while the other one is started.
        assertTrue(shown.startsWith("result success false of 2 bills [" + other + "] errors [Error errorcode_001 pmts_task "
                + notStarted + " 状态标记失败: t1:任务状态不等于未开始，操作失败]"), shown);
        assertEquals("2", BusinessDataServiceHelper.loadSingle(other, "pmts_task").getString("executestatus"));
    }

    @Test
    void transferLogOpensTheHandoversOfTheFirstTaskOfOneProject() {
        Object first = task("2", "P1");
        assertTrue(click("transferlog", first, task("3", "P1")).startsWith("form pmts_task_handover"));
        // Only the first selected task is used as the handover filter.
        assertEquals("[task = " + first + "]", list.forms.get(0).toString().replaceAll(".*filters ", ""));
        // Tasks from two projects are refused.
        assertEquals("error 选中记录存在多个不同项目的数据,请重新选择数据", click("transferlog", first, task("3", "P2")));
    }

    @Test
    void reportHistoryRefreshesTheListWhenItCloses() {
        Object task = task("2", "P1");
        // Report history opens the task's report bills with a refresh callback.
        assertTrue(click("reporthis", task).startsWith("form pmts_taskreportbill null {} callback refresh"));
        assertTrue(list.forms.get(0).toString().endsWith("filters [task = " + task + "]"));
        list.shown.clear();
        list.forms.get(0).getCloseCallBack().closed(null);
        assertEquals(List.of("operation refresh"), list.shown);

        list.shown.clear();
        new CloseCallBack(list.getPlugin(), "refresh_bysend").closed(null);
        new CloseCallBack(list.getPlugin(), "refresh_bysend").closed("sent");
        // The two refresh_bysend closes together give one refresh and one success message.
        assertEquals(List.of("operation refresh", "success 移交成功"), list.shown);
    }

    @Test
    void relationTasksShowsThePreAndPostPositionTasksOfOneTask() {
        Object pre = task("2", "P1");
        Object post = task("2", "P1");
        Object task = record("pmts_task", "prepositiontaskentry", rows(obj("prepositiontaskentry", "prepositiontask",
                BusinessDataServiceHelper.loadSingle(pre, "pmts_task"))), "postpositiontaskentry", rows(obj("postpositiontaskentry",
                "postpositiontask", BusinessDataServiceHelper.loadSingle(post, "pmts_task")))).getPkValue();
        assertTrue(click("relationtask", task).startsWith("form pmts_relationtask Modal"));
        // The pre and post task ids reach the form as list strings in the preids and nexids
        // parameters.
        assertEquals("[" + pre + "]", list.forms.get(0).getCustomParam("preids"));
        assertEquals("[" + post + "]", list.forms.get(0).getCustomParam("nexids"));
        // More than one selected row is refused.
        assertEquals("error 请选中一行进行操作。", click("relationtask", task, pre));
    }

    @Test
    void doneNeedsARow() {
        assertEquals("error 请选中一行进行操作。", click("done"));
    }

    @Test
    void communicateChatsWithTheUsersOpenIdOrNamesTheSuperAdmin() {
        // With an openid, communicate opens a chat with it.
        assertTrue(click("communicate").matches("yzj createAndChat \\{.*openId=lisi-openid.*}"));

        DynamicObject admin = record("bos_user", "name", "王五", "phone", "139", "email", "ww@example.com");
        record("perm_admin", "user_id", admin.getPkValue(), "admintype", 1, "type", "10");
        RequestContext.get().setCurrUserId(record("bos_user", "openid", "").getLong("id"));
        // With an empty openid, the tip names the admin found through the perm_admin record, with
        // phone and email.
        assertEquals("tip 当前选中用户中存在openId为空的，请联系管理员处理(管理员：王五 电话：139 邮箱：ww@example.com)", click("communicate"));
    }

    @Test
    void transferIsCancelledWhileTheTaskIsBeingHandedOver() {
        Object task = task("2", "P1");
        record("pmts_task_handover", "task", BusinessDataServiceHelper.loadSingle(task, "pmts_task"), "successstatus", "B");
        list.select(task);
        list.invokeOperation("transfer");
        record("pmts_task_handover", "task", BusinessDataServiceHelper.loadSingle(task, "pmts_task"), "successstatus", "A");
        list.invokeOperation("transfer");
        // Only the handover with successstatus A blocks the transfer; while only a B handover
        // exists, the operation runs.
        assertEquals(List.of("operation transfer", "tip 移交失败，任务正在移交中。", "operation transfer cancelled"), list.shown);
    }
}
