/*
 * Writes a bitmap as a JPEG file, off the main thread, into a SurveyCapture folder on external
 * storage, using the file name given at construction, and returns the file's absolute path.
 */
package app.api;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaveTask extends AsyncTask<Bitmap, Void, String> {
    public File directory;
    public String fileName;
    public String savedPath = "";

    @Override
    public String doInBackground(Bitmap... data) {
        try {
            File file = new File(directory, fileName);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 90 on a 0–100 scale; only the first bitmap passed in is written.
                data[0].compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            savedPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return savedPath;
    }

    @Override
    public void onPostExecute(String string) {
        super.onPostExecute(string);
    }

    public ImageSaveTask(String name) {
        super();
        fileName = name;

        String path = Environment.getExternalStorageDirectory().toString();

        directory = new File(path, "SurveyCapture");
        // mkdir creates only this last folder level, on the thread that builds the task.
        if (!directory.exists()) { directory.mkdir(); }

    }
}
