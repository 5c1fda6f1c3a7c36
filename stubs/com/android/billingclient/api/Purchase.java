/*
 * Stand-in for the Google Play Billing Library's Purchase (see BillingClient). The stand-in
 * makes no purchases, so it carries nothing.
 */
package com.android.billingclient.api;

public class Purchase {
}
