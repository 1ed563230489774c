/*
 * Empty event type; subscribers react only to its arrival.
 */
package com.minerel.android.events;

public class UpdateMomentTrendsEvent {
}
