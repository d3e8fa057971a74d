// Stand-in for the Kingdee Cosmic BOS platform: the status a bill opens in.
package kd.bos.bill;

public enum OperationStatus {
    VIEW
}
