package app.dialog;

import com.symevo.fragments.ServerSurveyFragment;

import l.j.a.u;
import l.j.b.m_2;

public class UserResultHandler implements m_2 {

    public UserResultHandler(ServerSurveyFragment fragment) {}

    /**
     * Only casts the response to u; any other type throws ClassCastException.
     */
    @Override
    public void a(Object response) {
        u downloadRequest = (u) response;
    }
}
