// Stand-in for the Kingdee Cosmic BOS platform: a form's model: the bill it edits and what has changed in it.
package kd.bos.mvc.form;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class FormModel {
    public static final String ENTRY_CHANGED = "单据体";

    private final DynamicObject data;

    private final String entry;

    private final Set<String> changes = new LinkedHashSet<>();

    public FormModel(DynamicObject data, String entry) {
        this.data = data;
        this.entry = entry;
    }

    public Object getValue(String key) {
        return data.get(key);
    }

    public Object getValue(String key, int row) {
        return getEntryRowEntity(entry, row).get(key);
    }

    public void setValue(String key, Object value) {
        data.set(key, value);
        changes.add(key);
    }

    public void setValue(String key, Object value, int row) {
        getEntryRowEntity(entry, row).set(key, value);
        changes.add(ENTRY_CHANGED);
    }

    /**
     * This stub stores the id value itself in the entry row, whereas the platform's
     * setItemValueByID sets a basedata field from that id by loading the referenced record.
     */
    public void setItemValueByID(String key, Object id, int row) {
        setValue(key, id, row);
    }

    public DynamicObjectCollection getEntryEntity(String key) {
        return data.getDynamicObjectCollection(key);
    }

    public DynamicObject getEntryRowEntity(String key, int row) {
        return getEntryEntity(key).get(row);
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    public DynamicObjectType getDataEntityType() {
        return data.getDataEntityType();
    }

    public boolean getDataChanged() {
        return !changes.isEmpty();
    }

    public void setDataChanged(boolean changed) {
        if (!changed) {
            changes.clear();
        }
    }

    public String getChangeDesc() {
        return String.join(",", changes);
    }

    public void entryChanged() {
        changes.add(ENTRY_CHANGED);
    }
}
