package app.dialog;

import android.util.Log;

import com.symevo.fragments.ServerSurveyFragment;

import java.util.List;

import app.util.EditTextUtils;
import l.j.b.m_2;

public class ListResultLogger implements m_2 {

    /**
     * Casts the response to a raw List and logs only its size; any other type throws
     * ClassCastException.
     */
    @Override
    public void a(Object response) {
        List imageDownloaders = (List) response;
        Log.e(ServerSurveyFragment.TAG, EditTextUtils.builder("call: ").append(imageDownloaders.size()).toString());
    }

    public ListResultLogger(ServerSurveyFragment fragment) {}
}
