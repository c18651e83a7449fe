package app.dialog;

import com.symevo.fragments.LocalSurveyFragment;

import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2core.Func;

public class LocalResultHandler implements Func {

    public LocalResultHandler(LocalSurveyFragment fragment) {}

    @Override
    public void call(Object response) {
        // Only casts the response to Error; any other type throws ClassCastException.
        Error error = (Error) response;
    }

}
