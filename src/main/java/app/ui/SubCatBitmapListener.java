package app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.symevo.adapter.SubCatImgListAdapter;

import app.api.ImageSaveTask;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Stores each loaded bitmap at fileName using the thread pool. The adapter argument is unused, and
 * returning false keeps Glide's normal delivery.
 */
public class SubCatBitmapListener implements RequestListener {

    final private String fileName;

    public SubCatBitmapListener(SubCatImgListAdapter adapter, String fileName) {
        this.fileName=fileName;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // resource is cast to Bitmap, so the request must use asBitmap().
        new ImageSaveTask(fileName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,((Bitmap) resource));
        return false;
    }

}
