/*
 * Downloads a file asynchronously with OkHttp into the app's files directory and records it as an
 * Emoji in a shared static list. The callback runs on an OkHttp worker thread, so the list is
 * changed inside a lock on the list itself, and readers should lock the same object.
 */
package com.belbenor.jilianshe.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belbenor.jilianshe.http.entity.Emoji;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {

    public static List<Emoji> emojiList = new ArrayList<>();

    public static void downloadFile(String urlString, Context context) {
        // The file name is the text after the last slash, so "a/b/smile.png" is saved as
        // smile.png. Any query string stays in the name, and two URLs with the same last segment
        // write to the same file.
        String[] arr = urlString.split("/");
        String fileName = arr[arr.length - 1];
        final String filePath = context.getFilesDir() + File.separator + fileName;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(urlString)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Responses that are not successful are skipped without any log.
                    if (response.isSuccessful()) {
                        InputStream is = response.body().byteStream();
                        OutputStream os = new FileOutputStream(new File(filePath));

                        try {
                            byte[] buffer = new byte[2048];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                os.write(buffer, 0, len);
                            }
                        } finally {
                            os.close();
                        }

                        Drawable drawable = Drawable.createFromPath(filePath);
                        // Entries are unique by file name: if an entry already exists, the file is
                        // still rewritten but the list keeps the first entry.
                        synchronized (emojiList) {
                            boolean hasEmoji = false;
                            for (Emoji emoji : emojiList) {
                                if (emoji.getName().equals(fileName)) {
                                    hasEmoji = true;
                                }
                            }
                            if (!hasEmoji) {
                                Emoji emoji = new Emoji();
                                emoji.setName(fileName);
                                emoji.setmDrawable(drawable);
                                emoji.setUrl(urlString);
                                emojiList.add(emoji);
                            }
                        }
                        is.close();
                    }
                } finally {
                    // Closing in finally releases the connection on every path, including failures
                    // while writing the file.
                    response.close();
                }
            }
        });
    }
}
