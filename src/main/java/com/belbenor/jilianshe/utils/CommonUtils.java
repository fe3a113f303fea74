/*
 * Collects static helpers used across screens: transition animations, pixel and density
 * conversions, hit testing, dialogs and loading state routed through BaseActivity, HTML cleanup
 * with Jsoup for TextViews and WebViews, QR code bitmaps from ZXing, CJK detection, and fullscreen
 * video handling for WebView. The helpers share no state, and each works only on its arguments.
 * Several cast the Context to BaseActivity, so those calls need that activity type.
 * handleHtmlToTextView and fixHtml both set images to full width before rendering, and fixHtml
 * runs convertPToDiv before parsing.
 */
package com.belbenor.jilianshe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.dialog.NoticeDialogFragment;

import java.io.InputStream;
import java.lang.Character.UnicodeBlock;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CommonUtils {
    /**
     * Must be called right after startActivity or finish so the system uses these enter and exit
     * animations; a null activity is ignored.
     */
    public static void setPageAnimUp(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        ((Activity) mActivity).overridePendingTransition(R.anim.down, R.anim.up);
    }

    public static void setPageAnimScale(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        ((Activity) mActivity).overridePendingTransition(R.anim.scale_to_small, R.anim.scale_to_big);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to nearest: 100 px at density 2.75
     * gives 36.36 + 0.5, so 36. For negative input the cast truncates toward zero, so the rounding
     * is not symmetric.
     */
    public static int px2dip(Context context, float f) {
        return (int) ((f / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Same rounding as px2dip: 8 dp at density 3 gives 24 + 0.5, which becomes 24.
     */
    public static int dip2px(Context context, float f) {
        return (int) ((context.getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    /**
     * Uses scaledDensity, so the result follows the user's font size setting as well as screen
     * density.
     */
    public static int sp2px(Context context, float f) {
        return (int) ((context.getResources().getDisplayMetrics().scaledDensity * f) + 0.5f);
    }

    /**
     * Tests a point given relative to the root view against the view's bounds. Both positions are
     * taken on screen and subtracted, so what counts is the view's offset inside its root. Left
     * and top edges are inclusive, right and bottom exclusive: a view at (100, 225) in its root
     * with size 50 by 40 contains x from 100 to 149 and y from 225 to 264.
     */
    public static boolean isViewContainsLocation(View view, int x, int y) {
        int mx = 0;
        int my = 0;
        int mx1 = 0;
        int my1 = 0;

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int[] mRootViewLocations = new int[2];

        view.getRootView().getLocationOnScreen(mRootViewLocations);

        mx = location[0] - mRootViewLocations[0];
        my = location[1] - mRootViewLocations[1];

        mx1 = mx + view.getWidth();//伪右下角x轴
        my1 = my + view.getHeight();//伪右下角y轴

        if ((x >= mx && x < mx1) && (y >= my && y < my1)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the full display width in pixels from the default display, not the width of any window
     * or view.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * The context is cast to BaseActivity to reach its fragment manager, and the listener is
     * called with no null check, so both must be supplied.
     */
    public static void notice(Context context, String message, NoticeListener noticeListener) {
        NoticeDialogFragment dialogFragment = new NoticeDialogFragment(message, new NoticeDialogFragment.Listener() {
            @Override
            public void onComfirm() {
                noticeListener.onComfirm();
            }
        });
        dialogFragment.show(((BaseActivity) context).getSupportFragmentManager(), "dd");
    }

    public interface NoticeListener {
        void onComfirm();
    }

    /**
     * Sorts by char code value, so uppercase letters come before lowercase: "bCa" gives "Cab". An
     * empty string returns empty.
     */
    public static String sortStr(String str) {
        List<Character> ls = new ArrayList<>();
        char[] c = str.toCharArray();
        for (char c1 : c) {
            ls.add(c1);
        }
        Collections.sort(ls);
        StringBuilder sb = new StringBuilder();
        for (Character item : ls) {
            sb.append((char) item);
        }
        return sb.toString();
    }

    /**
     * Casts to BaseActivity, so any other Context type fails here; hideLoading and finish below
     * work the same way.
     */
    public static void showLoading(Context context) {
        ((BaseActivity) context).showLoading();
    }

    public static void hideLoading(Context context) {
        ((BaseActivity) context).hideLoading();
    }

    public static void finish(Context context) {
        ((BaseActivity) context).finish();
    }

    /**
     * Returns 0 below API 29, when the window has no insets yet, or when no cutout is reported;
     * otherwise it returns the bottom edge coordinate of the bottom cutout rectangle, not a
     * computed height.
     */
    public static int getBottomSafeAreaHeight(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DisplayCutout displayCutout = null;
            // A window not attached yet has no insets, and so no cutout to keep clear of.
            if (Build.VERSION.SDK_INT >= 28 && window.getDecorView().getRootWindowInsets() != null) {
                displayCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
            }

            if (displayCutout != null) {
                Rect rect = null;
                // getBoundingRectBottom exists only from API 29, so on API 28 a cutout can be
                // found but the method still returns 0.
                if (Build.VERSION.SDK_INT >= 29) {
                    rect = displayCutout.getBoundingRectBottom();
                }
                if (rect != null) {
                    return rect.bottom;
                }
            }
        }
        return 0;
    }

    /**
     * Renders HTML into the TextView in two passes. First it posts a version with every image
     * replaced by the placeholder, so the text shows at once. Then, still on the worker thread, it
     * downloads each image and posts the final text. Image loading stays off the main thread
     * because URL.getContent does network I/O. Nothing is shown when content is null or empty, or
     * when activity is null.
     */
    public static void handleHtmlToTextView(String content, Activity activity, TextView textView) {
        if (content == null || content.isEmpty()) {
            return;
        }
        Document doc = null;
        doc = Jsoup.parse(content);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            // Replaces any existing style on each img element.
            element.attr("style", "width:100%;display:block;");
        }
        String coverContent = doc.toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(Html.fromHtml(coverContent, new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    Drawable drawable = activity.getResources().getDrawable(R.drawable.ps_image_placeholder);
                                    // Bounds keep the placeholder's aspect ratio at the view's
                                    // width: a 200 by 100 image gives scale 0.5, so a view 1080 px
                                    // wide gets bounds of 1080 by 540. Before layout the view's
                                    // width is 0, which gives empty bounds.
                                    double scale = drawable.getIntrinsicHeight() / (double) drawable.getIntrinsicWidth();
                                    int h = textView.getWidth();
                                    drawable.setBounds(0, 0, h, (int) (h * scale));
                                    return drawable;
                                }
                            }, null));
                        }
                    });
                }
                Spanned spanned = Html.fromHtml(coverContent, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        try {
                            // Any failure, including a bad URL or data that cannot be decoded, is
                            // logged, and null is returned for that image.
                            URL url = new URL(source);
                            try (InputStream is = (InputStream) url.getContent()) {
                                Drawable drawable = Drawable.createFromStream(is, "src");
                                double scale = drawable.getIntrinsicHeight() / (double) drawable.getIntrinsicWidth();
                                int h = textView.getWidth();
                                drawable.setBounds(0, 0, h, (int) (h * scale));
                                return drawable;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, null);

                // setText must run on the UI thread, so the Spanned built here on the worker
                // thread is posted back.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(spanned);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 生成二维码
     *
     * @param content    二维码内容
     * @param widthPix   图像的宽度
     * @param heightPix  图像的高度
     * @param colorBlack 黑色色块的自定义颜色值
     * @param colorWhite 白色色块的自定义颜色值
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix,
                                            int colorBlack, int colorWhite) {
        // 字符串内容判空
        if ("".equals(content)) {
            // Only the empty string is rejected here.
            return null;
        }

        // Negative sizes return null; zero passes this check.
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }

        try {
            // 配置参数
            Hashtable<EncodeHintType, Object> hs = new Hashtable<>();

            // 图像数据转换，使用了矩阵转换,这里转换出来的只是一个矩阵，记录需要显示的区域，为true,
            //否则为flase，就是黑和白两种颜色
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hs);
            // Row-major layout that matches setPixels below with stride widthPix: pixel (5, 2) in
            // an image 300 wide lands at 2 * 300 + 5 = 605.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;
                    } else {
                        pixels[y * widthPix + x] = colorWhite;
                    }
                }
            }

            // ARGB_8888 keeps the full alpha channel, so colorBlack and colorWhite are used as
            // ARGB ints, transparency included.
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true at the first char in one of three CJK ideograph blocks, and false for an empty
     * string. Chars beyond the Basic Multilingual Plane arrive as surrogate halves and match none
     * of these blocks.
     */
    public static boolean containsChinese(String text) {
        boolean bool = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (UnicodeBlock.of(c) == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                    UnicodeBlock.of(c) == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                    UnicodeBlock.of(c) == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                bool = true;
                break;
            }
        }
        return bool;
    }

    /**
     * Prepares HTML for a full-width page. Paragraphs become divs, body margins are cleared and
     * images and iframes fill the width. Then every element, including html, head and body, gets
     * theme background and text colors appended to its inline style.
     */
    public static String fixHtml(String content, Context context) {
        Document doc = Jsoup.parse(convertPToDiv(content));
        Elements link = doc.getElementsByTag("body");
        for (Element e : link) {
            // Overwrites the whole style attribute, as the img and iframe loops below also do, so
            // those elements lose their earlier inline styles.
            e.attr("style", "margin:0;padding:0;");
        }
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("style", "width:100%;display:block;");
        }
        Elements iframes = doc.getElementsByTag("iframe");
        for (Element iframe : iframes) {
            iframe.attr("style", "width:100%;height:200px;");
        }
        Elements elms = doc.getAllElements();
        for (Element element : elms) {
            String style = element.attr("style");
            // Adds a missing semicolon so appended declarations stay separate: "color:red" becomes
            // "color:red;" before the theme rules are added. Because the theme rules come last,
            // their color and background win over the element's own.
            if (!style.trim().isEmpty() && !style.trim().endsWith(";")) {
                style = style + ";";
            }
            String textColor = "#444444";
            String bgColor = "#ffffff";
            // The theme check runs once per element and picks either the light or the dark colors.
            if (LocalStorageUtils.checkIsDarkTheme(context)) {
                textColor = "#ffffff";
                bgColor = "#202C3C";
            }
            String addStyle = "background:" + bgColor + ";";
            addStyle += "background-color:" + bgColor + ";";
            addStyle += "color:" + textColor + ";";
            element.attr("style", style + addStyle);
        }
        return doc.toString();
    }

    public static String convertPToDiv(String rawHTML) {
        // The optional group needs whitespace after p, so tags such as pre or param are left
        // alone, while attributes carry over: <p class="a"> becomes <div class="a">. Matching is
        // case-sensitive, so uppercase P tags are not changed.
        rawHTML = rawHTML.replaceAll("<p(\\s[^>]*)?>", "<div$1>");
        rawHTML = rawHTML.replaceAll("</p>", "</div>");
        return rawHTML;
    }

    /**
     * Sets WebView options for scripts, DOM storage, mixed content, file and content access, and
     * autoplay, and installs a client that shows fullscreen video over the activity. Returns the
     * same WebView so calls can be chained.
     */
    public static WebView fixWebView(WebView webView, Activity mActivity) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient() {
            // These fields belong to this WebView's client and track at most one fullscreen view
            // at a time.
            private int mOriginalOrientation;
            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second request while a view is already showing is declined at once through its
                // callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The current orientation is saved before landscape is forced, so onHideCustomView
                // can restore it.
                mOriginalOrientation = mActivity.getRequestedOrientation();
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // Adding the view to the decor view, cast to FrameLayout, lays the video over all
                // activity content at full size.
                mCustomView = view;
                mCustomViewCallback = callback;
                ((FrameLayout) mActivity.getWindow()
                        .getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                // Does nothing if no view is showing. Otherwise it restores orientation and system
                // UI, removes the view, then tells WebView the view is hidden.
                if (mCustomView == null) {
                    return;
                }
                mActivity.setRequestedOrientation(mOriginalOrientation);
                mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                ((FrameLayout) mActivity.getWindow()
                        .getDecorView()).removeView(mCustomView);
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        });

        return webView;
    }
}
