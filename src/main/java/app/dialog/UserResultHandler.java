package app.dialog;

import com.symevo.fragments.ServerSurveyFragment;

import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

public class UserResultHandler implements Func {

    public UserResultHandler(ServerSurveyFragment fragment) {}

    /**
     * Only casts the response to Request; any other type throws ClassCastException.
     */
    @Override
    public void call(Object response) {
        Request downloadRequest = (Request) response;
    }
}
