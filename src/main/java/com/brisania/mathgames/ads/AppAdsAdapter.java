package com.brisania.mathgames.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.safedk.android.utils.Logger;
import com.brisania.mathgames.R;

import java.util.List;
import java.util.Objects;

/**
 * Shows each Apps entry as a title and icon row that opens that app's store page when tapped.
 */
public final class AppAdsAdapter extends RecyclerView.Adapter<AppAdsAdapter.AppViewHolder>{
      
      private final List<Apps> apps;
      private int viewId;
      /**
       * Set in onCreateViewHolder and read by the holders, so it stays null
       * until the first holder is created.
       */
      private Context context;
    
    public AppAdsAdapter(final List<Apps> list) {
        super();
        this.apps = list;
    }
    
    private final void bindItem(final AppViewHolder appViewHolder, final int position) {
        final Apps apps = this.apps.get(position);
        appViewHolder.bind(apps, position);
    }
    
    @Override
    public void onBindViewHolder(final AppViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }
    
    @Override
    public AppViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        Context context = viewGroup.getContext();
        // This must happen before any bind, because bind uses this context for preferences, Glide
        // and the click intents.
        this.context = context;
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.in_app_ads_item, viewGroup, false);
        inflate.setId(this.viewId);
        return new AppViewHolder(inflate);
    }
    
    @Override
    public int getItemCount() {
        return this.apps.size();
    }
    
    @Override
    public int getItemViewType(final int position) {
        return Objects.equals(this.apps.get(position), "NativeAd") ? R.layout.track_item_ad : R.layout.track_item;
    }
    

    public final class AppViewHolder extends RecyclerView.ViewHolder{    
         
        
        public AppViewHolder(final View view) {
            super(view);
        }

        // Starts the activity through SafeDK's call logging; a null intent is ignored.
        private void startActivity(final Context context, final Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
        
        /**
         * The listener captures this item, so a recycled holder gets a fresh listener on every
         * bind and never opens a stale app.
         */
        public final void bind(final Apps apps, final int position) {
            final TextView textView = this.itemView.findViewById(R.id.app_title);
            final ImageView imageView = this.itemView.findViewById(R.id.app_icon);
            textView.setText(apps.getApps_info().getApp_name());
            final Context context = AppAdsAdapter.this.context;
            // The icon is loaded from its URL through Glide only when the stored connection type
            // is Wi-Fi. Any other value, including the default 0 when nothing is stored, uses the
            // bitmap already held in the Apps item.
            if (context.getSharedPreferences(AdManager.connectionTypeKey, Context.MODE_PRIVATE).getInt(AdManager.connectionTypeKey, 0) != ConnectivityManager.TYPE_WIFI) {
                imageView.setImageBitmap(apps.getApps_icon().getIcon());
            }
            else {
                Glide.with(context).load(apps.getApps_info().getApp_icon_url()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).centerCrop().fallback(R.mipmap.ic_launcher).into(imageView);
            }
            // Opens the app's store page, falling back to its web link when no store app is installed.
            this.itemView.setOnClickListener(view -> {
                try {
                    startActivity(context,
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + apps.getApps_info().getPackage_name())));
                } catch (ActivityNotFoundException e) {
                    startActivity(context,
                            new Intent(Intent.ACTION_VIEW, Uri.parse(apps.getApps_info().getApp_link())));
                }
            });
        }
    }
}
