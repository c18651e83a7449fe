/*
 * A Fetch Func that takes the result it is given as a List and logs the element count under
 * AssignSurveyActivity.TAG at error level. The activity argument is ignored.
 */
package app.listener;

import android.util.Log;

import com.symevo.activities.AssignSurveyActivity;

import java.util.List;

import com.tonyodev.fetch2core.Func;

public class ListSizeLogCallback implements Func {

    /**
     * Casts the response to a raw List and logs only its size; any other type throws
     * ClassCastException.
     */
    @Override
    public void call(Object response) {
        List downloads = (List) response;
        Log.e(AssignSurveyActivity.TAG, "call: " + downloads.size());
    }

    public ListSizeLogCallback(AssignSurveyActivity activity) {}
}
