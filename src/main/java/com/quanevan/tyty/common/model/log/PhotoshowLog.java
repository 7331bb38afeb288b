/*
 * A log entry under the info-collection topic, passing the label "photoshow" to its base class.
 */
package com.quanevan.tyty.common.model.log;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;

public class PhotoshowLog extends AliLogBase {
    public PhotoshowLog() {
        super(eLogTopic.infoCollection, "photoshow");
    }
}
