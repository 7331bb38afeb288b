/*
 * Holds a media transfer body whose inner option exists from construction, so mediaId and destId
 * can be set on it directly.
 */
package com.quanevan.service.media.model.gson;

/** Body of TransferMedia: {"TransferOption": {"mediaId", "destId"}}. */
public class gson_TransferMediaOption {
    public TransferOption TransferOption = new TransferOption();

    public static class TransferOption {
        public String mediaId;
        public String destId;
    }
}
