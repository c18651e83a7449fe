/*
 * Lets the user take a photo or pick one from the gallery, draw on it, and return the saved image
 * to the calling activity. onCreate reads the pick type and asks for storage permissions, then
 * pickImage starts the camera or the gallery. onActivityResult decodes and rotates the returned
 * image and sets it as the DrawView background after a short delay. The options menu drives undo
 * and redo by moving the DrawView's history index directly, and sets paint attributes and the
 * drawing tool through dialog fragments. Saving crops the drawing to its non-transparent area,
 * stamps the date, writes a JPEG on a background task, and ends with the file path and the typed
 * description.
 */
package com.symevo.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.byox.drawview.enums.BackgroundScale;
import com.byox.drawview.enums.BackgroundType;
import com.byox.drawview.enums.DrawingTool;
import com.byox.drawview.views.DrawView;
import com.symevo.net.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import app.util.SurveyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.dialog.ChoiceDialogFragment;
import app.dialog.DrawAttribsDialogFragment;
import app.listener.ImageEditDrawListener;
import app.session.ExifOrientation;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.github.dhaval2404.imagepicker.constant.ImageProvider;
import com.github.dhaval2404.imagepicker.listener.ResultListener;
import com.github.dhaval2404.imagepicker.util.ChooserCancelListener;
import com.github.dhaval2404.imagepicker.util.ChooserClickListener;
import com.github.dhaval2404.imagepicker.util.ChooserNegativeListener;
import com.mindorks.paracamera.Camera;
import com.mindorks.paracamera.Utils;

public class ImageEditActivity extends AppCompatActivity {
    /**
     * Set by pickImage in camera mode and read back in onActivityResult for the photo path, decode
     * size and orientation flag, so a camera result needs pickImage to have run in this instance.
     */
    public Camera camera;
    /**
     * "camera" (matched ignoring case) opens the camera; any other value opens the gallery.
     */
    public String pickType;
    @BindView(R.id.draw_view)
    public DrawView mDrawView;
    @BindView(R.id.pbBar)
    public ProgressBar pbBar;
    @BindView(R.id.btSave)
    public Button btSave;

