/*
 * Chooses the executor: priority downloads use the priority pool and all others the normal pool.
 */
package com.quanevan.common.downloader;

public enum eDownloadQuene {

    // 默认：优先级低
    normal,

    // 优先：优先级高
    priority
}
