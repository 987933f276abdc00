/* Stand-in for the in-app subscription library (its identity is unknown): records requests, answers unpaid. */
package com.seldelix.weathernow;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app billing is not available here. subscribe() records the product asked for and nothing is
 * bought: isSubscribed() answers false unless a test has called setPaidForTests(true).
 */
public class Billing {

	private static volatile boolean paidForTests = false;

	private final List<String> requestedProducts = new ArrayList<String>();

	public void subscribe(String productId) {
		requestedProducts.add(productId);
		Log.i("Billing", "billing stand-in: subscription " + productId + " requested, not paid");
	}

	/** The products subscribe() was asked for, in order. */
	public List<String> getRequestedProducts() {
		return Collections.unmodifiableList(requestedProducts);
	}

	/** Whether the given product is paid for: only when requested and a test made it so. */
	public boolean isSubscribed(String productId) {
		return paidForTests && requestedProducts.contains(productId);
	}

	/** For tests only: makes every requested product count as paid (false restores unpaid). */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}
}
