/*
 * Supplies the music subject's settings: the base constructor loads the properties file for
 * eSubjectType.music, and the overrides turn off content management and the default live
 * whiteboard and allow staff in live sessions.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.model.config.flags.DefaultFlagsConfig;
import com.quanevan.tyty.common.model.config.flags.MaterialLibrary;

public class MusicSubjectModel extends  SubjectModelConfig {
    public MusicSubjectModel() {
        super(eSubjectType.music);
    }

    @Override
    public boolean hasContentManage() {
        return false;
    }

    @Override
    protected MaterialLibrary getMaterialLibrary(){
        return new DefaultFlagsConfig();
    }

    @Override
    public int homeWorkVideoMaxCount() {
        return 5;
    }

    @Override
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
    }

    @Override
    public boolean isLiveCanOpenStaff() {
        return true;
    }
}
