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
     * A selected item shows the bridging label instead of its name. An empty path means an open
     * network, with no protection text and an unlocked icon. Priority sets the icon level, and
     * path must not be null.
     */
    public void bindWifiItem(com.fendalor.adapter.ViewHolder holder, com.fendalor.myclouds.model.SortableItem item, int pos)
    {
        holder.setText(R.id.wifi_ssid, item.selected ? activity.getString(R.string.bridging_hotspot) : item.name);
        holder.setText(R.id.wifi_pass_type, item.path.equals("") ? "" : activity.getString(R.string.wifi_protect, item.path));
        holder.setImageResourceAndLevel(R.id.wifi_sel, item.path.equals("") ? R.drawable.wifi_nolock : R.drawable.wifi_locked, item.priority);
    }

    @Override
    public void convert(com.fendalor.adapter.ViewHolder holder, Object item, int position)
    {
        bindWifiItem(holder, (com.fendalor.myclouds.model.SortableItem)item, position);
    }
}
