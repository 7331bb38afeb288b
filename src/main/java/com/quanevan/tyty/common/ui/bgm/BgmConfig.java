/*
 * Plain holder of the installed BGM module's core and module versions and its unzip path, saved to
 * preferences as JSON by BgmLocalVar.
 */
package com.quanevan.tyty.common.ui.bgm;

public class BgmConfig {

    public  long  coreVersion ;//核心版本
    public int  moduleVersion ;//模块版本

    //模块包解压地址
    public String unzipPath ;

}
