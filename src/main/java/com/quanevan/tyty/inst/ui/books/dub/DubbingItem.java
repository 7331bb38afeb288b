/*
 * Pairs one dubbing timeline item with its speech evaluation result, which stays null until the
 * user's recording for that item is scored.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import com.quanevan.service.media.model.SDubItem;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

public class DubbingItem {
    public SDubItem item;
    public EvaluateResult evaluateResult;

    public DubbingItem(SDubItem item, EvaluateResult evaluateResult){
        this.item = item;
        this.evaluateResult = evaluateResult;
    }
}
