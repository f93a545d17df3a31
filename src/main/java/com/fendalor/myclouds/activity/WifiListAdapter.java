package com.fendalor.myclouds.activity;

import android.content.Context;

import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;

import java.util.List;

class WifiListAdapter extends CommonAdapter {
    final BridgingWifiActivity activity;

    WifiListAdapter(BridgingWifiActivity activity, Context context, int itemLayoutId, List datas)
    {
        super(context, itemLayoutId, datas);
        this.activity = activity;
    }

    /**
     * A hotspot item shows the bridging label instead of its name. An empty encryption means an
     * open network, with no protection text and an unlocked icon. signalLevel sets the icon level,
     * and encryption must not be null.
     */
    public void bindWifiItem(com.fendalor.adapter.ViewHolder holder, com.fendalor.myclouds.model.WifiNetwork item, int pos)
    {
        holder.setText(R.id.wifi_ssid, item.hotspot ? activity.getString(R.string.bridging_hotspot) : item.name);
        holder.setText(R.id.wifi_pass_type, item.encryption.equals("") ? "" : activity.getString(R.string.wifi_protect, item.encryption));
        holder.setImageResourceAndLevel(R.id.wifi_sel, item.encryption.equals("") ? R.drawable.wifi_nolock : R.drawable.wifi_locked, item.signalLevel);
    }

    @Override
    public void convert(com.fendalor.adapter.ViewHolder holder, Object item, int position)
    {
        bindWifiItem(holder, (com.fendalor.myclouds.model.WifiNetwork)item, position);
    }
}
