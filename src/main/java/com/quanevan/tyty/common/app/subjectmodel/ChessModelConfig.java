/*
 * Chess profile that passes eSubjectType.chess to the superclass and overrides three queries,
 * including a live whiteboard default of false.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.model.config.flags.ProdFlagsConfig;
import com.quanevan.tyty.common.model.config.flags.MaterialLibrary;

/**
 * Chess config: content management is off, and materials come from ProdFlagsConfig.
 */
public class ChessModelConfig extends SubjectModelConfig {
    public ChessModelConfig() {
        super(eSubjectType.chess);
    }

    @Override
    public boolean hasContentManage() {
        return false;
    }

    /**
     * Builds a new ProdFlagsConfig on each call, so no instance is cached here or shared between
     * callers.
     */
    @Override
    protected MaterialLibrary getMaterialLibrary() {
        return new ProdFlagsConfig();
    }

    @Override
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
    }
}
