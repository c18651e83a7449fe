package app.api;

import java.util.concurrent.TimeUnit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiFactory {
   /**
    * Every call builds a fresh client, converter list and proxy; nothing is cached between calls.
    */
   public static ApiService createApi() {

      OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
      // Each of these three durations, and the one passed to ConnectionPool, is one hour.
      httpClient.connectTimeout(1L, TimeUnit.HOURS);
      httpClient.retryOnConnectionFailure(true);
      httpClient.writeTimeout(1L, TimeUnit.HOURS);
      httpClient.readTimeout(1L, TimeUnit.HOURS);
      httpClient.connectionPool(new ConnectionPool(0, 1L, TimeUnit.HOURS));

      // The base URL must end in "/", which leaves its last path segment empty. Without the slash,
      // as in ".../api/v1", the last segment is "v1" and this throws. Callbacks run on the main
      // looper, as on a device.
      return new Retrofit.Builder().baseUrl(System.getProperty("api.base.url", "https://service.example/api/v1/"))
            .client(httpClient.build()).addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
            .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(ApiService.class);
   }
}
