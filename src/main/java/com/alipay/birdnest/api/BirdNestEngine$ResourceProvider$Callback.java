/*
 * Empty callback type for the resource provider; it declares no methods.
 */
package com.alipay.birdnest.api;

public interface BirdNestEngine$ResourceProvider$Callback {
}
