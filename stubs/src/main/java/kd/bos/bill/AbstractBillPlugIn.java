// Stand-in for the Kingdee Cosmic BOS platform: the base of a bill's plugin.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractBillPlugIn extends AbstractFormPlugin {
}
