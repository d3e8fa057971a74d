// Stand-in for the Kingdee Cosmic BOS platform: what a list is opened with: its entity and filters.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private boolean lookUp;

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    @Override
    public String toString() {
        return super.toString() + " lookup " + lookUp + " filters " + listFilterParameter.getQFilters();
    }
}
