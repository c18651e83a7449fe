/*
 * Shows ContactRecord images in a selectable list: each bind loads the record's picture through
 * Glide, preferring a cached file named after the record, and puts its phone text beneath.
 * Selection is kept in two parallel structures, selectedPositions keyed by row and selectedImages
 * holding the records. toggleSelection keeps them in step and redraws every row so the highlight
 * follows. Row clicks go to OnImageSelectedListener, and getSelectedImages returns the chosen
 * records without duplicates.
 */
package com.symevo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.net.R;

import app.util.SurveyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.model.ContactRecord;
import app.ui.SubCatBitmapListener;

public class SubCatImgListAdapter extends RecyclerView.Adapter {

  public List<ContactRecord> images;
  public List<ContactRecord> selectedImages = new ArrayList<>();
  /**
   * Rows with no entry read as false, so an untouched row counts as unselected.
   */
  public SparseBooleanArray selectedPositions = new SparseBooleanArray();
  public Context context;
  public OnImageSelectedListener listener;

  /**
   * Flips the selection of row pos: a selected row has its record removed from selectedImages (the
   * first equal element), an unselected one has it appended. pos must be a valid index into
   * images.
   */
  @TargetApi(Build.VERSION_CODES.P)
  public void toggleSelection(int pos) {
    boolean selected;

    if (selectedPositions.get(pos)) {
      selectedImages.remove(images.get(pos));
      selected = false;
    } else {

      selectedImages.add(images.get(pos));
      selected = true;
    }
    selectedPositions.put(pos, selected);

    // Every row is rebound, because the highlight is drawn in onBindViewHolder from
    // selectedPositions.
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // onBindViewHolder relies on this context for Glide and resources; a holder is created before
    // it is bound, so the field is set by then.
    context = parent.getContext();
    View view = LayoutInflater.from(context).inflate(R.layout.custom_image_list, parent, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    ViewHolder holder = (ViewHolder) viewHolder;
    final ContactRecord image = images.get(position);
    // When the name is empty, the row's image and details text are cleared.
    if (!TextUtils.isEmpty(image.name)) {
      // The cache name is the last path segment without its extension: a/b/photo.png gives
      // JPEG_photo_.jpg. The name must contain a dot after its last slash, or substring throws.
      String imageName = "JPEG_" + image.name.substring(image.name.lastIndexOf('/') + 1, image.name.lastIndexOf('.')) + "_.jpg";
      // Get file
      if (SurveyUtils.isImageCached(imageName)) {
        // Both branches scale to 100 by 100 and use the same placeholder and error images; only
        // the source differs.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(SurveyUtils.cachedImagePath(imageName));
        request.apply(new RequestOptions().override(100, 100).placeholder(R.drawable.placeholder).error(R.drawable.no_image)).into(holder.imgView);
      } else {
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(image.name);
        request = request.apply(new RequestOptions().override(100, 100).placeholder(R.drawable.placeholder).error(R.drawable.no_image));
        // Only an uncached load gets a SubCatBitmapListener, given this adapter and the cache
        // name.
        request.listener(new SubCatBitmapListener(this, imageName));
        request.into(holder.imgView);
      }
      holder.txtDetails.setText(image.phone);
    } else {
      // Clearing the Glide request stops a load started for the holder's earlier row from filling
      // the image later.
      Glide.with(context).clear(holder.imgView);
      holder.imgView.setImageDrawable(null);
      holder.txtDetails.setText("");
    }

    // The position is read once at bind time and the click listener keeps that value.
    final int selectedPosition = holder.getAdapterPosition();

    holder.itemView.setOnClickListener(holder.onItemClick(listener, selectedPosition, image));

    boolean isSelected = selectedPositions.get(holder.getAdapterPosition());
    // Unselected rows get a transparent foreground, which also wipes a highlight left on a
    // recycled holder.
    holder.frameLayout.setForeground(isSelected ? context.getResources().getDrawable(R.drawable.select_image) : new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public int getItemCount() {
    return images.size();
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imgView)
    public ImageView imgView;

    @BindView(R.id.frameLayout)
    public FrameLayout frameLayout;

    @BindView(R.id.txtDetails)
    public TextView txtDetails;


    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    public View.OnClickListener onItemClick(final OnImageSelectedListener listener, final int position, final ContactRecord image) {
      return new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          listener.onImageSelected(position, image);
        }
      };
    }
  }

  /**
   * The list is kept as given, not copied, so outside changes show up at the next bind.
   */
  public SubCatImgListAdapter(List<ContactRecord> images, OnImageSelectedListener listener) {

    this.images = images;
    this.listener = listener;
  }

  /**
   * Rebuilds selectedImages through a HashSet, so equal records collapse to one by ContactRecord's
   * equals and hashCode, and the earlier order is lost. The returned list is the adapter's own
   * field, so later toggles change it.
   */
  public List<ContactRecord> getSelectedImages() {
    // Removes duplicates
    Set<ContactRecord> set = new HashSet<ContactRecord>();
    set.addAll(selectedImages);
    selectedImages.clear();
    selectedImages.addAll(set);

    return selectedImages;
  }

  /**
   * Receives the row position captured at bind time and that row's record.
   */
  public interface OnImageSelectedListener {

    void onImageSelected(int position, ContactRecord image);
  }
}
