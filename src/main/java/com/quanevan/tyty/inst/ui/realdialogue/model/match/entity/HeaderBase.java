/*
 * Builds the wire frame for socket messages. toBundle writes the header text, SEPERATOR, the body
 * text and END, in that order, and checkObj turns each part into text. The request classes in this
 * package share this one static helper, so they all produce the same frame layout.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

import com.google.gson.Gson;
import com.quanevan.common.app.eLan;

// Serialized to JSON; the field names are the keys sent over the socket.
public class HeaderBase {

    public static final String SEPERATOR = "$_header_$";
    public static final String END = "$_package_$";

    public eSocketType st;
    public String av;
    public String at;
    public String dt;
    public eLan lan;
    public String sessionId;

    public String token;

    /**
     * Example: a header with only st set to HB and a null body gives
     * {"st":"HB"}$_header_$$_package_$, because Gson leaves out null and static fields.
     */
    protected static String toBundle(Object header, Object body) {
        return String.format("%s%s%s%s"
                , checkObj(header)
                , SEPERATOR
                , checkObj(body)
                , END);
    }

    /**
     * Null becomes empty text. A String is passed through as is, so it is not quoted as JSON. Any
     * other object is serialized by a new Gson instance on each call.
     */
    private static String checkObj(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        return new Gson().toJson(obj);
    }
}
