package app.listener;

import android.content.Context;

import com.symevo.activities.AssignSurveyActivity;

import l.j.a.b;
import l.j.a.g;

public class AssignSurveyLoader extends b {

    public AssignSurveyLoader(AssignSurveyActivity activity, Context context) {
        super(context);
    }

    /**
     * Returns null for every url; the activity argument is not kept.
     */
    @Override
    public g a(final String url) {
        return null;
    }
}
