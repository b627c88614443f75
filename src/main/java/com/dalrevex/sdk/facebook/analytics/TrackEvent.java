/*
 * Sends the game's and the SDK's events to Facebook's AppEventsLogger.
 */
package com.dalrevex.sdk.facebook.analytics;

import android.content.Context;
import android.os.Bundle;

import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.event.SDKSpecialEvent;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class TrackEvent {

    private final AppEventsLogger logger;

    /**
     * No logger is cached: each getInstance call creates a new AppEventsLogger for the given
     * context.
     */
    private TrackEvent(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public static TrackEvent getInstance(Context context) {
        return new TrackEvent(context);
    }

    public void trackEvent(String eventName, HashMap<String, Object> values) {
        Logger.print("plugin-facebook", "trackEvent", eventName, values);
        // toBundle turns every value into text, so {level=5} arrives at Facebook as "level" = "5".
        logger.logEvent(eventName, toBundle(values));
    }

    public void trackSpecialEvent(Context context, SDKSpecialEvent event, HashMap<String, Object> values) {
        Logger.print("plugin-facebook", "trackSpecialEvent", event, values);
        // The enum supplies the Facebook event name, for example NEW_ACCOUNT is logged as
        // "fb_mobile_complete_registration".
        logger.logEvent(event.eventName, toBundle(values));
    }

    public void trackRevenueEvent(double amount, String currency) {
        Logger.print("plugin-facebook", "trackRevenueEvent", amount, currency);
        // Currency.getInstance throws for null or for a code that is not ISO 4217, so such a
        // currency fails here before anything is logged; BigDecimal.valueOf keeps 0.99 as 0.99,
        // not its binary expansion.
        logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency), new Bundle());
    }

    /** A purchase that is started but not yet paid. */
    public void trackPreRevenueEvent(double amount, String currency, HashMap<String, Object> values) {
        Logger.print("plugin-facebook", "trackPreRevenueEvent", amount, currency, values);
        Bundle bundle = toBundle(values);
        // fb_currency is put after the values, so it overrides a caller entry with the same key;
        // the amount goes out as the event's value to sum.
        bundle.putString("fb_currency", currency);
        logger.logEvent("fb_mobile_initiated_checkout", amount, bundle);
    }

    private static Bundle toBundle(HashMap<String, Object> values) {
        Bundle bundle = new Bundle();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // A null map gives an empty bundle, and a null value becomes the text "null"
                // through String.valueOf.
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return bundle;
    }
}
