/*
 * Static helpers that share no state: date formatting, image JSON building, toasts, connectivity
 * checks, locale-aware number parsing and input validation. Each date method builds its own
 * SimpleDateFormat with the default locale, so callers never share a formatter. The two image
 * methods derive the same cached file name from each image's "file_url". One puts the names into a
 * JSON structure and the other joins them into a comma-separated string.
 */
package app.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import app.util.SurveyUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    public static String currentTimestamp() {
        // The result uses the device's default time zone and locale, in the same pattern that
        // formatDisplayDate expects as its input.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date now = Calendar.getInstance().getTime();
        return sdfDate.format(now);

    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" text to "dd/MM/yyyy". If parsing fails, the stack trace is
     * printed and null is returned.
     */
    public static String formatDisplayDate(String defaultDate) {
        String outputDateStr = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Date date = null;
        try {
            date = inputFormat.parse(defaultDate);
            outputDateStr = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDateStr;
    }

    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat sdfDate = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdfDate.format(date);
    }

    /**
     * Returns a JSON object string of the form {"image_priority":[{image_path, priority,
     * description}, ...]}. An empty array gives "{}", and a JSONException gives "".
     */
    public static String buildImagePriorityJson(JsonArray images) {
        JSONObject imageMain = new JSONObject();

        try {
            JSONArray imagePriority = new JSONArray();
            if (images.size() > 0) {

                for (int i = 0; i < images.size(); i++) {
                    JsonObject imageObject = (JsonObject) images.get(i);
                    String fileUrl = imageObject.get("file_url").getAsString();

                    if (!TextUtils.isEmpty(fileUrl)) {


                        // A URL such as "photos/abc.png" becomes "JPEG_abc_.jpg": the text between
                        // the last '/' and the last '.'. The URL needs a '.' after its last '/',
                        // or substring throws, and that exception is not caught here.
                        String file_name = "JPEG_"+fileUrl.substring(fileUrl.lastIndexOf('/') + 1,
                                fileUrl.lastIndexOf('.'))+"_.jpg";

                        JSONObject imageEntry = new JSONObject();
                        imageEntry.put("image_path", SurveyUtils.cachedImagePath(file_name));
                        // Every entry gets the same priority of 1.
                        imageEntry.put("priority", 1);
                        imageEntry.put("description", imageObject.get("description").getAsString());

                        imagePriority.put(imageEntry);
                    }

                }

                // The key is added whenever the array is non-empty, so an array whose URLs are all
                // empty still yields an empty "image_priority" list.
                imageMain.put("image_priority", imagePriority);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return imageMain.toString();

    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message,Toast.LENGTH_SHORT).show();
    }



    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager, or no
     * connected network, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager==null)
        {
            return false;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            // On Lollipop and later, networks are enumerated as Network handles and their info is
            // looked up one at a time.
            Network[] networks=connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for(Network network:networks)
            {
                networkInfo=connectivityManager.getNetworkInfo(network);
                // A network lost since getAllNetworks has no info any more.
                if(networkInfo==null)
                {
                    continue;
                }
                if(networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                {
                    return true;
                }
            }

        }
        else
        {
            if(connectivityManager!=null)
            {
                //noinspection deprecation
                NetworkInfo[] info=connectivityManager.getAllNetworkInfo();
                // On older platforms, getAllNetworkInfo can return null, and then the method falls
                // through to false.
                if(info!=null)
                {
                    for(NetworkInfo networkInfo:info)
                    {
                        if(networkInfo.getState()== NetworkInfo.State.CONNECTED)
                        {
                            return true;

                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Parses with the default locale's NumberFormat; under an English locale "1,234.5" gives
     * 1234.5. A ParseException yields 0.0.
     */
    public static double parseAmount(String amount) {
        double value = 0.0;
        try {
            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
            Number number = format.parse(amount);
            value = number.doubleValue();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;

    }

    /**
     * Builds names the same way as buildImagePriorityJson. A comma goes between appended names.
     */
    public static StringBuilder joinImageNames(JsonArray images)
    {
        // Builds a comma-separated list of cached paths. For URLs "a/x.png" and "b/y.png" the
        // result is cachedImagePath("JPEG_x_.jpg") + "," + cachedImagePath("JPEG_y_.jpg").
        StringBuilder imageNames=new StringBuilder();
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                JsonObject imageObject = (JsonObject) images.get(i);
                String fileUrl = imageObject.get("file_url").getAsString();
                Log.e("AppUtils", "getImages: file_url"+fileUrl );
                if (!TextUtils.isEmpty(fileUrl)) {
                    String remoteImage="JPEG_"+fileUrl.substring(fileUrl.lastIndexOf('/') + 1,
                            fileUrl.lastIndexOf('.'))+"_.jpg";
                    // A comma is added only once a name is already present, so there is no leading
                    // comma, and skipped empty URLs add none.
                    if(imageNames.length() > 0){
                        imageNames.append(",");
                    }
                    imageNames.append(SurveyUtils.cachedImagePath(remoteImage));

                }
            }
        }
        return imageNames;
    }

    /**
     * The whole string must match Android's built-in EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Only length is checked, so "abc123" passes.
     */
    public static boolean isValidPassword(String password) {
        return password.length() >=6;
    }
}
