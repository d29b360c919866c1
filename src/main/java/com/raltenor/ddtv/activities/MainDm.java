/*
 * Shows a web video page full-screen in a TV-style player. onCreate decodes a Base64 address from
 * dialogr.ibismov() and loads it into a configured WebView. The WebView client keeps strurl set to
 * the page being loaded and hides the page behind a progress bar while it loads. When a page
 * finishes, the client injects javascript: snippets that remove or restyle page elements, then
 * reveals the view after a delay that depends on the URL. The chrome client moves a page's
 * full-screen video into fullVideo and back. Lifecycle calls and the play/pause key forward to
 * WebView.onPause and onResume, with n counting key presses between resumes.
 */
package com.raltenor.ddtv.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.util.Log;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.dialogs.dialogr;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class MainDm extends Activity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds the view handed over by onShowCustomView; onHideCustomView returns early while it is
     * still null.
     */
    private View customView=null;
    private FrameLayout fullVideo;
    private TextView textView;
    /**
     * Address of the current page: set in onCreate before the first load, then overwritten by
     * onPageStarted and onPageFinished; shouldInterceptRequest reads it to decide whether to block
     * requests.
     */
    public String strurl;
    public Handler handler;
    public Runnable runnable;
    public float stry;
    /**
     * Count of play/pause key presses since the last onResume; its parity picks pause or resume.
     */
    private int n=0;

    /**
     * With IMMERSIVE_STICKY a swipe reveals the bars only briefly, and they hide again without
     * another call to this method.
     */
    protected void hideBottomUIMenu()
    {
        //隐藏状态栏和导航栏（沉浸式）
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Called once from onCreate before the first load, so every page the activity loads runs with
     * these settings and the java_obj bridge.
     */
    private void setWebView() {
        //获取webview 中的 Settings设置
        webView.getSettings().setJavaScriptEnabled(true);
        // 允许JS调用Android方法
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        webView.setBackgroundColor(Color.BLACK);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();

        //启用支持JS的方式
        webSettings.setJavaScriptEnabled(true);
        //设置桌面版User-Agent
        webSettings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.117 Safari/537.36");
        //不使用缓存，始终从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //缩放操作
        webView.setInitialScale(25); //初始缩放比例25%
        webSettings.setUseWideViewPort(true); //大视图模式
        webSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setBuiltInZoomControls(true); //启用内置缩放
        webSettings.setSupportZoom(true); //设置可以支持缩放
        webSettings.setDisplayZoomControls(false); //不显示缩放按钮

        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false); //允许视频无需用户操作自动播放
        webView.setOnLongClickListener(new View.OnLongClickListener() { //长按事件监听
            @Override
            public boolean onLongClick(View v) {
                return true; //禁用长按事件
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tv);
        hideBottomUIMenu();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持唤醒状态

        //取得播放器、全屏视频、背景
        webView = findViewById(R.id.webView);
        fullVideo = findViewById(R.id.full_video);
        progressBar = findViewById(R.id.progressBar);
        textView = findViewById(R.id.bgpic);

        handler = new Handler();

        //设置WebView
        setWebView();

        String dmurl;
        //播放网址
        try {
            // The catch block below is required by the String(byte[], String) constructor; if it
            // were ever reached, nothing would be loaded and neither client would be installed.
            dmurl = new String(Base64.decode(dialogr.ibismov(), Base64.DEFAULT), "UTF-8" );
            //加载网址
            strurl=dmurl;
            webView.loadUrl(dmurl);
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.setWebViewClient(new MyWebViewClient());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace ();
        }

    }
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * No custom view is supplied to show while a video buffers.
         */
        public View getVideoLoadingProgressView() {
            return null;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //交由默认处理
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            //交由默认处理
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            //交由默认处理
            return false;
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null)
                return;
            fullVideo.removeView(customView);
            fullVideo.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //退出全屏
        }

        /**
         * Hides the progress bar and the page, shows the bgpic text view as a backdrop, and puts
         * the page's full-screen view into fullVideo on top of everything else.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            progressBar.setVisibility(View.GONE);
            MainDm.this.webView.setVisibility(View.INVISIBLE);
            MainDm.this.textView.setVisibility(View.VISIBLE);

            customView = view;
            fullVideo.setVisibility(View.VISIBLE);
            fullVideo.addView(customView);
            fullVideo.bringToFront();

            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }
    //WebView一些常规设置操作
    @SuppressWarnings("deprecation")
    private class MyWebViewClient extends WebViewClient {

        /**
         * This is the deprecated overload that receives errorCode and failingUrl. Only a failed
         * host lookup swaps in the bundled error page, and the view is made visible because
         * onPageStarted may have hidden it; other errors leave the page as it is.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == ERROR_HOST_LOOKUP) {
                webView.loadUrl("file:///android_asset/web/error.html");
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Blocking applies only while the current page address contains the first string. In
            // that case, any request whose URL contains one of the three listed domain fragments
            // gets an empty response with null MIME type, encoding and data, so nothing is
            // fetched. The same request made from any other page goes to super.
            if (strurl.contains("4gtv.tv")){
            if (url.contains("googleapis.com")|| url.contains("googlesyndication.com")|| url.contains("doubleclick.net")) {
                return new WebResourceResponse(null, null, null);
            } else {
                return super.shouldInterceptRequest(view, url);
            }}else{
                return super.shouldInterceptRequest(view, url);
            }

        }

        @Override
        public void onPageStarted(WebView view, String strurl, Bitmap favicon) {
            // Copies the loading address into the outer field so shouldInterceptRequest compares
            // against the page now loading, not the previous one.
            MainDm.this.strurl = strurl;
                super.onPageStarted(view, strurl, favicon);
            // Every page starts hidden behind the progress bar; onPageFinished or the host check
            // below reveals it.
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The host to compare comes Base64-encoded from dialogr.hosttv() and is decoded on
            // each page start; pages on that host are shown at once instead of waiting for
            // onPageFinished.
            String hosttv = new String(Base64.decode(dialogr.hosttv(), Base64.DEFAULT), StandardCharsets.UTF_8);
            if (strurl.contains(hosttv)) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }


        @Override
        public void onPageFinished(final WebView view, String strurl) {
            MainDm.this.strurl = strurl;
            // Each element tweak is a separate javascript: load that takes the first match with
            // [0]; if an element is missing, only that snippet throws in the page and the others
            // still run.
            if (strurl.contains("/videoembed/")) {view.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_load')[0].style.zoom='0.2'; })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_logo')[0].style.color='#f000'; })()");}
            // On /video/ pages the player is switched to widescreen, and overlays, side panels,
            // the login popup, user card and comment form are removed.
            if (strurl.contains("/video/")) {
                view.loadUrl("javascript:(function(){document.getElementsByClassName('html5-vpl_panel_btn html5-vpl_widescreen')[0].click(); })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_ac vpl-ani-top vpl-antialiased')[0].remove(); })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('mainContent_w')[0].remove(); })()");
                view.loadUrl("javascript:(function() { document.getElementById('hook_Block_LoginPopupReact').remove(); })()");
                view.loadUrl("javascript:(function() { document.getElementById('vpl_close').remove(); })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('topPanel')[0].style.display='none'; })()");
                view.loadUrl("javascript:(function() { document.getElementById('vp-sidebar').remove(); })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('vp-layer-info h-mod')[0].remove(); })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('vp-layer-channel')[0].remove(); })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('ucard')[0].remove(); })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('comment-form_cnt js-addFormContainer')[0].remove(); })()");
            }
            super.onPageFinished(view, strurl);
            // When the page is revealed depends on its host: pages matching the first string are
            // shown as soon as they finish, pages matching the second wait 2500 ms, and any other
            // page waits 6000 ms.
            if (strurl.contains("blogspot.com")){progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            } else if (strurl.contains("ok.ru")) {new Handler().postDelayed(() -> {
                progressBar.setVisibility(View.GONE);
                if (strurl.contains("/videoembed/")) {
                    new Handler().postDelayed(() -> {
                        webView.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_title vpl-ani-top')[0].remove();document.getElementsByClassName('html5-vpl_panel_btn html5-vpl_ok')[0].remove(); })()");
                        webView.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_logo')[0].style.color='#f000';document.getElementsByClassName('html5-vpl_load')[0].style.zoom='0.2'; })()");
                        webView.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_load')[0].style.zoom='0.2';document.getElementsByClassName('html5-vpl_logo')[0].remove(); })()");
                        webView.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_panel_btn html5-vpl_ok')[0].remove();document.getElementsByClassName('html5-vpl_title vpl-ani-top')[0].remove(); })()");
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            webView.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_title vpl-ani-top')[0].remove();document.getElementsByClassName('html5-vpl_panel_btn html5-vpl_ok')[0].remove(); })()");
                        }, 2000);
                        new Handler().postDelayed(() -> {

                        }, 3000);
                    }, 1500);
                } else if (strurl.contains("/video/")) {
                    // On /video/ pages the player's fullscreen button is clicked and its control
                    // panel removed; this branch does not change the WebView's visibility.
                    webView.loadUrl("javascript:(function(){document.getElementsByClassName('html5-vpl_panel_btn html5-vpl_fullscreen')[0].click(); })()");
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('html5-vpl_panel_cnt')[0].remove(); })()");
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
            }, 2500);
        } else {
                // After 6000 ms the view is shown and the first video element is asked to enter
                // full screen through webkitEnterFullscreen, which throws in the page if the page
                // has no video element.
                new Handler().postDelayed(() -> {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    String str = "javascript:(function() { document.getElementsByTagName('video')[0].webkitEnterFullscreen(); })()";
                    webView.loadUrl(str);
                }, 6000);
                }
        }
    }

    public static class InJavaScriptLocalObj {
        private String value = "";

        public String getValue() {
            return value;
        }

        @JavascriptInterface
        public void getShareContent(final String values) {
            // Logs the received string under the tag HTML and keeps only the latest one, replacing
            // any earlier value.
            Log.d("HTML", values);
            this.value = values;
        }
    }

    //暂停播放
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    //继续播放
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Reset so that the first play/pause press after returning pauses again, whatever parity
        // was left before.
        n = 0;
    }

    //控制暂停、恢复
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the media play/pause key is consumed, by returning true; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            n = n + 1;
            // The first press pauses and the second resumes. onResume starts the count again.
            if (n % 2 == 1) {
                webView.onPause();
            } else {
                webView.onResume();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //按返回键时网页可回退则回退，否则退出Activity
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack(); // 返回上一页面
            return;
        }
        super.onBackPressed();
    }

    //销毁Webview
    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and it must not be used afterwards.
        webView.destroy();
        super.onDestroy();
    }
}
