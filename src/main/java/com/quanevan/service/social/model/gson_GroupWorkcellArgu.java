/*
 * Holds an SGroupWorkcellArgu created at construction, so callers fill its fields rather than
 * assign the object.
 */
package com.quanevan.service.social.model;

public class gson_GroupWorkcellArgu {
    public SGroupWorkcellArgu GroupWorkcellArgu = new SGroupWorkcellArgu();
}
