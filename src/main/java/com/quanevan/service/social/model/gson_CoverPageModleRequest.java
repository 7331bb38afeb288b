/*
 * Wraps a CoverPageModleRequest under the field name PageModule rather than the type name.
 */
package com.quanevan.service.social.model;

public class gson_CoverPageModleRequest {
    
    /**
     * Private with no accessor, so after construction it is reachable only through reflection.
     */
    private CoverPageModleRequest PageModule;
    
    public gson_CoverPageModleRequest(CoverPageModleRequest req) {
        this.PageModule = req;
    }
    
}
