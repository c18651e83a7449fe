package app.dialog;

import com.symevo.fragments.ServerSurveyFragment;

import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2core.Func;

public class FormResultHandler implements Func {

    public FormResultHandler(ServerSurveyFragment fragment) {}

    /**
     * Only casts the response to Error; any other type throws ClassCastException.
     */
    @Override
    public void call(Object response) {
        Error error = (Error) response;
    }

}
