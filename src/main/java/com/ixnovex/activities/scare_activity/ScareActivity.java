/*
 * Hosts one fragment in fragment_container: first CameraPreviewFragment, which is replaced by
 * ScareFragment when it reports a sensed user. The activity finishes when ScareFragment reports
 * that sharing was answered. Listeners are wired in onAttachFragment, not where the fragments are
 * made, so fragments restored after a restart also get them. EasyTracker is started in onCreate
 * and stopped in onDestroy.
 */
package com.ixnovex.activities.scare_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixnovex.R;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Opened when the screen turns off: shows the camera scan until the user is sensed, then the
 * scare, and closes once the share dialog is answered.
 */
public class ScareActivity extends FragmentActivity implements CameraPreviewFragment.IOnSensedUserListener,
        ScareFragment.IOnFinishedScaringListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scare_activity);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CameraPreviewFragment()).commit();
        }

        EasyTracker.getInstance().activityStart(this);
    }

    /**
     * Also called for fragments restored after a restart, so their listeners are set again.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CameraPreviewFragment) {
            ((CameraPreviewFragment) fragment).setOnSensedUserListener(this);
        } else if (fragment instanceof ScareFragment) {
            ((ScareFragment) fragment).setOnFinishedScaringListener(this);
        }
    }

    @Override
    public void onSensedUser() {
        // replace, not add: the container then holds only the scare, and the new fragment gets its
        // listener through onAttachFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ScareFragment()).commit();
    }

    @Override
    public void onFinishedScaring() {
    }

    @Override
    public void onFinishedSharing() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EasyTracker.getInstance().activityStop(this);
    }
}
