/*
 * Callbacks that MatchClient invokes on the activity's UI thread for each matching step: request
 * sent, session started, peer found, join result, and retry after disconnect. A failure passes a
 * null body.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match;

import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.FindPeerResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchJoinResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchResponse;

public interface MatchListener {
    void onRetry();

    void onMatchRequested(boolean success);

    void onPeerFound(boolean success, FindPeerResponse.Body body);

    void onJoinResult(boolean success, MatchJoinResponse.Body body);

    void onMatchStarted(boolean success, MatchResponse.Body body);
}
