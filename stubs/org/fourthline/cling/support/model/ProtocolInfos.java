// Stand-in of Cling's ProtocolInfos for this build (the app names the type only).
package org.fourthline.cling.support.model;

public class ProtocolInfos {
}
