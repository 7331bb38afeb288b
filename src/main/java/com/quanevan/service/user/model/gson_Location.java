package com.quanevan.service.user.model;

/** Body of SetLocation: {"Location": {...}}. */
public class gson_Location {
    public SLocation Location;
}
