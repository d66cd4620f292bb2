package com.brisania.mathgames.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * More-apps screen. The list comes from AppListLoader; when it is fetched from the server it fills
 * later, and the LOAD_ADAPTER_ACTION broadcast then refreshes the rows.
 */
public class InAppAdsActivity extends AppCompatActivity {

    private AppAdsAdapter adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registered before loading, since the loader may broadcast at once.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("LOAD_ADAPTER_ACTION"));
        adapter = new AppAdsAdapter(new AppListLoader(this, "LOAD_ADAPTER_ACTION").loadApps());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
