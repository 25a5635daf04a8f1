package cn.zenrivo.akesokid.constant;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP helpers behind every request class. Each one returns the response body parsed as a
 * JSONObject, error bodies included so callers can read status and message, or null when the
 * request fails or the body is not a JSON object. The token, "<token_type> <token>", goes out as
 * the Authorization header whenever it is not empty.
 */
public class Util {

    private static final String BOUNDARY = "----AkesoKidBoundary7MA4YWxkTrZu0gW";

    public static JSONObject makeGetRequest(String url, String token) {
        return request("GET", url, token, null, null);
    }

    public static JSONObject makeGetRequestWithOutToken(String url) {
        return request("GET", url, "", null, null);
    }

    public static JSONObject makeGetRequestWithToken(String url, String token) {
        return request("GET", url, token, null, null);
    }

    public static JSONObject makePostRequest(String json, String url, String token) {
        return request("POST", url, token, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static JSONObject makePostRequestWithToken(String json, String url, String token) {
        return makePostRequest(json, url, token);
    }

    /**
     * Uploads one picture of a numbered series (eye examination, feedback, appointment comment).
     */
    public static JSONObject makePostRequest(Bitmap bitmap, int sequence, String url, String token) {
        Multipart body = new Multipart().field("sequence", "" + sequence).image("image", bitmap);
        return request("POST", url, token, Multipart.TYPE, body.finish());
    }

    /**
     * Sends a picture as a chat message of the given channel.
     */
    public static JSONObject makePostImageRequestWithToken(Bitmap bitmap, String url, String token, int channelId) {
        Multipart body = new Multipart().field("channel_id", "" + channelId).image("image", bitmap);
        return request("POST", url, token, Multipart.TYPE, body.finish());
    }

    public static JSONObject makePutRequest(String json, String url, String token) {
        return request("PUT", url, token, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces an avatar.
     */
    public static JSONObject makePutRequest(Bitmap bitmap, String url, String token) {
        Multipart body = new Multipart().image("avatar", bitmap);
        return request("PUT", url, token, Multipart.TYPE, body.finish());
    }

    public static JSONObject makePutChatImageRequest(Bitmap bitmap, String url, String token, int id, int titleId) {
        Multipart body = new Multipart().field("id", "" + id).field("title_id", "" + titleId).image("image", bitmap);
        return request("PUT", url, token, Multipart.TYPE, body.finish());
    }

    public static JSONObject makeDeleteRequestWithToken(String json, String url, String token) {
        return request("DELETE", url, token, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The address a request for url goes to. When the system property akesokid.server is set (for
     * example http://127.0.0.1:8765) it is that base with the original path and query, the
     * original host being ignored; otherwise url as it is.
     */
    public static String url(String url) {
        String server = System.getProperty("akesokid.server");
        if (server != null && server.length() > 0) {
            int start = url.indexOf("://");
            int slash = url.indexOf('/', start < 0 ? 0 : start + 3);
            String rest = slash < 0 ? "" : url.substring(slash);
            url = (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
        }
        return url;
    }

    /**
     * Opens a connection to url (see url(String)). Characters a URL may not carry as they are
     * (spaces, Chinese city names in a query) are sent percent-encoded as UTF-8.
     */
    static HttpURLConnection open(String url) throws IOException {
        url = url(url);
        StringBuilder builder = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') {
                builder.append(String.format("%%%02X", b & 0xff));
            } else {
                builder.append((char) b);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static JSONObject request(String method, String url, String token, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null && token.length() > 0) {
                connection.setRequestProperty("Authorization", token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return null;
            }
            // Read as UTF-8 whatever the platform default, so Chinese texts arrive intact.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
            return text.startsWith("{") ? new JSONObject(text) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * multipart/form-data body: plain fields, then the picture as a JPEG file part.
     */
    private static class Multipart {
        static final String TYPE = "multipart/form-data; boundary=" + BOUNDARY;
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Multipart field(String name, String value) {
            write("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
            return this;
        }

        Multipart image(String name, Bitmap bitmap) {
            write("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name
                    + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            write("\r\n");
            return this;
        }

        byte[] finish() {
            write("--" + BOUNDARY + "--\r\n");
            return out.toByteArray();
        }

        private void write(String text) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
        }
    }
}
