package com.dalrevex.sdk.bean;

/** A product of the server's catalogue, with its price in the player's currency. */
public class UnionSku {
    public String productId;
    public double price;
    public String currency;
    public String localPrice;

    public String getLocalPrice() {
        return localPrice;
    }
}
