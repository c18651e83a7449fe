/*
 * Lists SurveyRecord assignments, one row each with title, subtitle, and accept and deny buttons.
 * Each button press is forwarded to OnSurveyAssignListener with the row position read at bind time
 * and the record, leaving the handling to the listener.
 */
package com.symevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.net.R;

import app.model.SurveyRecord;

import java.util.ArrayList;

public class SurveyAssignListAdapter extends RecyclerView.Adapter {

  public ArrayList<SurveyRecord> surveys;
  public OnSurveyAssignListener listener;

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Each holder inflates custom_survey_assign_list; ButterKnife then fills its fields from the
    // row view.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_survey_assign_list, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    SurveyRecord survey = surveys.get(position);

    viewHolder.txtHeading.setText(survey.title);
    // The subtitle, not a date, is what fills the txtDate view.
    viewHolder.txtDate.setText(survey.subtitle);

    // The adapter position is captured at bind time and both listeners report it, so a row that
    // moves without being rebound reports its old position.
    final int assignPosition = viewHolder.getAdapterPosition();

    viewHolder.btnAccept.setOnClickListener(viewHolder.onAcceptClick(listener, assignPosition, survey));
    viewHolder.btnDenied.setOnClickListener(viewHolder.onDeniedClick(listener, assignPosition, survey));
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.txtHeading)
    public TextView txtHeading;

    @BindView(R.id.txtDate)
    public TextView txtDate;

    @BindView(R.id.btnAccept)
    public Button btnAccept;

    @BindView(R.id.btnDenied)
    public Button btnDenied;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    /**
     * New listeners are built on every bind, replacing those left from the holder's previous row.
     */
    public View.OnClickListener onAcceptClick(final OnSurveyAssignListener listener, final int position, final SurveyRecord survey) {
      return new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          listener.onAccept(position, survey);
        }
      };
    }

    public View.OnClickListener onDeniedClick(final OnSurveyAssignListener listener, final int position, final SurveyRecord survey) {
      return new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          listener.onDenied(position, survey);
        }
      };
    }
  }

  // Pass in the survey array into the constructor
  public SurveyAssignListAdapter(OnSurveyAssignListener listener, Context context, ArrayList<SurveyRecord> surveys) {
    // The caller's list is kept as given, so later changes to it show up at the next bind.
    this.listener = listener;
    this.surveys = surveys;
  }

  @Override
  public int getItemCount() {
    return surveys.size();
  }

  /**
   * onAccept and onDenied each get the row position captured at bind time and that row's record.
   */
  public interface OnSurveyAssignListener {
    void onAccept(int position, SurveyRecord survey);
    void onDenied(int position, SurveyRecord survey);
  }
}
