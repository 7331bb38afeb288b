/*
 * User share media kinds: story, show and product.
 */
package com.quanevan.service.social.model;

public enum eUserShareMediaType {
    story, show, product
}
