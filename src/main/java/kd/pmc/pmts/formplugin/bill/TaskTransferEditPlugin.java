/*
 * Controls the task transfer form. The agree and refuse buttons are shown only to the user linked
 * to the selected receiver, and a successful submit releases the record's modify lock.
 */
package kd.pmc.pmts.formplugin.bill;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @描述：任务转交单插件类
 */
public class TaskTransferEditPlugin extends AbstractFormPlugin {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        hiddenBtn();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit receiver = (BasedataEdit) this.getControl("reciver");
        // Sends the receiver lookup's pre-selection event to receiverBeforeF7, whose body leaves
        // the event unchanged.
        receiver.addBeforeF7SelectListener(this::receiverBeforeF7);

    }

    public void receiverBeforeF7(BeforeF7SelectEvent event) {
    }

    public void hiddenBtn() {
        // Compares the id of the user held on the receiver record with the current user; with no
        // receiver, both buttons stay hidden.
        DynamicObject receiver = (DynamicObject) this.getModel().getValue("reciver");
        if (receiver != null) {
            DynamicObject user = receiver.getDynamicObject("user");
            long userId = user.getLong("id");
            if (userId != RequestContext.get().getCurrUserId()) {
                this.getView().setVisible(false, new String[]{"btnagree", "btnrefuse"});
            } else {
                this.getView().setVisible(true, new String[]{"btnagree", "btnrefuse"});
            }
        } else {
            this.getView().setVisible(false, new String[]{"btnagree", "btnrefuse"});
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        boolean success = args.getOperationResult().isSuccess();
        // The lock is released only when submit succeeds, keyed by entity name, the modify action
        // and the primary key as text; a failed submit keeps the lock.
        if (StringUtils.equals("submit", key)
                && success) {
            MutexHelper.release(this.getModel().getDataEntityType().getName(),
                    "modify",
                    this.getModel().getDataEntity().getPkValue() + "");
        }
    }
}
