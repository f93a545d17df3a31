/*
 * List adapter for Wi-Fi network entries on the upgrade screen. Each row shows the SSID, a loading
 * bar while connectState is 1, and a fail or success icon for states 0 and 2. Rows are recycled
 * through a WifiItemHolder stored as the view's tag.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.wifi.NetworkEntry;

import java.util.ArrayList;

class KnownWifiListAdapter
        extends BaseAdapter {
    private Context context;
    final UpgradeActivity activity;

    public KnownWifiListAdapter(UpgradeActivity activity, Context context, ArrayList<NetworkEntry> items) {
        this.activity = activity;

        this.context = context;
        // The caller's list replaces the empty default, so later changes to it appear once the
        // adapter is told its data changed.
        this.items = items;
    }

    private ArrayList<NetworkEntry> items = new ArrayList<NetworkEntry>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WifiItemHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the list does not apply the layout's root
            // layout parameters.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.connect_wifi_item, null);
            holder = new WifiItemHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (WifiItemHolder) convertView.getTag();
        }

        NetworkEntry entry = (NetworkEntry) getItem(position);
        holder.loadingBar.setVisibility(entry.connectState == 1 ? View.VISIBLE : View.GONE);
        holder.label.setText(entry.ssid);

        // Any other state, such as 1 while connecting, hides the icon.
        if (entry.connectState == 0) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.drawable.connect_fail);
        } else if (entry.connectState == 2) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.drawable.connect_success);
        } else {
            holder.stateIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
