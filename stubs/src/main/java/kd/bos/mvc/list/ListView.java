// Stand-in for the Kingdee Cosmic BOS platform: a list's view: it holds the rows its filters let through and the rows selected.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    private List<QFilter> filters;

    private List<DynamicObject> rows;

    public ListView(ListShowParameter parameter) {
        super(parameter, parameter.getFormId() + "_list");
    }

    @Override
    protected void bind(EventObject e) {
        SetFilterEvent event = new SetFilterEvent(new ArrayList<>(((ListShowParameter) parameter).getListFilterParameter().getQFilters()));
        if (plugin instanceof AbstractListPlugin) {
            ((AbstractListPlugin) plugin).setFilter(event);
        }
        filters = event.getQFilters();
        refresh();
    }

    @Override
    protected void refresh() {
        // Reads from the in-memory ORM store, where the platform's list loads its rows from the
        // database.
        rows = ORM.find(parameter.getFormId(), filters.toArray(new QFilter[0]));
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return selectedRows.isEmpty() ? null : selectedRows.get(0);
    }

    @Override
    public String toString() {
        return super.toString() + "\n    rows " + rows;
    }
}