    /**
     * Inner class, so it can use the enclosing activity for the watermark density and for
     * returning the result.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        public File folder;
        public Context context;
        public String savedPath = "";
        public ProgressDialog progressDialog;

        public SaveImageTask(Context context) {
            this.context = context;
            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();

            // mkdir creates only this last folder level and its result is not checked, so a failed
            // creation only shows up later as an IOException in doInBackground.
            folder = new File(filepath, "SymeVo");
            if (!folder.exists()) {
                folder.mkdir();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("המתן בבקשה..");
            progressDialog.show();// Start the progress dialog

        }

        @Override
        public String doInBackground(Bitmap... bitmaps) {
            try {
                // cropImage returns null for a fully transparent drawing, which skips the write
                // and leaves savedPath empty.
                Bitmap bitmap = cropImage(bitmaps[0]);
                if (bitmap != null) {
                    Bitmap waterMarked = addDateWatermark(ImageEditActivity.this, bitmap);
                    // The name has one-second resolution; two saves in the same second get the
                    // same name, and the output stream then overwrites the earlier file.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                            Locale.getDefault()).format(new Date());
                    String imageFileName = "JPEG_" + timeStamp + "_.jpg";
                    File file = new File(folder, imageFileName);
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // Quality 100 is the highest JPEG setting; transparent areas have no alpha
                        // in JPEG.
                        waterMarked.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // Set only after the stream is closed, so an IOException in the write leaves
                    // the empty string and the caller gets RESULT_CANCELED.
                    savedPath = file.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return savedPath;
        }

        @Override
        public void onPostExecute(String imagePath) {
            progressDialog.dismiss();
            // Finishes the activity; an empty path becomes RESULT_CANCELED in setResultAndFinish.
            ImageEditActivity.returnResult(ImageEditActivity.this, imagePath);
        }
    }

    /**
     * Returns a new bitmap with the current date and time drawn in red near the bottom, or null
     * when src is null; src itself is not drawn on.
     */
    public static Bitmap addDateWatermark(ImageEditActivity context, Bitmap src) {

        Bitmap result = null;
        if (src != null) {
            int w = src.getWidth();
            int h = src.getHeight();
            // A square image counts as landscape, since h > w is false.
            String orientation = h > w ? "portrait" : "landscape";
            Date currentTime = Calendar.getInstance().getTime();
            String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(currentTime);

            // Same size and config as src, so the copy at 0,0 fills it exactly before the text
            // goes on top.
            result = Bitmap.createBitmap(w, h, src.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            // Text size scales with screen density, e.g. density 2.0 gives 36 px text.
            float scale = context.getResources().getDisplayMetrics().density;
            paint.setTextSize(18 * scale);
            paint.setAntiAlias(true);
            // Example: a 1000 x 2000 portrait bitmap gets the text starting at x 380 with its
            // baseline at y 1900; a 2000 x 1000 landscape one at x 800, y 950.
            canvas.drawText(dateTime, orientation.equalsIgnoreCase("portrait") ? w * 0.38f : w * 0.4f, (float) (h * 0.95), paint);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without the extra the screen defaults to the camera.
        pickType = intent.hasExtra("pickType") ? intent.getStringExtra("pickType") : "camera";
        // If either storage permission is missing both are requested with code 120, and pickImage
        // is deferred to onRequestPermissionsResult.
        if (!SurveyUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
        } else if (!SurveyUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
        } else {
            pickImage();
        }
        mDrawView.setOnDrawViewListener(new ImageEditDrawListener(this));
        // The button only edits the description; the image itself is saved from the menu's save
        // action.
        btSave.setOnClickListener(view -> {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            View layout = getLayoutInflater().inflate(R.layout.dialog_edit_dynamic_data, null);

            EditText edtComment = layout.findViewById(R.id.edt_comment);

            Button btnSubmit = layout.findViewById(R.id.buttonSubmit);
            Button btnCancel = layout.findViewById(R.id.buttonCancel);
            // Shows the current description, which starts as a single space.
            edtComment.setText(description);
            edtComment.setHint(R.string.add_description);
            btnCancel.setOnClickListener(view1 -> {
                dialog.dismiss();
            });

            btnSubmit.setOnClickListener(view1 -> {
                // submit
                description = edtComment.getText().toString();
                dialog.dismiss();
            });
            // use the inflated layout as the dialog's custom view
            // The inflated layout is set on the controller before show().
            dialog.setView(layout);
            dialog.show();
        });
    }

    /**
     * Sent back with every result, including cancellations.
     */
    public String description = " ";



    /**
     * Finds the bounding box of all pixels with alpha above zero by reading every pixel one by
     * one, so the cost grows with width times height.
     */
    private Bitmap cropImage(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = 0; j < bmp.getWidth(); j++) {
                int pixel = bmp.getPixel(j, i);
                // Alpha is the top byte of the ARGB int.
                int alpha = (pixel >> 24) & 0xFF;
                if (alpha > 0) {
                    if (j < left)
                        left = j;
                    if (j > right)
                        right = j;
                    if (i < top)
                        top = i;
                    if (i > bottom)
                        bottom = i;
                }
            }
        }
        // Example: in a 100 x 50 bitmap with visible pixels only in columns 10 to 19 and rows 5 to
        // 9, this cuts a 10 x 5 bitmap starting at 10,5; with no visible pixel right stays -1 and
        // null is returned.
        if (right >= left && bottom >= top) {
            bmp = Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
        } else {
            bmp = null;
        }
        return bmp;
    }

    /**
     * Static bridge to setResultAndFinish for callers holding the activity.
     */
    public static void returnResult(ImageEditActivity activity, String savedImagePath) {
        activity.setResultAndFinish(savedImagePath);
    }

