/*
 * Shows a list of users, each stored as a key-value map, with the full name and email per row and
 * a tappable assign area. Taps are handled by AssignUserClickListener. It receives the holder, the
 * caller's OnUserAssignListener, the row position and the whole list, so the caller can tell which
 * user was chosen.
 */
package com.symevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.net.R;

import app.ui.AssignUserClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class AssignUserAdapter extends RecyclerView.Adapter<AssignUserAdapter.ViewHolder> {

  public OnUserAssignListener listener;
  public ArrayList<HashMap<String, Object>> users;

  public AssignUserAdapter(final ArrayList<HashMap<String, Object>> users, final OnUserAssignListener listener) {
    this.users = users;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.custom_assign_user_list, parent, false);
    ViewHolder viewHolder = new ViewHolder(view);
    // Holders are marked non-recyclable, so a holder and the listener set on it in
    // onBindViewHolder are not reused for another position.
    viewHolder.setIsRecyclable(false);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // requireNonNull throws NullPointerException when a user map lacks full_name or email, instead
    // of showing blank text.
    holder.txtUserName.setText(Objects.requireNonNull(users.get(position).get("full_name")).toString());
    holder.txtUserDetail.setText(Objects.requireNonNull(users.get(position).get("email")).toString());
    // A new listener carrying this bind's position replaces any earlier one on each bind.
    holder.layoutAssign.setOnClickListener(new AssignUserClickListener(holder, listener, position, users));
  }

  @Override
  public int getItemCount() {
    return users.size();
  }

  /**
   * Receives the position together with the backing list, so the implementer can read the chosen
   * user's map.
   */
  public interface OnUserAssignListener {
    void onUserAssign(int position, ArrayList<HashMap<String, Object>> users);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txtUserName)
    public TextView txtUserName;
    @BindView(R.id.txtUserDetail)
    public TextView txtUserDetail;
    @BindView(R.id.layoutAssign)
    public LinearLayout layoutAssign;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
