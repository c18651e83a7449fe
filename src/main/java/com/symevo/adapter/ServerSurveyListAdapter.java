package com.symevo.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.fragments.ServerSurveyFragment;
import com.symevo.net.R;

import app.dialog.AcceptCallback;
import app.model.ItemRecord;
import app.session.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists surveys offered by the server. Each row has an accept button that sends the accept request
 * for that survey.
 */
public class ServerSurveyListAdapter extends RecyclerView.Adapter {

  public ArrayList<ItemRecord> surveys;
  public OnSurveyActionListener listener;

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_survey_server_list, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The adapter uses the raw RecyclerView.Adapter type, so this cast is needed. It holds because
    // onCreateViewHolder only ever creates this class's ViewHolder.
    ViewHolder viewHolder = (ViewHolder) holder;
    ItemRecord survey = surveys.get(position);

    viewHolder.txtHeading.setText(survey.title);
    viewHolder.txtDate.setText(AppUtils.formatDisplayDate(survey.surveyDate));
    viewHolder.txtDesc.setText(survey.description);

    // A new click listener is built on every bind, so a recycled row always captures the position
    // and record it currently shows.
    viewHolder.btnAccept.setOnClickListener(viewHolder.onAcceptClick(listener, position, survey));
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.txtHeading)
    public TextView txtHeading;

    @BindView(R.id.txtDate)
    public TextView txtDate;

    @BindView(R.id.txtDesc)
    public TextView txtDesc;

    @BindView(R.id.btnAccept)
    public Button btnAccept;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    /**
     * The listener passed to the adapter must be a ServerSurveyFragment, or this cast throws
     * ClassCastException when the button is tapped.
     */
    public View.OnClickListener onAcceptClick(final OnSurveyActionListener listener, final int position, final ItemRecord item) {
      return new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          ServerSurveyFragment fragment = (ServerSurveyFragment) listener;

          // Permission for storage
          boolean permissionsGranted = true;
          // Runtime permission checks exist only from API 23 (M). On older releases
          // permissionsGranted stays true and the request is sent straight away.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Objects.requireNonNull(fragment.getActivity()).checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              // When this branch runs, nothing is sent to the server on this tap. The user has to
              // tap accept again after answering the permission prompt.
              permissionsGranted = false;
              // Permission is not granted
              ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
          }

          if (permissionsGranted) {
            // The record's surveyId field is what gets sent to the server as the assignment id.
            final int assignId = item.surveyId;
            fragment.progressDialog.show();
            fragment.apiService.getSurveyDetail(fragment.session.getBearerToken(), assignId).enqueue(new AcceptCallback(fragment, assignId, position));
          }
        }
      };
    }
  }

  // Pass in the survey array into the constructor
  public ServerSurveyListAdapter(
    OnSurveyActionListener listener,
    Context context,
    ArrayList<ItemRecord> surveys) {
    this.listener = listener;
    this.surveys = surveys;
  }

  @Override
  public int getItemCount() {
    return surveys.size();
  }

  public interface OnSurveyActionListener {

  }
}
