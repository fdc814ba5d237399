/*
 * Drives the purchase activity through its account and payment steps, giving both results itself,
 * and runs a local HTTP endpoint that answers the purchase verification. An item is recorded as a
 * true preference under its id after a verified payment, and also after the payment error tested
 * here. Cancellations, unverified answers and payment errors end in an alert dialog.
 */
package com.dalrerio.freefunjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppTest {

	private HttpServer verifyServer;
	/**
	 * A test may change this before paying to vary the verification answer.
	 */
	private String verification = "{\"status\":\"true\",\"paymentId\":\"pay-1\"}";

	@Before
	public void startVerifyServer() throws Exception {
		verifyServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		verifyServer.createContext("/verify", exchange -> {
			// Any query other than the one for buy-1 gets an empty body.
			byte[] answer = exchange.getRequestURI().getQuery().equals("app=1&purchaseID=buy-1")
					? verification.getBytes(StandardCharsets.UTF_8) : new byte[0];
			// In this server API a length of 0 means chunked transfer, which still gives an empty
			// body when nothing is written.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		verifyServer.start();
	}

	@After
	public void stopVerifyServer() {
		verifyServer.stop(0);
	}

	private SharedPreferences preferences() {
		return activity.getSharedPreferences(MainActivity.PREFERENCES, 0);
	}

	/** Starts PurchaseOneItem as a caller would and answers the account activity. */
	private PurchaseOneItem buy(int accountResult) {
		PurchaseOneItem purchase = Robolectric.buildActivity(PurchaseOneItem.class, new Intent()
				.putExtra("ItemGroupId", "group-1").putExtra("ItemId", "item-1")).setup().get();
		IntentForResult account = shadowOf(purchase).getNextStartedActivityForResult();
		// Request code 2 is the account request, answered here; on RESULT_OK the payment request,
		// code 1, follows.
		assertEquals(2, account.requestCode);
		shadowOf(purchase).receiveResult(account.intent, accountResult, null);
		return purchase;
	}

	/** Waits for the payment activity and answers it. */
	private void pay(PurchaseOneItem purchase, int result, int statusCode) throws InterruptedException {
		ShadowActivity shadow = shadowOf(purchase);
		// The payment request may start only after more main-looper work, so the test polls for
		// it.
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		IntentForResult payment = shadow.getNextStartedActivityForResult();
		assertEquals(1, payment.requestCode);
		assertEquals("item-1", payment.intent.getStringExtra("ItemId"));
		assertEquals("group-1", payment.intent.getStringExtra("ItemGroupId"));
		// The URL carries app=1, and the app appends purchaseID=buy-1 from the result; that is the
		// only query the endpoint answers with data.
		String url = "http://127.0.0.1:" + verifyServer.getAddress().getPort() + "/verify?app=1";
		// The status code chooses the outcome that each test checks, and RESULT_OBJECT is the JSON
		// the purchase is read from.
		shadow.receiveResult(payment.intent, result, new Intent().putExtra("STATUS_CODE", statusCode)
				.putExtra("ITEM_ID", "item-1").putExtra("ERROR_STRING", "Already purchased")
				.putExtra("RESULT_OBJECT", "{\"itemId\":\"item-1\",\"purchaseId\":\"buy-1\","
						+ "\"paymentId\":\"pay-1\",\"verifyUrl\":\"" + url + "\"}"));
	}

	private static void waitForDialog(String title, String message) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(message));
		// Resetting lets the next wait see only a dialog shown after this one.
		ShadowAlertDialog.reset();
	}

	@Test
	public void verifiedPurchaseIsRecorded() throws InterruptedException {
		PurchaseOneItem purchase = buy(Activity.RESULT_OK);
		pay(purchase, Activity.RESULT_OK, 0);
		// The toast is set as soon as the payment result returns, while the preference is written
		// only after the verify answer, hence the wait.
		assertEquals("In-app purchase initialized successfully.", ShadowToast.getTextOfLatestToast());
		waitFor(() -> preferences().getBoolean("item-1", false));
		// Recording the item also finishes the activity.
		assertTrue(purchase.isFinishing());
	}

	@Test
	public void cancelledOrAlreadyBoughtPurchaseEndsInItsDialog() throws InterruptedException {
		buy(Activity.RESULT_CANCELED);
		waitForDialog("Samsung account authentication", "Authentication has been cancelled.");

		// A cancelled payment lists the item, a thirdPartyName that is null here and the status
		// code, and records nothing.
		pay(buy(Activity.RESULT_OK), Activity.RESULT_CANCELED, 1);
		waitForDialog("Payment cancelled", "-itemId : item-1\n-thirdPartyName : null\n-statusCode : 1");
		assertFalse(preferences().getBoolean("item-1", false));

		// This payment error still records the item, so both the dialog and the preference appear.
		pay(buy(Activity.RESULT_OK), Activity.RESULT_OK, -1003);
		waitForDialog("Payment error", "Already purchased");
		waitFor(() -> preferences().getBoolean("item-1", false));
	}

	@Test
	public void unverifiedPurchaseRecordsNothing() throws InterruptedException {
		// A false status fails verification.
		verification = "{\"status\":\"false\",\"paymentId\":\"pay-1\"}";
		pay(buy(Activity.RESULT_OK), Activity.RESULT_OK, 0);
		waitForDialog("Payment error", "Invalid purchase.\n-ItemId : item-1\n-paymentId : pay-1");

		// A true status with another payment id (pay-2 against pay-1) fails verification too.
		verification = "{\"status\":\"true\",\"paymentId\":\"pay-2\"}";
		pay(buy(Activity.RESULT_OK), Activity.RESULT_OK, 0);
		waitForDialog("Payment error", "Invalid purchase.");
		// Neither failed verification recorded the item.
		assertFalse(preferences().getBoolean("item-1", false));
	}

}
