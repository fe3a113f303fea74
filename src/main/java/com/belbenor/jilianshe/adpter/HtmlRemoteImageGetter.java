/*
 * Supplies drawables for the img tags that Html.fromHtml finds. getDrawable resolves a source
 * synchronously: first from the emoji drawables cached in MainService.emojiHashMap, then as a path
 * inside the app's assets, and it returns null when neither yields one. The inner UrlDrawable and
 * ImageGetterAsyncTask form a remote path. The task downloads the image off the main thread and
 * scales it to the container's width. It then places the image into the UrlDrawable and sets the
 * TextView's text again, so the layout picks up the new bounds. baseUri, when given, resolves
 * relative sources for that download.
 */
package com.belbenor.jilianshe.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belbenor.jilianshe.service.MainService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public class HtmlRemoteImageGetter implements Html.ImageGetter {
    Context context;
    View container;
    /**
     * Null when no baseUrl was given; fetch then needs an absolute URL.
     */
    URI baseUri;

    public HtmlRemoteImageGetter(View textView, Context context, String baseUrl) {
        this.context = context;
        this.container = textView;
        if(baseUrl != null) {
            this.baseUri = URI.create(baseUrl);
        }
    }

    @Override
    public Drawable getDrawable(String urlString) {
        Drawable d;
        // Cached emoji first, then fall back to the app's assets
        if (MainService.emojiHashMap != null && MainService.emojiHashMap.get(urlString) != null) {
            d = MainService.emojiHashMap.get(urlString);
            // Bounds are set to the drawable's own size; a drawable's bounds default to an empty
            // rectangle, which draws nothing.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }else {
            d = null;
            try {
                // The source is treated as a path under assets. An IOException leaves d null, and
                // null is returned as is.
                InputStream inputStream = context.getAssets().open(urlString);
                d = Drawable.createFromStream(inputStream, null);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        return d;
    }

    /**
     * Placeholder that can be shown before a download finishes. It draws the loaded drawable once
     * the task sets it, and nothing before that.
     */
    public class UrlDrawable extends BitmapDrawable {
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if(drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        UrlDrawable urlDrawable;
        String source;

        public ImageGetterAsyncTask(UrlDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // A failed fetch yields null, and the placeholder then stays empty.
            if (result == null) {
                Log.w("TAG111", "Drawable result is null! (source: " + source + ")");
                return;
            }
            urlDrawable.drawable = result;
            urlDrawable.invalidateSelf();
            container.invalidate();
            // Re-set the text so the TextView re-lays out around the loaded image
            TextView v = (TextView) container;
            CharSequence t = v.getText();
            v.setText(t);
        }

        @Override
        protected Drawable doInBackground(String... params) {
            source = params[0];
            return fetchDrawable(source);
        }

        public Drawable fetchDrawable(String urlString) {
            try {
                Bitmap bitmap;
                try (InputStream inputStream = fetch(urlString)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                int leftInDp = 0;
                int topInDp = 0;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scale down to the container width, keeping the aspect ratio
                if (width > container.getWidth()) {
                    int mWidth = container.getWidth();
                    // For example, a 1200x800 bitmap in a 600px-wide container becomes 600x400.
                    // Images narrower than the container keep their own size.
                    int mHeight = mWidth * height / width;
                    width = mWidth;
                    height = mHeight;
                }
                drawable.setBounds(leftInDp, topInDp, width, height);
                // The placeholder gets the same bounds as the real drawable, so the TextView
                // reserves the scaled size.
                urlDrawable.setBounds(leftInDp, topInDp, width, height);
                return drawable;
            } catch (Exception e) {
                return null;
            }

        }

        private InputStream fetch(String urlString) throws IOException {
            URL url;
            // A relative source such as img/a.png is resolved against baseUri; without baseUri the
            // source must be absolute.
            if(baseUri != null) {
                url = baseUri.resolve(urlString).toURL();
            }else {
                URI uri = URI.create(urlString);
                url =uri.toURL();
            }

            // The content object is cast to InputStream; any other type throws, and fetchDrawable
            // catches that and returns null.
            return (InputStream) url.getContent();
        }
    }
}
