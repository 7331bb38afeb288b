/*
 * Configures the robot subject: the base constructor loads its properties file, content management
 * is turned off, and getMaterialLibrary, called from the base constructor, stores a new
 * DevFlagsConfig in myMaterialLibrary.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.model.config.flags.DevFlagsConfig;
import com.quanevan.tyty.common.model.config.flags.MaterialLibrary;

public class RobotSubjectModel extends SubjectModelConfig {
    public RobotSubjectModel() {
        super(eSubjectType.robot);
    }

    @Override
    public boolean hasContentManage() {
        return false;
    }

    @Override
    protected MaterialLibrary getMaterialLibrary(){
        return new DevFlagsConfig();
    }
}
