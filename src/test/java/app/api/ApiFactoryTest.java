/*
 * Calls three endpoints of createApi() against the StubServer from AppTestBase, checking each raw
 * request's method and path and what the server stored. send turns an asynchronous Retrofit call
 * into a blocking one by pumping the main looper until a callback has filled its holder. Each
 * callback also records whether it ran on the main thread, and the test's last checks count and
 * inspect those records.
 */
package app.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symevo.AppTestBase;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Requests built by createApi() reach the stand-in as ApiService declares; replies arrive on the main thread. */
public class ApiFactoryTest extends AppTestBase {
    /**
     * Shared by every send in the test; each callback adds one entry, so four sends leave four.
     */
    private final List<Boolean> onMain = new ArrayList<>();

    /** Sends the call, waits for its reply on the main looper and returns it. */
    private Response<JsonElement> send(Call<JsonElement> call) {
        // A list serves as a holder the anonymous callback can fill; it is read only on the test
        // thread, after idling the looper has run the callback.
        List<Response<JsonElement>> got = new ArrayList<>();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> c, Response<JsonElement> r) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                got.add(r);
            }

            @Override
            public void onFailure(Call<JsonElement> c, Throwable t) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                // A transport failure becomes an assertion error instead of leaving got empty
                // until waitUntil times out.
                throw new AssertionError(t);
            }
        });
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    private static JsonObject data(Response<JsonElement> r) {
        // This checks the "code" field inside the JSON body, not the HTTP status; the whole body
        // is the failure message.
        assertEquals(r.body().toString(), 200, r.body().getAsJsonObject().get("code").getAsInt());
        return r.body().getAsJsonObject().get("data").getAsJsonObject();
    }

    @Test
    public void requestsReachTheServerAsDeclaredAndRepliesArriveOnTheMainThread() throws Exception {
        ApiService api = ApiFactory.createApi();

        // login: POST form fields
        Response<JsonElement> login = send(api.login("surveyor@example.com", "secret123", "dev", "android", "he"));
        Request sent = login.raw().request();
        assertEquals("POST", sent.method());
        assertEquals("/api/v1/login", sent.url().encodedPath());
        // The server maps the new token to user id 1, and the upload below expects that id as its
        // surveyor.
        String token = data(login).get("token").getAsString();
        assertEquals(Integer.valueOf(1), server.tokens.get(token));

        // get-users: GET with query and Authorization header
        Response<JsonElement> users = send(api.getUsers("Bearer " + token, "example", 2));
        sent = users.raw().request();
        assertEquals("GET", sent.method());
        assertEquals("/api/v1/get-users", sent.url().encodedPath());
        assertEquals("Bearer " + token, sent.header("Authorization"));
        assertEquals(2, data(users).get("current_page").getAsInt());
        // An unknown token still produces a reply handled by onResponse, with 401 in the body's
        // "code"; onFailure would have thrown.
        assertEquals(401, send(api.getUsers("Bearer bogus", "", 1)).body().getAsJsonObject().get("code").getAsInt());

        // sync-upload-2: multipart with a file part and text parts
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        MultipartBody.Part[] parts = {MultipartBody.Part.createFormData("images[]", "p1.jpg",
                RequestBody.create(MediaType.parse("image/*"), photo))};
        // The payload's survey id 7 must come back as local_id, and surveyor_id must come from the
        // token's user rather than from this text.
        String sync = "{\"survey\":{\"id\":7,\"unique_id\":\"u-77\",\"owner_name\":\"Dana\"},"
                + "\"issues\":[{\"id\":3,\"unique_id\":\"i-1\",\"location\":\"kitchen\",\"images\":\"/x/p1.jpg\"}]}";
        Response<JsonElement> up = send(api.uploadSyncMultipart("Bearer " + token, parts, sync, "", 1));
        assertEquals("POST", up.raw().request().method());
        assertEquals("/api/v1/sync-upload-2", up.raw().request().url().encodedPath());
        JsonObject stored = server.byUniqueId("u-77");
        // The reply's id and the stored record's id must match.
        assertEquals(data(up).get("id"), stored.get("id"));
        assertEquals("Dana", stored.get("owner_name").getAsString());
        assertEquals(1, stored.get("surveyor_id").getAsInt());
        assertEquals("closed", stored.get("status").getAsString());
        assertEquals(7, stored.get("local_id").getAsInt());
        JsonObject issue = stored.getAsJsonArray("issue").get(0).getAsJsonObject();
        assertEquals("kitchen", issue.get("location").getAsString());
        // The stored file name is read back from disk, and its content must equal the uploaded
        // bytes exactly.
        String file = issue.getAsJsonArray("refefile").get(0).getAsJsonObject().get("file_name").getAsString();
        assertArrayEquals(photo, Files.readAllBytes(server.filesDir.resolve(file)));

        // Four callbacks: login, the two get-users calls and the upload.
        assertEquals(4, onMain.size());
        assertTrue("callbacks run on the main thread", onMain.stream().allMatch(b -> b));
    }
}
