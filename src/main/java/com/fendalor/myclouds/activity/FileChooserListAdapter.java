/*
 * Adapter that fills each file-chooser row from a FileInfo with its name, formatted modification
 * time and size. The checkbox area and the info view are hidden in every row. Directories get a
 * fixed folder icon. For files, the activity's fileHelper loads the icon for the category that
 * FileCategoryHelper.categoryOf derives from the path.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.FormatUtils;

import java.util.List;

class FileChooserListAdapter extends com.fendalor.adapter.CommonAdapter {
	final FileChooserActivity activity;

	FileChooserListAdapter(FileChooserActivity fca, Context context,
					 int listItemLayoutResId, List<FileInfo> datas) {
		super(context, listItemLayoutResId, datas);
		activity = fca;
	}

	public void bindFileItem(com.fendalor.adapter.ViewHolder helper, FileInfo item, int position) {
		// A null item leaves the row untouched.
		if (item == null)
			return;
		helper.setText(R.id.file_name, item.name);
		helper.setText(R.id.modified_time,
				FormatUtils.formatDateTime(activity, item.lastModified));
		// Directories keep this placeholder; only files get a byte size from formatBytes.
		String szText = "- -";
		if (!item.directory)
			szText = FormatUtils.formatBytes( item.size);
		helper.setText(R.id.file_size, szText);

		// hide attributes
		helper.setVisibility(R.id.file_checkbox_area, View.GONE);
		helper.setVisibility(R.id.file_info, View.GONE);

		if (item.directory) {
			helper.setImageResource(R.id.file_image, R.drawable.file_icon_folder);
		} else {
			ImageView image = (ImageView) helper.findView(R.id.file_image);
			ImageView frame = (ImageView) helper.findView(R.id.file_image_frame);
			FileCategory fc = FileCategoryHelper.categoryOf(item.path);
			activity.fileHelper.loadIcon(fc, item, image, frame);
		}
	}

	@Override
	public void convert(com.fendalor.adapter.ViewHolder helper, Object item, int position) {
		// The cast requires every list entry to be a FileInfo; any other type throws
		// ClassCastException.
		bindFileItem(helper, (FileInfo) item, position);
	}

}
