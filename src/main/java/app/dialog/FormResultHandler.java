package app.dialog;

import com.symevo.fragments.ServerSurveyFragment;

import l.j.a.f;
import l.j.b.m_2;

public class FormResultHandler implements m_2 {

    public FormResultHandler(ServerSurveyFragment fragment) {}

    /**
     * Only casts the response to f; any other type throws ClassCastException.
     */
    @Override
    public void a(Object response) {
        f downloadResponse = (f) response;
    }

}
