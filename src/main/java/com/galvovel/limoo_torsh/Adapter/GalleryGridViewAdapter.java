/*
 * Feeds a gallery grid of ImageItem entries. getView highlights selected items and shows a
 * thumbnail from each item's temp path. When that file is missing, it decodes the main image,
 * shrinks it to a fifth of each side and writes it as a JPEG to the temp path. Later binds then
 * read the small cached file instead of the full image.
 */
package com.galvovel.limoo_torsh.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovel.limoo_torsh.Models.ImageItem;
import com.galvovel.limoo_torsh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryGridViewAdapter extends ArrayAdapter {
    Context mContext;

	private int layoutResourceId;
	private Context context;
    /**
     * Public list that getView reads by position; the same list is passed to ArrayAdapter.
     */
    public ArrayList<ImageItem> data;

	public GalleryGridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);

        this.mContext = context;
		this.layoutResourceId = layoutResourceId;
		this.context = context;
        this.data = data;


    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

            // Get the data item for this position
            final ImageItem dataModel = data.get(position);

            View viewHolder = convertView;
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(getContext());
                viewHolder = li.inflate(R.layout.gallery_item, parent, false);


            }

            LinearLayout ll_galler_item = (LinearLayout) viewHolder.findViewById(R.id.ll_galler_item);
            ImageView image_gallery = (ImageView) viewHolder.findViewById(R.id.image_gallery);

            // Both branches set a background because a recycled view keeps the previous item's
            // highlight.
            if (dataModel.isSelected() == true) {
                ll_galler_item.setBackgroundResource(R.drawable.rounded_gallery_filled);
            } else {
                ll_galler_item.setBackgroundColor(Color.TRANSPARENT);
            }

            File checkImageFile = new File(dataModel.getTempPath());
            if (checkImageFile.exists()) {

                Bitmap bmpimage = BitmapFactory.decodeFile(dataModel.getTempPath());
                image_gallery.setImageBitmap(bmpimage);


            } else {

                // When the main image cannot be decoded, the cell is cleared and nothing is
                // cached, so the decode is retried on the next bind.
                Bitmap bmp = BitmapFactory.decodeFile(dataModel.getMainPath());
                if (bmp == null) {
                    image_gallery.setImageBitmap(null);
                    return viewHolder;
                }
                // Integer division shrinks each side fivefold, so 4000×3000 becomes 800×600; a
                // side under 5 pixels would scale to 0, which createScaledBitmap rejects with an
                // exception.
                Bitmap bmpimage = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 5, bmp.getHeight() / 5, false);

                image_gallery.setImageBitmap(bmpimage);


                // Cache a downscaled thumbnail at the temp path
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(dataModel.getTempPath());

                    // Written as JPEG at quality 30 whatever the temp path's extension; a write
                    // failure is only logged, and the scaled bitmap is still shown.
                    bmpimage.compress(Bitmap.CompressFormat.JPEG, 30, out);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {

                    // The stream is closed in finally, so it is released even when compress
                    // throws.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();

                    }
                }


            }

		return viewHolder;
	}

	static class ViewHolder {
		TextView imageTitle;
		ImageView image;

	}
}
