// Stand-in of Cling's device service for this build (the app names the type only).
package org.fourthline.cling.model.meta;

public class Service {
}
