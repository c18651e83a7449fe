/*
 * Lists sub-categories taken from Issue records. Each row shows the child category name and its
 * issue count, and tapping a row opens SectionIssueActivity for it. onBindViewHolder fills the
 * texts and sets a click lambda that calls the holder's openSectionIssues with the bound item.
 * openSectionIssues packs the item's identifiers into the intent.
 */
package com.symevo.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.activities.SectionIssueActivity;
import com.symevo.net.R;

import java.util.ArrayList;
import java.util.Locale;

import app.model.Issue;

public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> {
  public ArrayList<Issue> items;

  /**
   * The list is raw-typed, and its elements are read as Issue, so any other element type fails
   * with ClassCastException when bound.
   */
  public ItemRecyclerViewAdapter(final ArrayList items) {
    this.items = items;
  }

  @Override
  public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.custom_sub_category_list, parent, false);
    final ItemViewHolder itemViewHolder = new ItemViewHolder(view);
    return itemViewHolder;
  }

  @Override
  public void onBindViewHolder(final ItemViewHolder holder, final int position) {
    final Issue item = items.get(position);
    holder.txtSubCategoryName.setText(item.childCategory);
    // Formatted with the device's default locale, so the digits of issueCount follow that locale's
    // number format.
    holder.txtSubCategoryCount.setText(String.format(Locale.getDefault(), "(נושא %d)", item.issueCount));
    // The lambda captures the item bound at this position, so a tap opens that row's section.
    holder.itemView.setOnClickListener(v -> holder.openSectionIssues(item, v));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txtSubCategoryName)
    public TextView txtSubCategoryName;
    @BindView((R.id.txtSubCategoryCount))
    public TextView txtSubCategoryCount;

    public void openSectionIssues(final Issue item, final View v) {
      Intent intent = new Intent(itemView.getContext(), SectionIssueActivity.class);
      // child_category_id is sent as a String through String.valueOf, while sub_cat_unique_id and
      // id keep their own types. The receiving activity has to read each extra with a matching
      // getter.
      intent.putExtra("child_category_id", String.valueOf(item.childCategoryId));
      intent.putExtra("sub_cat_unique_id", item.subCatUniqueId);
      intent.putExtra("id", item.id);
      itemView.getContext().startActivity(intent);
    }

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
