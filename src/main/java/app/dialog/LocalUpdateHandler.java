package app.dialog;

import com.symevo.fragments.LocalSurveyFragment;

import l.j.a.u;
import l.j.b.m_2;

public class LocalUpdateHandler implements m_2 {

    public final LocalSurveyFragment fragment;

    public LocalUpdateHandler(LocalSurveyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object response) {
        u downloadRequest = (u) response;

        // downloadIds and downloadStatuses are parallel lists. The status at the index of l_3 is
        // set to true. Unknown ids are ignored, and with duplicates only the first is marked.
        if(fragment.downloadIds.contains(downloadRequest.l_3)) {
            int i = fragment.downloadIds.indexOf(downloadRequest.l_3);
            fragment.downloadStatuses.set(i, true);
        }
    }
}
