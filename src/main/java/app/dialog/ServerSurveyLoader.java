package app.dialog;

import android.content.Context;

import com.symevo.fragments.ServerSurveyFragment;

import l.j.a.b;
import l.j.a.g;

public class ServerSurveyLoader extends b {

    public ServerSurveyLoader(ServerSurveyFragment fragment, Context context) {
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
