/*
 * Home screen that starts the prank and opens the settings, instructions and purchase screens, and
 * shows an AdMob banner unless the "customize_all" product is recorded as bought. Starting the
 * prank turns the default keyguard off, asks the screen monitor service to enable monitoring, logs
 * a tracker event and finishes the activity. Until the user ticks the dialog's "don't show again"
 * box, a confirmation dialog comes before the start; after that a toast is shown instead. That
 * choice is kept in private shared preferences.
 */
package com.ixnovex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnovex.R;
import com.ixnovex.activities.scare_activity.DefaultKeyguardDisabler;
import com.ixnovex.activities.screen_monitor_service.ScreenMonitorService;
import com.ixnovex.activities.screen_monitor_service.ServiceHandler;
import com.ixnovex.activities.settings_activity.SettingsActivity;
import com.ixnovex.analytics.Tracker2;
import com.ixnovex.billing.BillingActivity;
import com.ixnovex.billing.BillingDatabase;
import com.ixnovex.commercials.CommercialsManagerFactory;
import com.ixnovex.commercials.ICommercialManager;
import com.ixnovex.commercials.ICommercialResponse;
import com.ixnovex.utils.App;
import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends Activity 
{
    /**
     * TAG also serves as the shared preferences file name, so moving or renaming the class changes
     * the file and resets the stored dialog choice.
     */
    protected final static String TAG = MainActivity.class.getCanonicalName();
    
    ICommercialManager _commercialManagerGoogleAdMod;
    ICommercialManager _commercialManagerVserv;
    /**
     * Created in onCreate before setAndStartCommercials reads purchase state from it; calling that
     * method first would dereference null.
     */
    BillingDatabase _billingDatabase;
    /**
     * The stored boolean means the dialog should still be shown; it defaults to true when absent
     * and is set to false only when the box is ticked and OK is pressed.
     */
    private final static String PREF_SHOW_PRANK_STARTED_DIALOG = "dontShowPrankStartedDialog";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        
        _billingDatabase = new BillingDatabase(this);
        
        ViewGroup adViewContainerLayout = (ViewGroup)findViewById(R.id.mainActivity_adViewContainerLayout);
        LinearLayout activityLayout = (LinearLayout)findViewById(R.id.mainActivity_Inner_Linear_Layout);
        
        /* bind commercials */
        setAndStartCommercials(adViewContainerLayout, activityLayout);
        
        findViewById(R.id.button_start_prank).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                // Read on every click rather than cached, so a choice saved by the dialog takes
                // effect on the next press.
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
                boolean needToShowPrankStartedDialog = sharedPref.getBoolean(PREF_SHOW_PRANK_STARTED_DIALOG, true);

                if (needToShowPrankStartedDialog)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    // Inflate and set the layout for the dialog 
                    // Pass null as the parent view because its going in the dialog layout 
                    View dialogLayout = inflater.inflate(R.layout.main_activity_start_prank_dialog, null);
                    final CompoundButton dontShowAgain = (CompoundButton)dialogLayout.findViewById(R.id.main_activity_start_prank_dialog_dont_show_again_checkbox);

                    // builder is an AlertDialog builder
                    AlertDialog startPrankDialog = builder.create();
                    startPrankDialog.setView(dialogLayout);
                    startPrankDialog.setButton(DialogInterface.BUTTON_POSITIVE, MainActivity.this.getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the OK button saves the opt-out and starts the prank; closing
                            // the dialog any other way does neither.
                            if (dontShowAgain.isChecked())
                            {
                                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
                                // commit() writes synchronously, so the value is stored before
                                // startPrank finishes the activity.
                                sharedPref.edit().putBoolean(PREF_SHOW_PRANK_STARTED_DIALOG, false).commit();
                            }
                            MainActivity.this.startPrank();
                        }
                    });
                    startPrankDialog.show();
                
                }
                else
                {
                    Toast.makeText(MainActivity.this, R.string.main_activity_toast_prank_started, Toast.LENGTH_SHORT).show();
                    MainActivity.this.startPrank();
                }

            }
        });
        
        findViewById(R.id.button_go_to_settings).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        
        findViewById(R.id.button_go_to_instructions).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                startActivity(new Intent(MainActivity.this, InstructionsActivity.class));
            }
        });
        
        findViewById(R.id.button_extra_features).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                startActivity(new Intent(MainActivity.this, BillingActivity.class));
            }
        });
        
        EasyTracker.getInstance().activityStart(this);
    }
    
    /**
     * The keyguard change and the monitoring request are issued before finish(); the tracker call
     * uses the application-wide tracker from App rather than EasyTracker.
     */
    private void startPrank()
    {
        DefaultKeyguardDisabler.getInstance().setEnabledDefaultKeyguard(false);

        setListenToScreenEvents(true);

        /* tracking */
        Tracker2 tracker = App.global().getTracker();
        tracker.trackUserAction(Tracker2.CODE_START_PRANK, Tracker2.UserAction.BUTTON_PRESS);
        
        /* start of prank */
        finish();
    }

    @Override
    protected void onDestroy()
    {
      super.onDestroy();
      EasyTracker.getInstance().activityStop(this);
    }
    
    /**
     * The AdMob manager is built for the given container and layout in every case, but the banner
     * is integrated only when "customize_all" is not purchased; for example, a buyer gets a
     * manager with its response set and no ad shown.
     */
    private void setAndStartCommercials(ViewGroup adViewContainerLayout,
            ViewGroup activityLayout)
    {
        /* check if in app purchase are premium -> not get ads */
        boolean isAllEnabled = _billingDatabase.isInAppProductPurchased("customize_all");
        
        ICommercialManager commercialManagerGoogleAdMod = CommercialsManagerFactory.getInstance(CommercialsManagerFactory.CommercialModeType.GoogleAdMod, this, adViewContainerLayout, activityLayout);
        
        // Every callback is empty, so ad results and the measured ad height never move or resize
        // the activity's views.
        ICommercialResponse commercialResponse = new ICommercialResponse() 
        {
            @Override
            public void onCommercialResponse(boolean isSucccessful) {
            }
            
            @Override
            public void onCommercialHeightMeasured(int commercialHeight) 
            {
                // We do nothing here. we dont want to move any object even if commercial is visible
            }

            @Override
            public void onAnimationStarts() {
                
            }

            @Override
            public void onAnimationEnds() {
                
            }
        };
        commercialManagerGoogleAdMod.setCommercialResponse(commercialResponse);
        
        if (!isAllEnabled)
        {
            /* show ads only if all options are disables */
            commercialManagerGoogleAdMod.integrateCommercial();
            
            commercialManagerGoogleAdMod.setAnimationEnabled(false);
        }
    }
    
    /**
     * Hands the flag to the screen monitor service through ServiceHandler.runOnService. Because
     * the method is static and captures only the final flag, the callback holds no reference to
     * this activity.
     */
    private static void setListenToScreenEvents(final boolean enabled) {
        ServiceHandler.runOnService(new ServiceHandler.IServiceRunnable() {

            @Override
            public void onServiceReady(ScreenMonitorService.LocalBinder serviceInterface) {
                serviceInterface.setScreenMonitorEnabled(enabled);
            }
        });
        // The service is stopped only on the false path, after the disable request has been
        // queued; startPrank passes true, so it never reaches this branch.
        if (!enabled) {
            ServiceHandler.stopService();
        }
    }

}
