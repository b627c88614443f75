package com.dalrevex.sdk.event;

/** The events the SDK itself fires, with the name each has at the analytics plugins. */
public enum SDKSpecialEvent {
    NEW_ACCOUNT("fb_mobile_complete_registration");

    public final String eventName;

    SDKSpecialEvent(String eventName) {
        this.eventName = eventName;
    }
}
