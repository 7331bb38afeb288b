/*
 * Wrapper holding an AgcArgu in a field of the same name, created in the constructor.
 */
package com.quanevan.service.social.model;

public class gson_AgcArgu {

    public AgcArgu AgcArgu;

    public gson_AgcArgu() {
        AgcArgu = new AgcArgu();
    }
}
