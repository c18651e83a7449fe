/*
 * Subclass of Fetch's DefaultFetchNotificationManager built from a Context. It overrides
 * getFetchInstanceForNamespace, and the activity argument to its constructor is ignored.
 */
package app.listener;

import android.content.Context;

import com.symevo.activities.AssignSurveyActivity;

import com.tonyodev.fetch2.DefaultFetchNotificationManager;
import com.tonyodev.fetch2.Fetch;

public class AssignSurveyLoader extends DefaultFetchNotificationManager {

    public AssignSurveyLoader(AssignSurveyActivity activity, Context context) {
        super(context);
    }

    /**
     * Returns null for every namespace; the activity argument is not kept.
     */
    @Override
    public Fetch getFetchInstanceForNamespace(final String namespace) {
        return null;
    }
}
