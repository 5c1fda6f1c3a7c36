/*
 * Posts a purchase JSON to a server URL on a background thread, retrying, and on a SUCCESS reply
 * has the activity confirm the purchase token. A static set shared by all tasks holds tokens that
 * are in flight or confirmed, so a repeated token is skipped; failures and exhausted retries
 * remove it.
 */
package com.lorrilio.fishinggame.MegaFish;

import android.os.AsyncTask;
import android.util.Log;

import com.x.platform.standalone.util.http.XHttpService;
import com.x.platform.standalone.util.lang.XStrings;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayNotifyTask extends AsyncTask<Object, Integer, String>{
	
	private XHttpService xHttpService = new XHttpService();
	private static Set<String> purchaseTokens = new HashSet<String>();

	@Override
	protected String doInBackground(Object... params) {
		try {
			
			String url = (String)params[0];
			String json = (String)params[1];
			
			String purchaseToken = getPurchaseToken(json);
			
			Log.i("GooglePayNotifyTask","developerPayload :::" + purchaseToken);
			
			if (XStrings.isNullOrEmpty(purchaseToken)) {
				Log.e("SignInActivity", "DeveloperPayload is null,inAppPurchaseData:"  + json);
				return null;
			}
			
			if (purchaseTokens.contains(purchaseToken)) {
				Log.i("SignInActivity", "DeveloperPayload is existed,developerPayload:" + purchaseToken + ",inAppPurchaseData:" + json);
				return null;
			}
			
			purchaseTokens.add(purchaseToken);

			Log.i("SignInActivity", "1orderIds size:" + purchaseTokens.size());

			UnityPlayerActivity activity = (UnityPlayerActivity)params[2];
			
			// Counts down from 10: up to 11 posts, with a one-minute sleep after each of the first
			// 10 non-SUCCESS replies.
			int status = 10;
			while(status >= 0) {
				try {
					Log.i("SignInActivity", "url:" + url + ",json:" + json);
					String rt = xHttpService.doPostJSON(url, json);
					Log.i("SignInActivity", "response:" + rt);
					if ("SUCCESS".equalsIgnoreCase(rt)) {
						// Returns without removing the token, so a later task for the same
						// purchase is skipped.
						activity.confirmPurchase(purchaseToken);

						Log.i("SignInActivity", "2orderIds size:" + purchaseTokens.size());
						return null;
					}
					
					status--;
					
					if (status < 0) {
						 break;
					}
					
					Log.i("SignInActivity", "3orderIds size:" + purchaseTokens.size());
					
					try {
						Thread.sleep(1 * 60 * 1000);
					} catch (InterruptedException e) {
						
					}

				} catch(Exception e) {
					Log.w("SignInActivity", "GooglePayNotifyTask occurred an execption",e);
					purchaseTokens.remove(purchaseToken);
					break;
				}
			}
			
			// Retries exhausted: removing the token lets a later request for this purchase try
			// again.
			purchaseTokens.remove(purchaseToken);
		} catch (Exception e) {
			Log.w("SignInActivity", "GooglePayNotifyTask occurred an exception");
		}
		return null;
	}
	
	private String getPurchaseToken(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			Log.i("GooglePayNotifyTask","getDeveloperPayload  json:" + json);
			// getString throws when purchaseToken is missing, so malformed JSON and a missing key
			// both yield null, which doInBackground treats as nothing to send.
			return jsonObject.getString("purchaseToken");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
