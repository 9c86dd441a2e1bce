/*
 * Registers a receiver for the close-system-dialogs broadcast and routes its "reason" extra to the
 * listener: the home key reason calls onHomePressed, the recent apps reason calls
 * onHomeLongPressed, and any other reason is ignored. startWatch holds at most one receiver at a
 * time, and stopWatch unregisters it and clears the field, so the pair can be repeated. When the
 * context is a LifecycleOwner its destroy event stops the watch; for other contexts stopWatch is
 * left to the caller.
 */
package com.synozo.dmfh.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.synozo.dmfh.interfaces.OnHomePressedListener;

/**
 * Reports presses of the Home key (and its long press, the recent apps) through the system's
 * close-system-dialogs broadcast, so a screen can ask for the biometric check on return.
 */
public class HomeWatcher {
    private static final String KEY_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";
    private final Context mContext;
    /**
     * Read on each broadcast, so it can be set or replaced before or after startWatch; broadcasts
     * that arrive while it is null are dropped.
     */
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // A second registration would lose the reference to the first receiver, which could then
        // never be unregistered, so a call while one is held does nothing.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(KEY_REASON);
                if (mListener == null || reason == null) {
                    return;
                }
                if (reason.equals(REASON_HOME_KEY)) {
                    mListener.onHomePressed();
                } else if (reason.equals(REASON_RECENT_APPS)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // From Android 13 the overload with flags marks the receiver exported, so broadcasts sent
        // from outside the app, such as this system one, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        // Each startWatch on the same owner adds another observer; after the first stopWatch
        // clears the receiver, the later calls return early and do nothing.
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    stopWatch();
                }
            });
        }
    }

    public void stopWatch() {
        if (mReceiver == null) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
    }
}
