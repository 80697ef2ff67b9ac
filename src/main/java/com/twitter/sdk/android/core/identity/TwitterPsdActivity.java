package com.twitter.sdk.android.core.identity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.download.task.AppSettings;
import app.pincode.PinFragment;
import app.vault.core.VaultActions;

import com.lantelor.snaptube.R;

/**
 * Host of the private folder: asks for the PIN (or for a new one when none is set), then shows
 * the private list. Started with "lockVideo", it checks or sets the PIN for records to lock and
 * returns the "recordId" it was given.
 */
public class TwitterPsdActivity extends AppCompatActivity {

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.vault_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);
        VaultActions.register(this);
        if (savedInstanceState == null) {
            int mode = getIntent().getBooleanExtra("lockVideo", false) ? 3 : 0;
            if (TextUtils.isEmpty(AppSettings.getInstance(this).getPin())) {
                mode = 2;
            }
            showFragment(getSupportFragmentManager(), PinFragment.newInstance(mode), true);
        }
    }

    @Override
    public void onBackPressed() {
        // The first screen closes the folder instead of leaving it empty.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
