/*
 * Opens IssueActivity for the clicked survey row, passing the survey's fields and the fragment's
 * downloadIds as intent extras. The callback is cast to LocalSurveyFragment, since its activity,
 * downloadIds and startActivity are needed.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.symevo.activities.IssueActivity;
import com.symevo.adapter.SurveyListAdapter;
import com.symevo.fragments.LocalSurveyFragment;

import app.model.Survey;

public class SurveyOpenClickListener implements View.OnClickListener {


    private final int position;
    private final Survey survey;
    private final SurveyListAdapter.OnSurveyListListener callback;


    public SurveyOpenClickListener(SurveyListAdapter.ViewHolder holder, SurveyListAdapter.OnSurveyListListener onSurveyListListener, int position, Survey item) {
        this.callback = onSurveyListListener;
        this.position = position;
        this.survey = item;
    }

    @Override
    public void onClick(View view) {
        LocalSurveyFragment fragment = (LocalSurveyFragment) callback;
        Intent intent = new Intent(fragment.getActivity(), IssueActivity.class);
        // id is sent as a string, e.g. 7 becomes "7". The other extras keep the types of the
        // survey's fields.
        intent.putExtra("id", String.valueOf(survey.id));
        intent.putExtra("server_id", survey.serverId);
        intent.putExtra("owner_name", survey.ownerName);
        intent.putExtra("survey_date", survey.surveyDate);
        intent.putExtra("address", survey.address);
        intent.putExtra("unique_id", survey.uniqueId);
        intent.putExtra("status", survey.status);
        intent.putExtra("downloadIds", fragment.downloadIds);
        // The activity is started from the fragment, using the fragment's own activity as the
        // intent's context.
        fragment.startActivity(intent);
    }
}
