/*
 * Logs at error level, under ServerSurveyFragment's TAG, the size of the List it receives. The
 * constructor's fragment argument is not kept, and a non-List response throws ClassCastException.
 */
package app.dialog;

import android.util.Log;

import com.symevo.fragments.ServerSurveyFragment;

import java.util.List;

import app.util.EditTextUtils;
import com.tonyodev.fetch2core.Func;

public class ListResultLogger implements Func {

    @Override
    public void call(Object response) {
        List downloads = (List) response;
        Log.e(ServerSurveyFragment.TAG, EditTextUtils.builder("call: ").append(downloads.size()).toString());
    }

    public ListResultLogger(ServerSurveyFragment fragment) {}
}
