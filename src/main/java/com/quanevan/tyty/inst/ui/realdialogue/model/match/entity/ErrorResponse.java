/*
 * Holds a server error reply made of a header and a body carrying a result code and message.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

public class ErrorResponse {

    public HeaderBase header;

    public ResponseBaseBody body;

}
