package app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.api.ImageSaveTask;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Saves each loaded bitmap to fileName on the thread pool. Both methods return false, so Glide
 * still delivers the result to its target.
 */
public class BitmapSaveListener implements RequestListener {

    final private String fileName;

    public BitmapSaveListener(BranchSpinnerAdapter branchSpinnerAdapter, String fileName) {
        this.fileName=fileName;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast requires the request to be built with asBitmap().
        new ImageSaveTask(fileName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,((Bitmap) resource));
        return false;
    }

}
