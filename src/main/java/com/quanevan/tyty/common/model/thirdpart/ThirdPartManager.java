/*
 * Hands each section of a shared ThirdPartConfigs to its own initializer. initAll runs the log,
 * Tencent IM, OSS and RAZ setup in that order, and only for the main process. NIM is set up
 * separately through initNim with a key supplied by the caller.
 */
package com.quanevan.tyty.common.model.thirdpart;

import android.content.Context;

public class ThirdPartManager {
    private ThirdPartConfigs configs;
    /**
     * The initializers live as fields, so their cached values persist and later calls skip
     * unchanged configs.
     */
    private NimInitializer nimInitializer = new NimInitializer();
    private TxImInitializer imInitializer = new TxImInitializer();
    private AliOssInitializer ossInitializer = new AliOssInitializer();
    private AliLogInitializer logInitializer = new AliLogInitializer();
    private RazInitializer razInitializer = new RazInitializer();

    public ThirdPartManager(ThirdPartConfigs configs) {
        this.configs = configs;
    }

    public void initAll(Context context, boolean mainProcess) {
        // One try block covers all four steps, so an exception in an earlier step skips the later
        // ones and is only printed.
        try {
            Context applicationContext = context.getApplicationContext();

            if (mainProcess) {
                logInitializer.apply(applicationContext, configs.logConfig);

                //初始化腾讯IM
                imInitializer.apply(applicationContext, configs.imConfig);

                ossInitializer.apply(applicationContext, configs.ossConfig);

                razInitializer.apply(applicationContext, configs.razConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initNim(Context context, String nimAppKey) {
        // Any exception from NIM setup is swallowed without logging.
        try {
            Context applicationContext = context.getApplicationContext();
            nimInitializer.init(applicationContext, nimAppKey);
        } catch (Exception e) {

        }
    }
}
