/*
 * Binds FileInfo rows for a FileBaseView's file list, with convert casting each item and
 * delegating to bindItem. Folders get a fixed icon and a "- -" size. Files get a formatted byte
 * size and an icon that the view's iconHelper loads from the path's category. In pick mode each
 * row shows a checkbox tagged with its FileInfo; otherwise it shows an info area tagged with the
 * row position, and both are wired to click listeners held by the view. isEnabled lets the view's
 * enabled flag disable every row at once.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.adapter.ViewHolder;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.FormatUtils;

import java.util.List;

class FileListAdapter extends CommonAdapter {
   final FileBaseView fileView;

   FileListAdapter(FileBaseView fileView, Context context, int layoutId, List items) {
      super(context, layoutId, items);
      this.fileView = fileView;
   }

   public void bindItem(ViewHolder holder, FileInfo item, int position) {
      // A null item leaves the row untouched, so a reused row keeps its previous contents.
      if(item != null) {
         holder.setText(R.id.file_name, item.name);
         holder.setText(R.id.modified_time, FormatUtils.formatDateTime(this.fileView.activity, item.lastModified));
         String sizeText;
         if(item.directory) {
            sizeText = "- -";
         } else {
            sizeText = FormatUtils.formatBytes(item.size);
         }

         holder.setText(R.id.file_size, sizeText);
         if(item.directory) {
            holder.setImageResource(R.id.file_image, R.drawable.file_icon_folder);
         } else {
            this.fileView.iconHelper.loadIcon(FileCategoryHelper.categoryOf(item.path), item, (ImageView)holder.findView(R.id.file_image), (ImageView)holder.findView(R.id.file_image_frame));
         }

         if(this.fileView.isPickMode()) {
            holder.setVisibility(R.id.file_info, View.GONE);
            View checkboxArea = holder.findView(R.id.file_checkbox_area);
            checkboxArea.setVisibility(View.VISIBLE);
            checkboxArea.setOnClickListener(this.fileView.checkboxClickListener);
            ImageView checkbox = (ImageView)holder.findView(R.id.file_checkbox);
            // The check image is set from the item's marked flag on every bind, so a reused view
            // does not keep a mark from another item.
            checkbox.setImageResource(item.marked?R.drawable.btn_check_on:R.drawable.btn_check_off);
            checkbox.setTag(item);
         } else {
            View infoView = holder.findView(R.id.file_info);
            infoView.setVisibility(View.VISIBLE);
            infoView.setOnClickListener(this.fileView.operationClickListener);
            infoView.setTag(Integer.valueOf(position));
            holder.setVisibility(R.id.file_checkbox_area, View.GONE);
         }
      }

   }

   @Override
   public void convert(ViewHolder holder, Object item, int position) {
      this.bindItem(holder, (FileInfo)item, position);
   }

   @Override
   public boolean isEnabled(int position) {
      boolean enabled;
      if(this.fileView.enabled) {
         enabled = super.isEnabled(position);
      } else {
         enabled = false;
      }

      return enabled;
   }
}
