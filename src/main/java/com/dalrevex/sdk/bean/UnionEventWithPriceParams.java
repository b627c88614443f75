package com.dalrevex.sdk.bean;

/** A game event's amount and currency. */
public class UnionEventWithPriceParams extends UnionEventParams {
    public String currency;
    public double amount;
}
