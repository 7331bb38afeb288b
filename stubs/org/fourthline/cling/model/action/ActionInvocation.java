// Stand-in of Cling's action invocation for this build (the app names the type only).
package org.fourthline.cling.model.action;

public class ActionInvocation {
}
