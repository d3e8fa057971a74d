// Stand-in for the Kingdee Cosmic BOS platform: the text resources, which return the text they are given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
