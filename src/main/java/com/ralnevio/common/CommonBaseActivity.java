package com.ralnevio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The base of the reader's screens: while it exists it listens to the app's own broadcasts named
 * by getReceiverActions(); "finishActivity" (sent by the reader to stop its screens) closes it.
 */
public class CommonBaseActivity extends FragmentActivity {
    public static final String ACTION_FINISH = "finishActivity";

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiverIntent(intent);
        }
    };

    public Set getReceiverActions() {
        Set actions = new HashSet();
        actions.add(ACTION_FINISH);
        return actions;
    }

    public void onReceiverIntent(Intent intent) {
        if (ACTION_FINISH.equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (Object action : getReceiverActions()) {
            filter.addAction((String) action);
        }
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
