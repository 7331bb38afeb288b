/*
 * Reports whether a share option succeeded, with or without the ShareOption involved.
 */
package com.quanevan.tyty.common.tools.share;

import com.quanevan.service.media.model.ShareOption;

public interface ShareOptionCallback {
    void onOptionResult(boolean success);

    void onOptionResult(boolean success, ShareOption option);
}
