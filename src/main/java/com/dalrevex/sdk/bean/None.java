package com.dalrevex.sdk.bean;

/** The data of a reply that carries none. */
public class None {
}
