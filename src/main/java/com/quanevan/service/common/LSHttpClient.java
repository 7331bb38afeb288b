/*
 * Makes one blocking HTTP call to a fixed URL and returns the response body as text, while
 * recording the exchange in connectionInfo. get, put, post and delete all go through request,
 * which sends JSON with an optional body; postMultipart is a separate path that streams a
 * multipart body. Both paths return the body for status 200, 401 and 500 and throw LSHttpException
 * for every other status. Each call overwrites the fields of the shared connectionInfo, so read it
 * right after the call whose exchange you need.
 */
package com.quanevan.service.common;

import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.app.AppContext;
import com.quanevan.service.R;
import com.quanevan.service.common.multipart.MultipartBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.entity.mime.MultipartEntity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LSHttpClient {
    private String url;
    /**
     * Handed out by getConnectionInfo; its url is set once in the constructor and the other fields
     * are replaced on each call.
     */
    protected HttpExchangeRecord connectionInfo = new HttpExchangeRecord();

    /**
     * Used for both the connect and the read timeout, each counted on its own; the default of
     * 90000 ms is 90 seconds.
     */
    private  int timeoutMillis = 90000;
    private static String TAG = "LSHttpClient";
    public LSHttpClient(String url) {
        this.url = url;
        connectionInfo.url = url;
    }

    public void setTimeout(int timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
    }

    public enum HttpMode {
        POST, DELETE, GET, PUT;

        /**
         * True only for POST and PUT; request uses it both to enable output on the connection and
         * to decide whether the body is written.
         */
        public boolean suportOutput() {
            return this == POST || this == PUT;
        }
    }

    public HttpExchangeRecord getConnectionInfo()
    {
        return connectionInfo;
    }

    /**
     * GET and DELETE pass an empty body, which request never writes because suportOutput is false
     * for them.
     */
    public String get(List<NameValue> headers) throws IOException, LSHttpException {
        return request("", HttpMode.GET, headers, null);
    }

    public String put(String data, List<NameValue> headers) throws IOException, LSHttpException {
        return request(data, HttpMode.PUT, headers, null);
    }

    public String post(String data, List<NameValue> headers) throws LSHttpException, IOException {
        return request(data, HttpMode.POST, headers, null);
    }

    /**
     * This path does not install TlsSocketFactory, set connectionInfo.body or pass the Date header
     * to the server clock, as request does.
     */
    public String postMultipart(List<NameValue> headers, MultipartBody multipartBody) throws IOException, LSHttpException {
        URL url = new URL(this.url);
        this.connectionInfo.method = HttpMode.POST+"";
        HttpURLConnection con = (HttpURLConnection) url
                .openConnection();
        try {
            // 设置是否从httpUrlConnection读入，默认情况下是true;
            con.setDoInput(true);
            con.setConnectTimeout(timeoutMillis);
            con.setReadTimeout(timeoutMillis);
            // Redirects are not followed, so a 3xx arrives as its own status and ends in
            // LSHttpException.
            con.setInstanceFollowRedirects(false);
            con.setDoOutput(true);
            // Allow Outputs
            con.setUseCaches(false);
            // Don't use a cached copy.
            if(headers != null)
            {
                for(NameValue nv : headers)
                {
                    // Caller headers go first so the fixed Charset, Connection, Content-Type and
                    // Content-Length values set below replace any header of the same name.
                    con.setRequestProperty(nv.name, nv.value);
                }
            }

            con.setRequestMethod(HttpMode.POST+"");
            con.setRequestProperty("Charset", "UTF-8"); // 设置编码
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                    + multipartBody.getBoundary());

            con.setRequestProperty("Content-Length", String.valueOf(multipartBody.contentLength()));
            // Headers are captured before getOutputStream connects, since getRequestProperties
            // throws IllegalStateException once the connection is made.
            connectionInfo.requestHeaders = con.getRequestProperties();
            connectionInfo.finalUrl = con.getURL();

            OutputStream ds = con.getOutputStream();

            multipartBody.writeTo(ds);

            ds.flush();
            ds.close();

            int responseCode = con.getResponseCode();

            InputStream his;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                his = con.getInputStream();
            } else {
                // getErrorStream can be null when the server sent no body; that case is handled
                // below.
                his = con.getErrorStream();
            }


            connectionInfo.responseHeaders = con.getHeaderFields();
            String response_text = "";

            if (his != null) {
                response_text = readStream(his);
            } else {
                // A 200 with no stream becomes the -9998 error JSON from errorJson; any other
                // status without a stream leaves the text empty.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response_text = errorJson(-9998, SkinFacade.getSkinString(R.string.message_tst_has_no_data));
                }
            }

            // For example, a 401 returns its body to the caller, while a 404 throws
            // LSHttpException(404, body).
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR
                    && responseCode != HttpURLConnection.HTTP_UNAUTHORIZED ) {
                throw new LSHttpException(responseCode,response_text);
            }

            return response_text;

        } finally {
            con.disconnect();
        }

    }

    public String delete(List<NameValue> headers) throws LSHttpException, IOException {
        return request("", HttpMode.DELETE, headers, null);
    }

    /**
     * Shared by get, put, post and delete. When the URL does not open an HttpURLConnection, as
     * with a non-HTTP scheme, it sends nothing and returns an empty string.
     */
    public String request(String data,HttpMode mode,List<NameValue> headers,MultipartEntity multi_part) throws LSHttpException, IOException
    {
        // Body and method are recorded first, so they are in connectionInfo even if opening the
        // connection fails.
        connectionInfo.body = data;
        connectionInfo.method = mode.toString();

        Log.v(TAG, new String(mode.toString()+url));

        URL url = new URL(this.url);
        URLConnection connection = url.openConnection();

        connection.setReadTimeout(timeoutMillis);
        connection.setConnectTimeout(timeoutMillis);
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection hc = (HttpURLConnection) connection;
            hc.setDoInput(true);
            hc.setUseCaches(false);

            // Output is enabled only for POST and PUT; the method has to be set before connect,
            // which happens further down.
            hc.setDoOutput(mode.suportOutput());
            hc.setRequestMethod(mode.toString());
            hc.setInstanceFollowRedirects(false);

            if(headers != null)
            {
                for(NameValue nv : headers)
                {
                    hc.setRequestProperty(nv.name, nv.value);
                }
            }
            // Set after the caller headers, so application/json and Connection close override any
            // caller value under those names.
            hc.setRequestProperty("Content-Type", "application/json");

            hc.setRequestProperty("Connection", "close");

            if(connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                // If TlsSocketFactory cannot be built, the stack trace is printed and the
                // connection keeps its default socket factory.
                try {
                    TlsSocketFactory socketFactory = new TlsSocketFactory();
                    httpsConnection.setSSLSocketFactory(socketFactory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Captured before connect() because getRequestProperties throws IllegalStateException
            // on a connected URLConnection.
            connectionInfo.requestHeaders = connection.getRequestProperties();
            connectionInfo.finalUrl = hc.getURL();

            connection.connect();

            String response_text;

            try {
                if (mode.suportOutput() && data != null) {
                    OutputStream ds = hc.getOutputStream();
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    ds.write(data.getBytes());
                    ds.flush();
                    ds.close();
                }
                int state;
                // If the first getResponseCode throws, it is called once more; an exception from
                // that second call leaves the method after disconnect runs.
                try {
                    state = hc.getResponseCode();
                } catch (IOException e) {
                    state = hc.getResponseCode();
                    e.printStackTrace();
                }

                InputStream his;
                if (state == HttpURLConnection.HTTP_OK) {
                    his = hc.getInputStream();
                } else {
                    his = hc.getErrorStream();
                }

                connectionInfo.responseHeaders = hc.getHeaderFields();

                // getDate gives the Date response header in milliseconds, or 0 when the header is
                // absent, and that value is passed on unchanged.
                AppContext.instance.serverClock.setServerTime(hc.getDate());

                if (his != null) {
                    response_text = readStream(his);
                } else {
                    response_text = "";
                    if (state == HttpURLConnection.HTTP_OK) {
                        response_text = errorJson(-9998, SkinFacade.getSkinString(R.string.message_tst_has_no_data));
                    }
                }

                // Status 200, 401 and 500 return their body text so the caller can parse an error
                // response; any other status, including a redirect, throws.
                if (state != HttpURLConnection.HTTP_OK && state != HttpURLConnection.HTTP_INTERNAL_ERROR
                        && state != HttpURLConnection.HTTP_UNAUTHORIZED
                        ) {
                    throw new LSHttpException(state,response_text);
                }
            } finally {
                hc.disconnect();
            }

            return response_text;
        }
        return "";
    }

    /**
     * The stream is decoded as UTF-8 in 1024-char chunks. If a read error happens mid-stream, it
     * is printed and rethrown as an IOException.
     */
    String readStream(InputStream is) throws IOException {
        InputStreamReader in = new InputStreamReader(is,"UTF-8");
        BufferedReader buff = new BufferedReader(in);
        StringBuilder response = new StringBuilder();
        final char buffer[] = new char[1024];

        int count;
        try {
            // read returns -1 at end of stream, which ends the loop; each pass appends only the
            // count chars actually filled.
            while ((count = buff.read(buffer)) > 0) {
                response.append(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }

        return response.toString();
    }

    /**
     * TLS socket factory that verifies server certificates with the platform's default trust store
     */
    private static class TlsSocketFactory extends SSLSocketFactory {
        /**
         * This is a field initializer, so the NoSuchAlgorithmException from getInstance has to be
         * declared by the constructor.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super();
            // null trust managers select the default ones, which check the certificate chain
            sslContext.init(null, null, null);
        }

        /**
         * Every override delegates to the socket factory of the initialized sslContext, so cipher
         * suites and sockets follow its defaults.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return sslContext.getSocketFactory().getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return sslContext.getSocketFactory().getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return sslContext.getSocketFactory().createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        }
    }

    /**
     * Builds a BaseResponse with the given code and message and serializes it with Gson, so the
     * text has the shape of a server response; it is used only when a 200 arrives with no stream.
     */
    private String errorJson(int err, String err_message) {
        BaseResponse response = new BaseResponse();
        response.message = err_message;
        response.code = err;
        Gson gson = new Gson();
        return gson.toJson(response);
    }
}
