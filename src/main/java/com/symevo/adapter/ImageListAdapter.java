/*
 * Shows a list of images, each with a caption, and keeps a multi-selection of rows. Images come
 * through Glide from remote URLs, cached copies or local files. Selection state lives in
 * selectedItems, keyed by position, and in selectedPaths and selectedDetails, which stay aligned
 * by index. toggleSelection updates all three and redraws every row, and onBindViewHolder shows
 * selection as a foreground drawable on the row's frame. Row clicks go through the holder's
 * dispatchClick to the OnImageClickListener given at construction, and ImageListBitmapListener
 * receives this adapter and the cache file name for downloaded bitmaps.
 */
package com.symevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.net.R;

import app.util.SurveyUtils;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.ui.ImageListBitmapListener;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {
  /**
   * Paths of the selected rows in the order they were selected. Entry i pairs with entry i of
   * selectedDetails.
   */
  public List<String> selectedPaths = new ArrayList<>();
  public List<String> selectedDetails = new ArrayList<>();
  /**
   * Maps position to a selected flag. A position never put reads as false.
   */
  public SparseBooleanArray selectedItems = new SparseBooleanArray();
  /**
   * Taken from the parent in onCreateViewHolder, so it is null until the first holder is created.
   * onBindViewHolder uses it for Glide and for resources.
   */
  public Context context;
  public List<String> imagePaths;
  /**
   * Captions parallel to imagePaths. Every position needs an entry in both lists.
   */
  public List<String> details;
  public OnImageClickListener listener;

  public ImageListAdapter(List<String> imagePaths, List<String> details, OnImageClickListener listener) {
    this.imagePaths = imagePaths;
    this.details = details;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    context = parent.getContext();
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.custom_image_list, parent, false);
    ViewHolder viewHolder = new ViewHolder(view);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    final String path = imagePaths.get(position);
    if (path.contains("http://") || path.contains("https://")) {
      // The base name lies between the last slash and the last dot, so a path ending in
      // /img/abc.png gives abc and the cache name JPEG_abc_.jpg. If the last segment has no dot,
      // substring throws StringIndexOutOfBoundsException.
      String baseName=path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
      String fileName = "JPEG_" + baseName + "_.jpg";
      // Not cached yet: the image is fetched as a 100x100 bitmap with placeholder and error
      // drawables, and ImageListBitmapListener is handed this adapter and fileName for the result.
      if (!SurveyUtils.isImageCached(fileName)) {
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(path);
        RequestBuilder<Bitmap> optionsRequest = request.apply(new RequestOptions()
            .override(100, 100).placeholder(R.drawable.placeholder)
            .error(R.drawable.no_image));
        optionsRequest.listener(new ImageListBitmapListener(this, fileName));
        optionsRequest.into(holder.imgView);
      } else {
        // Cached: the same size and drawables are used, but the image is loaded from the path
        // SurveyUtils gives for fileName.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(SurveyUtils.cachedImagePath(fileName));
        request.apply(new RequestOptions()
                .override(100, 100).placeholder(R.drawable.placeholder)
                .error(R.drawable.no_image))
            .into(holder.imgView);
      }
    } else {
      // local file: loaded as a drawable
      RequestManager requestManager = Glide.with(context);
      RequestBuilder<Drawable> request = requestManager.asDrawable();
      request.load(path);
      // Local images get centerCrop, with no 100x100 override and no placeholder or error
      // drawable.
      request.apply(new RequestOptions()
              .centerCrop())
          .into(holder.imgView);
    }
    holder.txtDetails.setText(details.get(position));
    // The position is read from the holder at bind time and captured together with path for the
    // click lambda.
    final int currentPosition = holder.getAdapterPosition();
    final OnImageClickListener clickListener = listener;
    holder.itemView.setOnClickListener(v -> holder.dispatchClick(clickListener, currentPosition, path, v));

    // Selected rows get the select_image foreground and others a transparent one. The transparent
    // drawable also clears a foreground left from an earlier bind of a reused holder.
    holder.frameLayout.setForeground(selectedItems.get(holder.getAdapterPosition()) ? context.getResources().getDrawable(R.drawable.select_image) : new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public int getItemCount() {
    return imagePaths.size();
  }

  /**
   * Flips the flag at pos. Selecting adds the path and its detail only if that path is not listed
   * yet. Deselecting removes both again.
   */
  public void toggleSelection(int pos) {
    if (selectedItems.get(pos)) {
      selectedItems.put(pos, false);
      // The path's index in selectedPaths is used for both removals, which keeps selectedDetails
      // aligned because the two lists were appended together.
      int index = selectedPaths.indexOf(imagePaths.get(pos));
      if (index >= 0) {
        selectedPaths.remove(index);
        selectedDetails.remove(index);
      }
    } else {
      // If two positions share a path, the second selection adds no entry, but its flag is still
      // set below. For example, with rows 0 and 3 both holding a.jpg, selecting both leaves one
      // path entry.
      if (!selectedPaths.contains(imagePaths.get(pos))) {
        selectedPaths.add(imagePaths.get(pos));
        selectedDetails.add(details.get(pos));
      }
      selectedItems.put(pos, true);
    }
    // Redraws all rows, not only pos, so that every frame's foreground matches selectedItems.
    notifyDataSetChanged();
  }

  public interface OnImageClickListener {
    void onImageClick(int currentPosition, String filePath);
  }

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

    /**
     * The view argument is not passed on. Only the position and the path reach the listener.
     */
    public void dispatchClick(final OnImageClickListener listener, final int currentPosition, final String filePath, final View view) {
      listener.onImageClick(currentPosition, filePath);
    }
  }
}
