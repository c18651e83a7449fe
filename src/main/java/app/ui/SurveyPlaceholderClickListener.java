/*
 * Holds a survey row's position, survey and list callback as a click listener whose onClick
 * performs no action. The view holder argument is not stored.
 */
package app.ui;

import android.view.View;

import com.symevo.adapter.SurveyListAdapter;

import app.model.Survey;

public class SurveyPlaceholderClickListener implements View.OnClickListener {


    private final int position;
    private final Survey survey;
    private final SurveyListAdapter.OnSurveyListListener callback;


    public SurveyPlaceholderClickListener(SurveyListAdapter.ViewHolder holder, SurveyListAdapter.OnSurveyListListener onSurveyListListener, int position, Survey item) {
        this.callback = onSurveyListListener;
        this.position = position;
        this.survey = item;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens on this click.
    }
}
