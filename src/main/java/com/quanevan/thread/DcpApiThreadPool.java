/*
 * Shares one pool at dcpApi priority, created on the first getInstance() call through the Holder
 * class.
 */
package com.quanevan.thread;

public class DcpApiThreadPool extends PriorityThreadPool {

    private DcpApiThreadPool(int poolSize) {
        super(Priority.dcpApi, poolSize);
    }


    public static DcpApiThreadPool getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        private static int cpuCount = Runtime.getRuntime().availableProcessors();
        /**
         * The cast truncates first: 3 processors give 4.5, then 4 threads.
         */
        private static int poolSize = Math.round((int) (cpuCount * 1.5));
        private static DcpApiThreadPool instance = new DcpApiThreadPool(poolSize);
    }
}
