package app.listener;

import android.util.Log;

import com.symevo.activities.AssignSurveyActivity;

import java.util.List;

import l.j.b.m_2;

public class ListSizeLogCallback implements m_2 {

    /**
     * Casts the response to a raw List and logs only its size; any other type throws
     * ClassCastException.
     */
    @Override
    public void a(Object response) {
        List downloads = (List) response;
        Log.e(AssignSurveyActivity.TAG, "call: " + downloads.size());
    }

    public ListSizeLogCallback(AssignSurveyActivity activity) {}
}
