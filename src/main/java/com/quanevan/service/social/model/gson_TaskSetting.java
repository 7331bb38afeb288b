/*
 * Holds an STaskSetting that starts null, since there is no constructor or initializer.
 */
package com.quanevan.service.social.model;

public class gson_TaskSetting {

    public STaskSetting TaskSetting;

}
