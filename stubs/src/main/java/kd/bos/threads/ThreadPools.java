// Stand-in for the Kingdee Cosmic BOS platform: runs a runnable once on a thread of its own.
package kd.bos.threads;

public class ThreadPools {
    public static void executeOnce(String name, Runnable runnable) {
        new Thread(runnable, name).start();
    }
}
