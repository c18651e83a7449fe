package app.dialog;

import com.symevo.fragments.LocalSurveyFragment;

import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

public class LocalUpdateHandler implements Func {

    public final LocalSurveyFragment fragment;

    public LocalUpdateHandler(LocalSurveyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object response) {
        Request downloadRequest = (Request) response;

        // downloadIds and downloadStatuses are parallel lists. The status at the index of its id is
        // set to true. Unknown ids are ignored, and with duplicates only the first is marked.
        if(fragment.downloadIds.contains(downloadRequest.id)) {
            int i = fragment.downloadIds.indexOf(downloadRequest.id);
            fragment.downloadStatuses.set(i, true);
        }
    }
}
