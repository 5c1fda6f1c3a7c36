/*
 * Starts a purchase-notification task on one static executor built with size 4, passing URL,
 * purchase JSON and activity in that order.
 */
package com.lorrilio.fishinggame.MegaFish;

import com.x.platform.standalone.util.concurrent.XExecutors;

import java.util.concurrent.Executor;

public class ASyncTaskService {
	private static Executor executor = XExecutors.newFixedThreadPool(4, "GooglePayNotifyTask");
	
	public static void request(String googlePlayPayCheckURL,String purchaseJson,UnityPlayerActivity activity) {
		new GooglePayNotifyTask().executeOnExecutor(executor, googlePlayPayCheckURL,purchaseJson,activity);
	}
	

}
