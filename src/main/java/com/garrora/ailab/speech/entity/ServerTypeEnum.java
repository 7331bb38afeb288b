package com.garrora.ailab.speech.entity;

/**
 * Where an evaluation runs: on the device or on the evaluation server.
 */
public enum ServerTypeEnum {
    SERVER_TYPE_NATIVE,
    SERVER_TYPE_CLOUD
}