    /**
     * Static bridge to updateUndoRedoState for callers holding the activity.
     */
    public static void refreshUndoRedoState(ImageEditActivity activity) {
        activity.updateUndoRedoState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // The first two items of the menu are taken as undo and redo; updateUndoRedoState uses
        // these fields, so it needs this method to have run.
        undoItem = menu.getItem(0);
        redoItem = menu.getItem(1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_undo:
                // Once the history index reaches -1 the loop body never runs, and the background
                // index stays -1.
                if (mDrawView.canUndo()) {
                    // step the history index back and find the last move with a background image
                    if (mDrawView.mDrawMoveHistoryIndex > -1 && mDrawView.mDrawMoveHistory.size() > 0) {
                        // Example: with 4 moves, index 3, and only move 1 having a background
                        // image, undo sets index 2 and the loop over moves 0 to 2 leaves the
                        // background index at 1.
                        mDrawView.mDrawMoveHistoryIndex--;
                        mDrawView.mDrawMoveBackgroundIndex = -1;
                        for (int i = 0; i < mDrawView.mDrawMoveHistoryIndex + 1; i++) {
                            if (mDrawView.mDrawMoveHistory.get(i).mBackgroundImage != null) {
                                mDrawView.mDrawMoveBackgroundIndex = i;
                            }
                        }
                    }
                    mDrawView.invalidate();
                    updateUndoRedoState();
                }
                break;
            case R.id.action_redo:
                // Redo applies only while the history index is below the last index of the history.
                // The inner check then always holds.
                if (mDrawView.mDrawMoveHistoryIndex < mDrawView.mDrawMoveHistory.size() - 1) {
                    // step the history index forward and find the last move with a background image
                    if (mDrawView.mDrawMoveHistoryIndex <= mDrawView.mDrawMoveHistory.size() - 1) {
                        // Example: with 4 moves and index 1, redo sets index 2 and rescans moves 0
                        // to 2 for the last background image.
                        mDrawView.mDrawMoveHistoryIndex++;
                        mDrawView.mDrawMoveBackgroundIndex = -1;
                        for (int i = 0; i < mDrawView.mDrawMoveHistoryIndex + 1; i++) {
                            if (mDrawView.mDrawMoveHistory.get(i).mBackgroundImage != null) {
                                mDrawView.mDrawMoveBackgroundIndex = i;
                            }
                        }
                    }
                    mDrawView.invalidate();
                    updateUndoRedoState();
                }
                break;
            case R.id.action_draw_save:
                // capture holds the bitmap and its format name
                Object[] capture = new Object[]{mDrawView.mContentBitmap, mDrawView.mBackgroundPaint.getColor() == 0 ? "PNG" : "JPG"};
                Bitmap captured = (Bitmap) capture[0];
                if (captured != null) {
                    // Cropping, watermarking and writing run on the thread pool, off the UI
                    // thread; a null content bitmap saves nothing.
                    new SaveImageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bitmap[]{captured});
                }
                break;
            case R.id.action_draw_attrs:
                final DrawAttribsDialogFragment drawAttrsDialog = new DrawAttribsDialogFragment();
                // The dialog starts from the view's current paint settings.
                drawAttrsDialog.paint = mDrawView.getCurrentPaintParams();
                drawAttrsDialog.listener = paint -> {
                    // apply the chosen paint attributes to the drawing view
                    DrawView drawView = mDrawView;
                    // Values are copied field by field into the view; stroke width is cut to an
                    // int, e.g. 4.7 becomes 4.
                    drawView.mDrawColor = paint.getColor();
                    drawView.mPaintStyle = paint.getStyle();
                    drawView.mDither = paint.isDither();
                    drawView.mDrawWidth = (int) paint.getStrokeWidth();
                    drawView.mDrawAlpha = paint.getAlpha();
                    drawView.mAntiAlias = paint.isAntiAlias();
                    drawView.mLineCap = paint.getStrokeCap();
                    drawView.mFontFamily = paint.getTypeface();
                    drawView.mFontSize = paint.getTextSize();
                };
                drawAttrsDialog.show(getSupportFragmentManager(), "לצייר");
                break;
            case R.id.action_draw_tool:
                final ChoiceDialogFragment modalMultiSelector = ChoiceDialogFragment.newInstance("בחר בכלי ציור", "עט", "קו", "חץ", "מחדש", "מעגל", "אליפסה");
                // The chosen position indexes DrawingTool.values() in declaration order, so the
                // six labels must match the first six constants in that order.
                modalMultiSelector.onChoiceSelectedListener = position -> mDrawView.mDrawingTool = DrawingTool.values()[position];
                modalMultiSelector.show(getSupportFragmentManager(), "מבחר");
                break;
        }
        // Every item, handled or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undo follows canUndo; redo is enabled only while a move exists after the current history
     * index, the same test the redo action uses.
     */
    public final void updateUndoRedoState() {
        undoItem.setEnabled(mDrawView.canUndo());
        redoItem.setEnabled(mDrawView.mDrawMoveHistoryIndex < mDrawView.mDrawMoveHistory.size() - 1);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    public MenuItem undoItem;
    public MenuItem redoItem;

    public void pickImage() {
        if (!pickType.equalsIgnoreCase("camera")) {
            ImagePicker.Builder galleryBuilder = new ImagePicker.Builder(this);
            // the provider is fixed to GALLERY, so the chooser dialog branch never runs
            if ((galleryBuilder.imageProvider = ImageProvider.GALLERY) == ImageProvider.BOTH) {
                Activity activity = galleryBuilder.activity;
                ResultListener resultCallback = new ResultListener(galleryBuilder, 2404);
                View chooserView = LayoutInflater.from(activity).inflate(com.github.dhaval2404.imagepicker.R.layout.dialog_choose_app, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                int titleRes = com.github.dhaval2404.imagepicker.R.string.title_choose_image_provider;
                dialogBuilder.setTitle(titleRes);
                dialogBuilder.setView(chooserView);
                ChooserCancelListener cancelListener = new ChooserCancelListener(resultCallback);
                dialogBuilder.setOnCancelListener(cancelListener);
                int cancelRes = com.github.dhaval2404.imagepicker.R.string.action_cancel;
                ChooserNegativeListener negativeListener = new ChooserNegativeListener(resultCallback);
                dialogBuilder.setNegativeButton(cancelRes, negativeListener);
                Dialog dialog = dialogBuilder.create();
                dialog.show();
                ((LinearLayout) chooserView.findViewById(com.github.dhaval2404.imagepicker.R.id.lytCameraPick)).setOnClickListener(new ChooserClickListener(0, resultCallback, dialog));
                ((LinearLayout) chooserView.findViewById(com.github.dhaval2404.imagepicker.R.id.lytGalleryPick)).setOnClickListener(new ChooserClickListener(1, resultCallback, dialog));
            } else {
                // Request code 2404 is the one onActivityResult handles for the gallery.
                galleryBuilder.startActivity(2404);
            }
        } else {
            Camera.Builder cameraBuilder = new Camera.Builder();
            // Read back in onActivityResult to decide whether the EXIF rotation is applied.
            cameraBuilder.isCorrectOrientationRequired = true;
            cameraBuilder.takePhotoRequestCode = 1;
            String name = getString(R.string.app_name);
            if (name != null) {
                cameraBuilder.dirName = name;
            }
            // The millisecond suffix gives each call its own file name.
            String name2 = getString(R.string.app_name) + String.valueOf(System.currentTimeMillis());
            if (name2 != null) {
                cameraBuilder.imageName = name2;
            }
            String ext = !TextUtils.isEmpty("jpeg") ? ".jpeg" : null;
            if (ext != null) {
                cameraBuilder.imageType = ".jpeg";
            }
            cameraBuilder.compression = 75;
            // Used as the size bound when the photo is decoded in onActivityResult.
            cameraBuilder.imageHeight = 1000;
            cameraBuilder.activity = this;
            cameraBuilder.context = getApplicationContext();
            cameraBuilder.mode = Camera.MODE.ACTIVITY;
            this.camera = new Camera(cameraBuilder, null);
            try {
                // Failures are only printed; the screen then stays open with no image.
                this.camera.takePicture();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
            int maxSize = camera.imageHeight;
            try {
                if (camera.cameraBitmap != null) {
                    // The previous bitmap held in cameraBitmap is recycled before the new decode
                    // replaces it.
                    camera.cameraBitmap.recycle();
                }
                // Decodes the file written by the camera, bounded by imageHeight, and replaces the
                // held bitmap.
                Bitmap cameraBitmap = Utils.decodeFile(new File(camera.cameraBitmapPath), maxSize);
                camera.cameraBitmap = cameraBitmap;
                if (cameraBitmap != null) {
                    if (camera.isCorrectOrientationRequired) {
                        // rotate the photo according to its EXIF orientation
                        int rotation;
                        try {
                            File photoFile = new File(camera.cameraBitmapPath);
                            if (photoFile.exists()) {
                                // Orientation values other than the three rotations, including a
                                // missing tag, map to no rotation.
                                int orientation = new ExifInterface(photoFile.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                    rotation = 90;
                                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                    rotation = 180;
                                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                    rotation = 270;
                                } else {
                                    rotation = 0;
                                }
                            } else {
                                rotation = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rotation = 0;
                        }
                        Matrix matrix = new Matrix();
                        if (rotation != 0) {
                            matrix.preRotate(rotation);
                            // Example: a 1000 x 750 photo tagged ROTATE_90 becomes 750 x 1000.
                            cameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(),
                                    matrix, true);
                        }
                        camera.cameraBitmap = cameraBitmap;
                    }
                    // The rotated bitmap is written back over the camera file, so the file matches
                    // what is displayed.
                    Utils.saveBitmap(camera.cameraBitmap, camera.cameraBitmapPath, camera.imageType, camera.compression);
                }
                bitmap = camera.cameraBitmap;
            } catch (Exception e) {
                // bitmap stays null and is reported below
            }
            if (bitmap != null) {
                pbBar.setVisibility(View.VISIBLE);
                if (SurveyUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    mDrawView.mDrawingTool = DrawingTool.ARROW;
                    mDrawView.mZoomEnabled = false;
                    Bitmap finalBitmap = bitmap;
                    // The background is set 500 ms later on the view's thread, and the progress
                    // bar is hidden then.
                    mDrawView.postDelayed(() -> {
                        mDrawView.setBackgroundImage(finalBitmap, BackgroundType.BITMAP, BackgroundScale.CENTER_INSIDE);
                        pbBar.setVisibility(View.GONE);
                    }, 500);
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "Picture not taken!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == 2404) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked file's path is read from the "extra.file_path" extra; a missing
                // intent counts as no path.
                String filePath = data != null ? data.getStringExtra("extra.file_path") : null;
                if (!TextUtils.isEmpty(filePath)) {
                    pbBar.setVisibility(View.VISIBLE);
                    File imageFile = new File(filePath);
                    if (imageFile.exists()) {
                        if (SurveyUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            mDrawView.mDrawingTool = DrawingTool.ARROW;
                            mDrawView.mZoomEnabled = false;
                            mDrawView.postDelayed(() -> {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                Bitmap originalBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                                // A file that is no image ends the screen as a cancelled pick.
                                if (originalBitmap == null) {
                                    setResultAndFinish("");
                                    return;
                                }
                                // rotate the photo according to its orientation
                                int rotation = ExifOrientation.getImageRotation(this, imageFile.getAbsolutePath());
                                // Only a positive rotation creates a rotated copy; otherwise the
                                // decoded bitmap is used as it is.
                                if (rotation > 0) {
                                    Matrix matrix = new Matrix();
                                    matrix.preRotate(rotation);
                                    originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(),
                                            matrix, true);
                                }
                                mDrawView.setBackgroundImage(originalBitmap, BackgroundType.BITMAP, BackgroundScale.CENTER_INSIDE);
                                pbBar.setVisibility(View.GONE);
                            }, 500);
                        }
                    } else {
                        setResultAndFinish("");
                    }
                }
            } else {
                setResultAndFinish("");
            }
        }
    }

    /**
     * Returns the file path and description to the caller and closes the screen.
     */
    public final void setResultAndFinish(String filePath) {
        Intent intent = new Intent();
        intent.putExtra("imageFile", filePath);
        intent.putExtra("imageDescription", description);
        // Any non-empty path is RESULT_OK; an empty path is RESULT_CANCELED.
        setResult(TextUtils.isEmpty(filePath) ? RESULT_CANCELED : RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 120) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        pickImage();
                        break;
                    }
                }
            }
        }
    }
}
