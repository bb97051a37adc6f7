/*
 * Empty event type that declares no fields or methods at all.
 */
package com.obvomex.dior.eventbus;

public class ValuationEventBus {
}
