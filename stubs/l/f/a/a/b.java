/*
 * Stand-in for the image picker library (not served by any registry): the picker's settings for
 * one activity, with the provider a_4 that the caller sets. a(requestCode) starts PickerActivity;
 * the activity gets the picked image's file back under that request code (see PickerActivity).
 */
package l.f.a.a;

import android.app.Activity;
import android.content.Intent;

public class b {
    public l.f.a.a.f.a a_4 = l.f.a.a.f.a.BOTH;
    public final Activity f_3;

    public b(Activity activity) {
        f_3 = activity;
    }

    public void a(int requestCode) {
        Intent intent = new Intent(f_3, PickerActivity.class);
        f_3.startActivityForResult(intent, requestCode);
    }
}
