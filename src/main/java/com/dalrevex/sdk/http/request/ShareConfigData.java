package com.dalrevex.sdk.http.request;

/** Asks the server for a share campaign's text and the user's link for a role. */
public class ShareConfigData {
    public String campaignId;
    public String roleId;

    public ShareConfigData(String campaignId) {
        this.campaignId = campaignId;
    }
}
