// Stand-in for the Kingdee Cosmic BOS platform: a form's view: opens a form from its layout, passes the user's acts to its plugin and keeps, in order, what it was asked to show or do.
package kd.bos.mvc.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Submit;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class FormView {
    private static final Set<String> LAYOUT_KEYS = Set.of("plugin", "entry", "text");

    private static final AtomicInteger PAGES = new AtomicInteger();

    public final List<String> shown = new ArrayList<>();

    public final List<FormShowParameter> forms = new ArrayList<>();

    protected final FormShowParameter parameter;

    private final Properties layout;

    private final Map<String, Control> controls = new HashMap<>();

    private final Map<String, String> pageCache = new HashMap<>();

    private final String pageId = "page-" + PAGES.incrementAndGet();

    protected final AbstractFormPlugin plugin;

    private final FormModel model;

    private ConfirmCallBackListener confirm;

    public static Properties layout(String formId) {
        Properties layout = new Properties();
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + formId + ".properties")) {
            if (in != null) {
                layout.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return layout;
    }

    public static FormView open(FormShowParameter parameter) {
        FormView view = parameter instanceof ListShowParameter
                ? new ListView((ListShowParameter) parameter) : new FormView(parameter, parameter.getFormId());
        EventObject e = new EventObject(view);
        view.plugin.initialize();
        view.plugin.registerListener(e);
        view.bind(e);
        view.plugin.afterBindData(e);
        return view;
    }

    protected FormView(FormShowParameter parameter, String layoutName) {
        this.parameter = parameter;
        layout = layout(layoutName);
        for (String key : layout.stringPropertyNames()) {
            if (!LAYOUT_KEYS.contains(key)) {
                Control control = (Control) create(layout.getProperty(key));
                control.bind(key, this);
                controls.put(key, control);
            }
        }
        plugin = (AbstractFormPlugin) create(layout.getProperty("plugin", AbstractFormPlugin.class.getName()));
        plugin.setView(this);
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject data = pk == null ? null : BusinessDataServiceHelper.loadSingle(pk, parameter.getFormId());
        model = new FormModel(data == null ? BusinessDataServiceHelper.newDynamicObject(parameter.getFormId()) : data,
                layout.getProperty("entry"));
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void bind(EventObject e) {
        Object pk = model.getDataEntity().getPkValue();
        if (pk == null) {
            plugin.afterCreateNewData(e);
        } else if (((BillShowParameter) parameter).getStatus() != OperationStatus.VIEW) {
            MutexHelper.require(parameter.getFormId(), "modify", pk.toString());
        }
    }

    protected void refresh() {
    }

    public void record(String what) {
        shown.add(what);
    }

    public void input(String key, Object value) {
        model.setValue(key, value);
        plugin.propertyChanged(new PropertyChangedArgs(key, value));
    }

    public void addRow(String entry) {
        DynamicObject row = new DynamicObject(new DynamicObjectType(entry));
        for (String field : layout.getProperty("text", "").split(",")) {
            if (!field.isEmpty()) {
                row.set(field, "");
            }
        }
        DynamicObjectCollection rows = model.getEntryEntity(entry);
        rows.add(row);
        model.entryChanged();
        plugin.afterAddRow(new AfterAddRowEventArgs(new EntryProp(entry), new RowDataEntity[] {new RowDataEntity(rows.size() - 1)}));
    }

    public void deleteRows(String entry, int... rowIndexs) {
        plugin.beforeDeleteRow(new BeforeDeleteRowEventArgs(new EntryProp(entry), rowIndexs));
        int[] sorted = rowIndexs.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            model.getEntryEntity(entry).remove(sorted[i]);
        }
        model.entryChanged();
    }

    public boolean closeByUser() {
        BeforeClosedEvent e = new BeforeClosedEvent();
        plugin.beforeClosed(e);
        if (!e.isCancel()) {
            close();
        }
        return !e.isCancel();
    }

    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirm;
        confirm = null;
        listener.answered(result);
    }

    /**
     * In this stub, only "save" and "submit" write the model's object, with no validation, and
     * every other key just fires the plugin events and reports success. On the platform, each
     * operation runs its configured operation service and can fail.
     */
    public void invokeOperation(String key) {
        FormOperate operate = "submit".equals(key) ? new Submit() : new FormOperate(key);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugin.beforeDoOperation(before);
        record("operation " + operate + (before.isCancel() ? " cancelled" : ""));
        if (before.isCancel()) {
            return;
        }
        OperationResult result = new OperationResult();
        if ("save".equals(key) || "submit".equals(key)) {
            SaveServiceHelper.save(new DynamicObject[] {model.getDataEntity()});
            result.addSuccessPkId(model.getDataEntity().getPkValue());
        } else if ("refresh".equals(key)) {
            refresh();
        }
        result.setSuccess(true);
        plugin.afterDoOperation(new AfterDoOperationEventArgs(key, result));
    }

    public void showErrorNotification(String msg) {
        record("error " + msg);
    }

    public void showTipNotification(String msg) {
        record("tip " + msg);
    }

    /**
     * The duration is ignored here, unlike the platform, where the tip stays up for the given
     * time.
     */
    public void showTipNotification(String msg, int millis) {
        showTipNotification(msg);
    }

    public void showSuccessNotification(String msg) {
        record("success " + msg);
    }

    public void showErrMessage(String msg, String title) {
        record("errmessage " + msg);
    }

    public void showForm(FormShowParameter parameter) {
        forms.add(parameter);
        record("form " + parameter);
    }

    public void showOperationResult(OperationResult result) {
        record("result " + result);
    }

    public void showFieldTip(FieldTip tip) {
        record(tip.toString());
    }

    public void showConfirm(String msg, String title, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> btnNames) {
        confirm = listener;
        record("confirm " + msg + " " + btnNames.values());
    }

    /**
     * This only records the request, while the platform shows or hides the named controls.
     */
    public void setVisible(Boolean visible, String... keys) {
        record("visible " + visible + " " + Arrays.toString(keys));
    }

    public void setEnable(Boolean enable, int row, String... keys) {
        record("enable " + enable + " row " + row + " " + Arrays.toString(keys));
    }

    public void updateView(String key) {
        record("update " + key + " " + model.getValue(key));
    }

    public void returnDataToParent(Object data) {
        record("returned " + data);
    }

    /**
     * This only records "closed", whereas the platform closes the page.
     */
    public void close() {
        record("closed");
    }

    public Control getControl(String key) {
        return controls.get(key);
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public String getPageId() {
        return pageId;
    }

    public FormModel getModel() {
        return model;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    @Override
    public String toString() {
        return parameter + "\n    " + String.join("\n    ", shown);
    }
}
