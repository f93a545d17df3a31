/*
 * Binds DownloadItem rows for DownloadListActivity's list. convert overrides the CommonAdapter
 * method, casts each item to DownloadItem and delegates to bindItem. The icon is chosen from the
 * MIME type of the file name, and sizes are formatted as kilobytes. For any status other than 0,
 * the state image gets a DownloadStateClickListener that calls back into the activity to pause or
 * resume.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.adapter.ViewHolder;
import com.fendalor.myclouds.model.DownloadItem;
import com.fendalor.myclouds.file.FileHelper;
import com.fendalor.myclouds.util.FormatUtils;
import com.fendalor.myclouds.util.MimeTypes;

import java.util.List;

class DownloadListAdapter extends CommonAdapter {
   final DownloadListActivity activity;

   DownloadListAdapter(DownloadListActivity activity, Context context, int layoutId, List items) {
      super(context, layoutId, items);
      this.activity = activity;
   }

   /**
    * Shows one download: its file name, partSize over totalSize, the speed text and a control for
    * its status.
    */
   public void bindItem(ViewHolder holder, DownloadItem item, int position) {
      holder.setImageResource(R.id.download_icon, FileHelper.getIconResource(MimeTypes.getMimeType(item.fileName)));
      holder.setText(R.id.download_filename, item.fileName);
      holder.setText(R.id.download_statistic, FormatUtils.formatKilobytes(item.partSize) + "/" + FormatUtils.formatKilobytes(item.totalSize));
      // Speed is shown only for status 1 with a non-empty speed text.
      if(item.status == 1 && !item.speed.equals("")) {
         // The speed text gets a per-second suffix, so "120K" is shown as "120K/s".
         holder.setText(R.id.download_speed, item.speed + "/s");
      } else {
         holder.setText(R.id.download_speed, "");
      }

      ImageView stateImage = (ImageView)holder.findView(R.id.download_state_image);
      TextView stateText = (TextView)holder.findView(R.id.download_state_text);
      // Status 0 shows a text label; every other status shows a clickable state image instead.
      if(item.status == 0) {
         stateImage.setVisibility(View.GONE);
         stateText.setVisibility(View.VISIBLE);
         stateText.setText("\u4E0B\u8F7D\u5B8C\u6BD5");
      } else {
         stateText.setVisibility(View.GONE);
         stateImage.setVisibility(View.VISIBLE);
         int imageResource;
         // Status 1 shows the pause image, and any other non-zero status, such as -4 or -3, shows
         // the play image.
         if(item.status == 1) {
            imageResource = R.drawable.ic_pause;
         } else {
            imageResource = R.drawable.ic_play;
         }

         stateImage.setImageResource(imageResource);
         // A new listener is attached on every bind, so a reused row's image acts on the item it
         // now shows rather than an earlier one.
         stateImage.setOnClickListener(new DownloadStateClickListener(this, item));
      }
   }

   @Override
   public void convert(ViewHolder holder, Object item, int position) {
      this.bindItem(holder, (DownloadItem)item, position);
   }
}
