/*
 * Posted by MainLoadCallback with a one-second delay, it checks connectivity through AppUtils and
 * then either asks MainActivity to sync its pending surveys or shows the internet error string as
 * a toast.
 */
package app.listener;

import com.symevo.activities.MainActivity;
import com.symevo.net.R;

import app.session.AppUtils;

public class DelayedStartRunnable implements Runnable {

    private final MainActivity activity;

    public DelayedStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppUtils.isNetworkConnected(activity)) {
            activity.syncPendingSurveys();
        } else {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.errorInternet));
        }
    }
}
