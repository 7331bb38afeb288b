/*
 * Shares one pool at download priority, created when Holder is first loaded, using half the
 * processor count as threads and at least one.
 */
package com.quanevan.thread;

public class DownloadThreadPool extends PriorityThreadPool {

    private DownloadThreadPool(int poolSize) {
        super(Priority.download, poolSize);
    }

    public static DownloadThreadPool getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static int cpuCount = Runtime.getRuntime().availableProcessors();
        // at least one thread, a pool of size 0 cannot be created
        private static int poolSize = Math.max(1, (int) Math.floor(cpuCount * 0.5));
        /**
         * For example, 3 processors give floor(1.5), which is 1 thread, and 8 processors give 4.
         */
        private static DownloadThreadPool instance = new DownloadThreadPool(poolSize);
    }
}
