/*
 * A bill form plugin that declares the listener-registration, new-data and pre-F7-selection hooks.
 * Each body is empty, so the form keeps its default behavior.
 */
package kd.pmc.pmts.formplugin.tpl;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;


public class ProjectOrgManageTplPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {

    }
    @Override
    public void afterCreateNewData(EventObject e) {

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
    }

}
