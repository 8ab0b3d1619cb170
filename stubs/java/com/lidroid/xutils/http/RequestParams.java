/*
 * Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams: the body parameters of a POST. Without
 * files they are sent as a url-encoded form; with a file they are sent as multipart/form-data, each
 * file as a part with its name and content type.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Only body parameters are kept here; xUtils' RequestParams also holds headers, query-string
 * parameters and a raw body entity, which this stub lacks.
 */
public class RequestParams {

    private final List<Object[]> bodyParams = new ArrayList<Object[]>(); // {name, String or File, mimeType}
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] {name, value, null});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        bodyParams.add(new Object[] {name, file, mimeType});
        hasFile = true;
    }

    /** Writes the body to conn with its Content-Type and length, reporting progress to handler. */
    void writeTo(HttpURLConnection conn, HttpHandler<?> handler) throws IOException {
        List<Object> parts = new ArrayList<Object>(); // byte[] or File, in body order
        if (hasFile) {
            String boundary = UUID.randomUUID().toString();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Object[] p : bodyParams) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    parts.add(utf8(head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + p[2] + "\r\n\r\n"));
                    parts.add(file);
                    parts.add(utf8("\r\n"));
                } else {
                    String value = p[1] == null ? "" : (String) p[1];
                    parts.add(utf8(head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n"));
                }
            }
            parts.add(utf8("--" + boundary + "--\r\n"));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (Object[] p : bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode((String) p[0], "UTF-8"));
                if (p[1] != null) {
                    form.append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
                }
            }
            parts.add(utf8(form.toString()));
        }
        long total = 0;
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        long current = 0;
        byte[] buffer = new byte[8192];
        for (Object part : parts) {
            InputStream in = part instanceof File ? new FileInputStream((File) part)
                    : new ByteArrayInputStream((byte[]) part);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    handler.uploading(total, current);
                }
            } finally {
                in.close();
            }
        }
        out.close();
    }

    private static byte[] utf8(String s) throws UnsupportedEncodingException {
        return s.getBytes("UTF-8");
    }
}
