/*
 * Loads the page named by the "url" extra into a WebView with JavaScript enabled and shows the
 * "title" extra above it. Links clicked in the page load in the same WebView, and the back button
 * closes the screen.
 */
package com.gd.freetrial.views.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页界面：标题取自 extra "title"，网页地址取自 extra "url"
 */
@ContentView(R.layout.web_activity)
public class Web extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "Web";
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.web_view)
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        initUI();
    }

    private void initUI() {
        findViewById(R.id.button_left).setOnClickListener(this);
        // With no "title" extra the title text is empty, since TextView shows null as "".
        title.setText(getIntent().getStringExtra("title"));
        // JavaScript is off by default in a WebView, so pages that rely on scripts need this line.
        web_view.getSettings().setJavaScriptEnabled(true);
        //页面内的链接仍在本界面打开
        web_view.setWebViewClient(new WebViewClient());
        // The page is loaded once, when the activity is created.
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the whole screen rather than going back in the WebView's page history.
            case R.id.button_left://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
