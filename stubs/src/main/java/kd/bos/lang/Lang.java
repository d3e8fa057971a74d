// Stand-in for the Kingdee Cosmic BOS platform: the language of the signed-in user.
package kd.bos.lang;

public enum Lang {
    zh_CN;

    public static Lang get() {
        return zh_CN;
    }
}
