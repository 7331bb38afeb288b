/*
 * Gives the eSearchType a component should use.
 */
package com.quanevan.tyty.common.model;

import com.quanevan.service.social.model.eSearchType;

public interface SearchTypeProvider {
    eSearchType getSearchType();
}
