package app.dialog;

import android.content.Context;

import com.symevo.fragments.LocalSurveyFragment;

import l.j.a.b;
import l.j.a.g;

public class LocalSurveyLoader extends b {

    public LocalSurveyLoader(LocalSurveyFragment fragment, Context context) {
        super(context);
    }

    /**
     * Returns null for every url; the fragment argument is not kept.
     */
    @Override
    public g a(final String url) {
        return null;
    }
}
