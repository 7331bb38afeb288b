// Stand-in of the Aliyun log service SDK's LogGroup for this build: the logs of one topic and source.
package com.aliyun.logsdk;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {

    final String topic;
    final String source;
    final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }
}
