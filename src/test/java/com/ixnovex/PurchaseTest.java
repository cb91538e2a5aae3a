/*
 * Robolectric tests of buying the "customize_all" product and of what it unlocks. With
 * StoreBillingService in its default state, the buy button only shows the not-supported dialog and
 * nothing is recorded. Every settings control that needs the product then sends the user to
 * BillingActivity instead of acting. With the service told to sell, buying finishes
 * BillingActivity and stores the product in BillingDatabase, and MainActivity then leaves its ad
 * container empty.
 */
package com.ixnovex;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.vending.billing.StoreBillingService;
import com.ixnovex.activities.MainActivity;
import com.ixnovex.activities.settings_activity.ChooseOptionDialog;
import com.ixnovex.activities.settings_activity.SettingsActivity;
import com.ixnovex.billing.BillingActivity;
import com.ixnovex.billing.BillingDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Before
    public void setUp() {
        Phone.setUp();
    }

    @After
    public void tearDown() {
        // The sell flag is static, so it is put back after every test; left on, it would make
        // later tests in the same run buy.
        StoreBillingService.setSellsProductsForTests(false);
    }

    /**
     * A new BillingDatabase on the application context is opened for each check, so it reads
     * whatever has been stored by then.
     */
    private static boolean bought() {
        return new BillingDatabase(Phone.app()).isInAppProductPurchased("customize_all");
    }

    @Test
    public void storeAsItComesSellsNothingAndSettingsStayLocked() {
        BillingActivity billing = Robolectric.setupActivity(BillingActivity.class);
        billing.findViewById(R.id.button_billing_buy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(billing.getString(R.string.billing_not_supported_title), shadowOf(dialog).getTitle().toString());
        // A refused purchase keeps the screen open, unlike the bought case below, which finishes
        // it.
        assertFalse(billing.isFinishing());
        assertFalse(bought());

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        CheckBox proximity = settings.findViewById(R.id.checkBox_scare_using_proximity_sensor);
        int[] lockedControls = {R.id.button_upload_image, R.id.button_upload_sound, R.id.checkBox_scare_using_proximity_sensor};
        for (int control : lockedControls) {
            settings.findViewById(control).performClick();
            // getNextStartedActivity takes one started intent per call and gives null when none is
            // left, so a click that opens nothing fails here.
            assertEquals(BillingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof ChooseOptionDialog);
        assertFalse(proximity.isChecked());
        // The preference must not even be written, not merely left unchecked.
        assertFalse(Phone.app().getSharedPreferences("sharedPreffsForTimer", 0).contains("shouldUseProximityKey"));
    }

    @Test
    public void boughtProductIsRecordedAndTheMainScreenPlacesNoAd() {
        StoreBillingService.setSellsProductsForTests(true);
        BillingActivity billing = Robolectric.setupActivity(BillingActivity.class);
        billing.findViewById(R.id.button_billing_buy).performClick();
        assertTrue(billing.isFinishing());
        assertTrue(bought());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Phone.idle();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.mainActivity_adViewContainerLayout)).getChildCount());
    }
}
