package com.quanevan.service.message.model;

import java.util.List;

/** The ids of the red dots that were seen. */
public class SDotsConfirmArgu {
    public List<String> ids;
}
