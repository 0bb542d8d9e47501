/*
 * Robolectric tests of BillingActivity. They cover the launch bookkeeping and the delayed close
 * button, the offer dialog after an unpaid subscription tap, and the jump to MainActivity with the
 * rate extra for a listed country. The last test checks Security.verifyPurchase against a key pair
 * made in the test. Each test builds the activity through launch, which idles the main looper so
 * work posted during startup has run before the asserts.
 */
package com.bramenex.superappbackup.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.utils.FbConfigRemote;
import com.bramenex.superappbackup.utils.Security;
import com.bramenex.superappbackup.utils.SharePrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    private final SharePrefUtils prefs = SharePrefUtils.INSTANCE;

    private BillingActivity launch() {
        BillingActivity activity = Robolectric.setupActivity(BillingActivity.class);
        // Runs the tasks that startup posted and that are already due.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchShowsSubscriptionScreenAndCloseAfterFiveSeconds() {
        BillingActivity activity = launch();
        // One launch leaves COUNT_SUCCESS at 1.
        assertEquals(1, prefs.getIntValue(prefs.getCOUNT_SUCCESS(), activity));
        assertEquals("Subscribe", ((TextView) activity.findViewById(R.id.txtPurchase)).getText().toString());
        View close = activity.findViewById(R.id.imgCancel);
        // The close button stays GONE until five seconds of looper time pass.
        assertEquals(View.GONE, close.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, close.getVisibility());
        // The first close tap only shows the offer dialog; the second starts MainActivity.
        close.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialogBilling).getVisibility());
        close.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidSubscriptionShowsSpecialOfferWhoseCancelOpensMain() {
        BillingActivity activity = launch();
        activity.findViewById(R.id.txtPurchase).performClick();
        // After the tap and an idle, the stored purchase status is NOT_BILLING and the offer
        // dialog is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(prefs.getNOT_BILLING(), prefs.getStringValue(prefs.getSTATUS_PURCHASE(), activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialogBilling).getVisibility());

        activity.findViewById(R.id.txtCancel).performClick();
        // The offer's cancel both finishes this screen and starts MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateCountryOpensMainWithRatePromptOnFirstLaunch() {
        // The server lists the country of the device, which is Robolectric's "us"
        FbConfigRemote.getInstance().getConfig().setDefaultsAsync(Collections.singletonMap("rate", "us"));
        // Startup should skip the subscription screen and pass MainActivity the "123" extra that
        // triggers its rate prompt.
        BillingActivity activity = launch();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("123", false));
    }

    @Test
    public void securityAcceptsOnlyTheStoreSignatureOfTheSameJson() throws Exception {
        // Encodes the public key as X.509 and the signature as Base64, the forms verifyPurchase
        // decodes.
        KeyPair store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String json = "{\"productId\":\"superappbackup.subscription\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(store.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(store.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(Security.verifyPurchase(key, json, signature));
        // Changing purchaseState from 0 to 1 in the signed text must fail, and an empty key fails
        // before anything is decoded.
        assertFalse(Security.verifyPurchase(key, json.replace(":0", ":1"), signature));
        assertFalse(Security.verifyPurchase("", json, signature));
        // The app's own key is not in the sources: no purchase passes its check
        assertFalse(launch().isSignatureValid(new Purchase(json, signature)));
    }
}
