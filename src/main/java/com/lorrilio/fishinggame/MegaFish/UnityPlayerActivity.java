package com.lorrilio.fishinggame.MegaFish;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The app's launcher activity. The Unity engine draws the game in it; here it keeps the Google
 * Play billing client that consumes purchases once the game's server has granted them.
 */
public class UnityPlayerActivity extends Activity implements PurchasesUpdatedListener, BillingClientStateListener, ConsumeResponseListener {

	private BillingClient billingClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(this);
	}

	/**
	 * Called by GooglePayNotifyTask after the server answered SUCCESS: the goods are granted, and
	 * consuming the purchase lets the player buy the item again.
	 */
	public void confirmPurchase(String purchaseToken) {
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
		billingClient.consumeAsync(consumeParams, this);
	}

	@Override
	public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
		Log.i("UnityPlayerActivity", "consume responseCode:" + billingResult.getResponseCode() + ",purchaseToken:" + purchaseToken + ",debugMessage:" + billingResult.getDebugMessage());
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		Log.i("UnityPlayerActivity", "billing setup responseCode:" + billingResult.getResponseCode());
	}

	@Override
	public void onBillingServiceDisconnected() {
		Log.w("UnityPlayerActivity", "billing service disconnected");
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Purchases are made by the Unity engine, which reports them through ASyncTaskService.request.
		Log.i("UnityPlayerActivity", "purchases updated responseCode:" + billingResult.getResponseCode());
	}
}
