package app.dialog;

import android.content.Context;

import com.symevo.fragments.LocalSurveyFragment;

import com.tonyodev.fetch2.DefaultFetchNotificationManager;
import com.tonyodev.fetch2.Fetch;

public class LocalSurveyLoader extends DefaultFetchNotificationManager {

    public LocalSurveyLoader(LocalSurveyFragment fragment, Context context) {
        super(context);
    }

    /**
     * Returns null for every namespace; the fragment argument is not kept.
     */
    @Override
    public Fetch getFetchInstanceForNamespace(final String namespace) {
        return null;
    }
}
