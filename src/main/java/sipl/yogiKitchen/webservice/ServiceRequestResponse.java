package sipl.yogiKitchen.webservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import sipl.yogiKitchen.configuration.ApplicationConfiguration;

/**
 * Calls a stored procedure on the server and returns its JSON reply. It blocks, so callers run it
 * off the main thread.
 */
public class ServiceRequestResponse {

    public ServiceRequestResponse(Context context) {
    }

    /**
     * Posts MethodName, ProcedureName and AccessKey, then each paramNames[i]=paramValues[i],
     * imageParamNames[i]=imageValues[i] and extraParamNames[i]=extraParamValues[i] as a form to
     * serviceUrl (null means ApplicationConfiguration.ServiceAPI). A null array adds nothing and a
     * null value is sent as "". Returns the reply body, a JSON array text, or null when the call
     * fails or the server answers other than 200.
     */
    public String getJSONString(String procedureName, String[] paramNames, String[] paramValues,
                                String[] imageParamNames, String[] imageValues, String[] extraParamNames,
                                String methodName, String[] extraParamValues, String serviceUrl) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            addField(body, "MethodName", methodName);
            addField(body, "ProcedureName", procedureName);
            addField(body, "AccessKey", ApplicationConfiguration.AccessKey);
            addFields(body, paramNames, paramValues);
            addFields(body, imageParamNames, imageValues);
            addFields(body, extraParamNames, extraParamValues);
            byte[] bytes = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(serviceUrl == null ? ApplicationConfiguration.ServiceAPI : serviceUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void addFields(StringBuilder body, String[] names, String[] values) throws UnsupportedEncodingException {
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            addField(body, names[i], values[i]);
        }
    }

    private void addField(StringBuilder body, String name, String value) throws UnsupportedEncodingException {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
