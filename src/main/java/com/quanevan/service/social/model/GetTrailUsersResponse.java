/*
 * Extends the user-search result with counts of users by trial state: total, trialing, expired,
 * transferred and transferred by an admin.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.FindUsersResponse;

public class GetTrailUsersResponse extends FindUsersResponse {
    public int total;
    public int trialing;
    public int expired;
    public int transferred;
    public int transferredByAdmin;
}
