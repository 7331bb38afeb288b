// Stand-in of Cling's action invocation for this build: the output arguments of an action that was answered.
package org.fourthline.cling.model.action;

import java.util.Collections;
import java.util.Map;

public class ActionInvocation {
    private final Map<String, String> output;

    public ActionInvocation(Map<String, String> output) {
        this.output = output == null ? Collections.<String, String>emptyMap() : output;
    }

    public String getOutput(String name) {
        return output.get(name);
    }
}
