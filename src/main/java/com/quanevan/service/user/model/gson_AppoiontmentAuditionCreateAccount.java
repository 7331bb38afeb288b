/*
 * Wraps an AppoiontmentAuditionCreateAccount in a single data field, which the constructor sets
 * once.
 */
package com.quanevan.service.user.model;

public class gson_AppoiontmentAuditionCreateAccount {
    public AppoiontmentAuditionCreateAccount data;

    public gson_AppoiontmentAuditionCreateAccount(AppoiontmentAuditionCreateAccount data) {
        this.data = data;
    }
}
