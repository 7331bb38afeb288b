/*
 * Configures the program subject: the base constructor loads its properties file, content
 * management is turned off, and getMaterialLibrary, which the base constructor calls, gives each
 * instance a new ProdFlagsConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.model.config.flags.MaterialLibrary;
import com.quanevan.tyty.common.model.config.flags.ProdFlagsConfig;

public class ProgramSubjectModel extends SubjectModelConfig {
    public ProgramSubjectModel() {
        super(eSubjectType.program);
    }

    @Override
    public boolean hasContentManage() {
        return false;
    }

    @Override
    protected MaterialLibrary getMaterialLibrary(){
        return new ProdFlagsConfig();
    }
}
