package com.dalrevex.sdk.bean;

/** Extra values of a game event. */
public class UnionEventParams {
}
