/*
 * Splits each incoming message around the $_header_$ marker into a JSON header and an optional
 * JSON body. It reads the socket type from the header and parses the body into the class for that
 * type. The parsed body, or null, goes to the inherited deliverPending for that type.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match;

import com.google.gson.Gson;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.PendingResponses;
import com.quanevan.socket.ResponseRegistrar;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.FindPeerResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeaderBase;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchJoinResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;

public class ResponseDispatcher extends PendingResponses implements ResponseRegistrar<String> {

    @Override
    public void onResponse(String response) {
        // Example: for "{h}$_header_${b}" the marker starts at 3, so the header is "{h}". The body
        // starts at 3 + 10 = 13 and is "{b}", 10 being the marker's length.
        int index = response.indexOf("$_header_$");
        String headerStr = response.substring(0, index);
        String bodyStr = null;
        // When a message ends right after the marker, the body stays null and dispatch delivers
        // null.
        if (index + 10 < response.length()) {
            bodyStr = response.substring(index + 10);
        } else {
            LSLogUtils.d("response has no body data");
        }

        HeaderBase header = new Gson().fromJson(headerStr, HeaderBase.class);
        // A header that parses to null or has no type is dropped, and no pending callback is
        // notified.
        if (header == null || header.st == null) {
            return;
        }

        // Start, Join and Ready bodies have their own classes. Stop, Question, Retry and Complete
        // share ResponseBaseBody. Any other type is only logged.
        switch (header.st) {
            case Start:
                dispatch(bodyStr, eSocketType.Start, MatchResponse.Body.class);
                break;
            case Join:
                dispatch(bodyStr, eSocketType.Join, MatchJoinResponse.Body.class);
                break;
            case Stop:
                dispatch(bodyStr, eSocketType.Stop, ResponseBaseBody.class);
                break;
            case Question:
                dispatch(bodyStr, eSocketType.Question, ResponseBaseBody.class);
                break;
            case Ready:
                dispatch(bodyStr, eSocketType.Ready, FindPeerResponse.Body.class);
                break;
            case Retry:
                dispatch(bodyStr, eSocketType.Retry, ResponseBaseBody.class);
                break;
            case Complete:
                dispatch(bodyStr, eSocketType.Complete, ResponseBaseBody.class);
                break;
            default:
                LSLogUtils.d("handler was not deal with the response");
                break;
        }
    }

    @Override
    public void onError(Exception exception) {

    }

    /**
     * Makes a new Gson on each call. bodyType has to match what the callback registered for
     * socketType expects, because the result is passed on as a plain Object.
     */
    private void dispatch(String bodyStr, eSocketType socketType, Class<?> bodyType) {
        Object result = null;
        if (bodyStr != null) {
            result = new Gson().fromJson(bodyStr, bodyType);
        }
        deliverPending(socketType, result);
    }
}
