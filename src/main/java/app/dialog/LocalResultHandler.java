package app.dialog;

import com.symevo.fragments.LocalSurveyFragment;

import l.j.a.f;
import l.j.b.m_2;

public class LocalResultHandler implements m_2 {

    public LocalResultHandler(LocalSurveyFragment fragment) {}

    @Override
    public void a(Object response) {
        // Only casts the response to f; any other type throws ClassCastException.
        f downloadResponse = (f) response;
    }

}
