/*
 * uploadFile checks the path on the caller's thread, then starts a new thread that runs
 * toUploadFile. toUploadFile writes one part per param, the file part's header, the file bytes in
 * 8192-byte chunks and the closing boundary to a single HttpURLConnection, then reads the status
 * and body. Results leave through sendMessage, so a missing file is reported on the caller's
 * thread and the other results on the worker thread. The listener field is read at each callback,
 * so it may be set or cleared mid-upload; with none set, results are dropped.
 */
package io.terminus.evranix.util;

import com.google.common.io.ByteStreams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file as multipart/form-data on a background thread and reports to its listener:
 * initUpload with the file size, onUploadProcess with the bytes sent so far, and onUploadDone with
 * code 1 and the server's answer, or another code and the error text.
 */
public class UploadUtil {

    /**
     * Codes handed to onUploadDone: 1 for a 200 answer, 2 when the path is no regular file, 3 for
     * an IOException or any status other than 200.
     */
    private static final int UPLOAD_SUCCESS_CODE = 1;
    private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    private static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final String CHARSET = "utf-8";

    private OnUploadProcessListener onUploadProcessListener;

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * Posts the file at filePath under the form field fileKey to requestURL, with params (may be
     * null) as plain form fields.
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL, final Map<String, String> params) {
        final File file = new File(filePath);
        // isFile is false both for a missing path and for a directory; either is reported as code
        // 2 before any thread starts.
        if (!file.isFile()) {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException from connecting, writing or reading becomes code 3 carrying
                    // its message.
                    toUploadFile(file, fileKey, requestURL, params);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
                }
            }
        }).start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params) throws IOException {
        // Each upload gets a fresh boundary, and the parameter values and file bytes are written
        // unescaped, so the boundary must not occur inside them.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        try {
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each param is its own part, so key user with value 7 writes "--B", CRLF, the
                    // Content-Disposition line naming user, an empty line, then "7" and CRLF.
                    out.write((PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END
                            + param.getValue() + LINE_END).getBytes(CHARSET));
                }
            }
            out.write((PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes(CHARSET));
            // Fires after the part headers are written and before the first file byte, so progress
            // counts up toward this size.
            if (onUploadProcessListener != null) {
                onUploadProcessListener.initUpload((int) file.length());
            }
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int sent = 0;
                // read may return fewer bytes than the buffer holds; sent adds the actual counts,
                // so a 20000-byte file read in full buffers reports 8192, 16384, 20000.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (onUploadProcessListener != null) {
                        onUploadProcessListener.onUploadProcess(sent);
                    }
                }
            } finally {
                in.close();
            }
            // The leading CRLF ends the file part's body; "--boundary--" then closes the whole
            // multipart body.
            out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
            out.flush();
            out.close();

            // getResponseCode completes the request; statuses from 400 up carry their body on the
            // error stream, which can be null and then gives an empty answer.
            int status = conn.getResponseCode();
            InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String answer = body == null ? "" : new String(ByteStreams.toByteArray(body), CHARSET);
            // Only exactly 200 counts as success; any other status, 2xx ones included, is code 3
            // with the status and body in the text.
            if (status == HttpURLConnection.HTTP_OK) {
                sendMessage(UPLOAD_SUCCESS_CODE, answer);
            } else {
                sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + status + " " + answer);
            }
        } finally {
            // Runs even when an exception escapes, so the connection is released on every path.
            conn.disconnect();
        }
    }

    private void sendMessage(int responseCode, String message) {
        if (onUploadProcessListener != null) {
            onUploadProcessListener.onUploadDone(responseCode, message);
        }
    }

    public interface OnUploadProcessListener {
        /** Called once the upload ends; responseCode is 1 on success. */
        void onUploadDone(int responseCode, String message);

        /** Bytes of the file sent so far. */
        void onUploadProcess(int uploadSize);

        /** The file's size, before its bytes are sent. */
        void initUpload(int fileSize);
    }
}
