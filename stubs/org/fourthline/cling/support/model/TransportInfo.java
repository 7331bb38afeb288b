// Stand-in of Cling's TransportInfo for this build (the app names the type only).
package org.fourthline.cling.support.model;

public class TransportInfo {
}
