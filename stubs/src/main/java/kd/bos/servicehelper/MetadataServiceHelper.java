// Stand-in for the Kingdee Cosmic BOS platform: an entity's type, with the entry that its layout names.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.mvc.form.FormView;

public class MetadataServiceHelper {
    public static MainEntityType getDataEntityType(String entity) {
        return new MainEntityType(entity, FormView.layout(entity).getProperty("entry"));
    }
}
