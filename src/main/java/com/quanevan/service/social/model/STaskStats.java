package com.quanevan.service.social.model;

import java.io.Serializable;

/** A user's homework tasks: how many were done of the total (both as text, as the server sends them). */
public class STaskStats implements Serializable {
    public String done;
    public String total;
}
