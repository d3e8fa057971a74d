// Stand-in for the Kingdee Cosmic BOS platform: builds the show parameter of an entity's list.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    public static ListShowParameter createShowListForm(String formId, boolean lookUp) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        parameter.setLookUp(lookUp);
        return parameter;
    }
}
