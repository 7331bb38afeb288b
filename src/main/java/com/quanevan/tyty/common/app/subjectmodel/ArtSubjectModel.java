/*
 * Art profile that returns false for content management and for the live whiteboard default, and
 * supplies its own MaterialLibrary as a fresh ProdFlagsConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.model.config.flags.ProdFlagsConfig;
import com.quanevan.tyty.common.model.config.flags.MaterialLibrary;

public class ArtSubjectModel extends SubjectModelConfig {

    public ArtSubjectModel() {
        super(eSubjectType.art);
    }

    @Override
    public boolean hasContentManage() {
        return false;
    }

    /**
     * Builds a new ProdFlagsConfig on every call, so callers never share one instance.
     */
    @Override
    protected MaterialLibrary getMaterialLibrary() {
        return new ProdFlagsConfig();
    }

    /**
     * Constant false; because this is overridden here, the superclass answer never applies to art.
     */
    @Override
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
    }
}
