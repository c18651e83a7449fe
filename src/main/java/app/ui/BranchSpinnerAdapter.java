/*
 * Renders ChecklistRecord items in a spinner as a label plus a 100x100 logo, using the same code
 * for both the closed view and the dropdown. The logo URL comes from the record's key, and a file
 * name derived from it is checked in the local image cache. When that file is cached it is loaded
 * from disk. Otherwise the URL is loaded and BitmapSaveListener is given the name, so the bitmap
 * is written to the cache for next time.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevo.net.R;

import app.util.SurveyUtils;

import java.util.ArrayList;

import app.model.ChecklistRecord;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class BranchSpinnerAdapter extends ArrayAdapter<ChecklistRecord> {

    public BranchSpinnerAdapter(Context context, int textViewResourceId, ArrayList<ChecklistRecord> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }

    private View bindView(int position, View convertView) {
        BranchViewHolder viewHolder;
        View view;
        ChecklistRecord item = getItem(position);

        // A new row inflates layout_branches_spinner and stores its holder in the tag. A recycled
        // row reads the holder back, so every row's tag must be a BranchViewHolder.
        if (convertView == null) {
            viewHolder = new BranchViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_branches_spinner, null, false);

            viewHolder.title = view.findViewById(R.id.txtTitle);
            viewHolder.logo = view.findViewById(R.id.imgLogo);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BranchViewHolder) convertView.getTag();
            view = convertView;
        }

        viewHolder.title.setText(item.label);

        String url = item.key;

        // TextUtils.isEmpty treats null like an empty string, so a record without a key shows only
        // its label and starts no image load.
        if (!TextUtils.isEmpty(url)) {
            // Name from the last path segment without extension, e.g. ".../img/logo.png" gives
            // "JPEG_logo_.jpg". A segment with no '.' is taken whole.
            int end = url.lastIndexOf('.') > url.lastIndexOf('/') ? url.lastIndexOf('.') : url.length();
            String path = "JPEG_" + url.substring(url.lastIndexOf('/') + 1, end) + "_.jpg";

            RequestBuilder thumbnail;
            // The cache lookup uses the same derived name that BitmapSaveListener saves under, so
            // the two must stay in step.
            if (SurveyUtils.isImageCached(path)) {
                RequestBuilder<Bitmap> fileBuilder = Glide.with(getContext()).asBitmap();
                fileBuilder.load(SurveyUtils.cachedImagePath(path));
                thumbnail = fileBuilder.apply(new RequestOptions().override(100, 100));
            } else {
                // Load from the remote URL and keep a local copy once it is ready
                RequestBuilder urlBuilder = Glide.with(getContext()).asBitmap();
                urlBuilder.load(url);
                thumbnail = urlBuilder.apply(new RequestOptions().override(100, 100));
                // The listener is attached only on the network path, which keeps already cached
                // images from being written again.
                thumbnail.listener(new BitmapSaveListener(this, path));
            }
            thumbnail.into(viewHolder.logo);
        }

        return view;
    }

    private class BranchViewHolder {
        TextView title;
        ImageView logo;
    }
}
