/*
 * Wraps a FunctionItem as a section-list entry through SectionEntity, or builds a header entry
 * from a flag and a header string.
 */
package com.quanevan.tyty.inst.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class WhiteBoardFunctionEntity extends SectionEntity<FunctionItem> {
    public WhiteBoardFunctionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public WhiteBoardFunctionEntity(FunctionItem functionItem) {
        super(functionItem);
    }
}
