/*
 * Shows one of a fixed set of weather pages in a WebView, chosen by matching the static title
 * against localized title strings. onCreate resolves the title (defaulting to the warning page),
 * maps it to a URL held in the instance fields, then loads it. The WebView client answers requests
 * containing the ad prefix with a blank response and remembers that decision per URL. Back
 * navigation walks the page history before leaving. Unless the app is ad-free, a native ad panel
 * sized from the screen is loaded, and onDestroy releases it.
 */
package com.tallavia.Weather;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import base.BaseActivity;

public class WebActivity extends BaseActivity {
    /**
     * URL prefixes whose requests are blocked; only the first entry is checked by the request
     * filter, so further entries have no effect.
     */
    public static final String[] adUrls = new String[]{"https://www.jma.go.jp/bosai/ad/"};
    /**
     * Static, so a value assigned before this screen is created is what onCreate reads, and it
     * stays set across instances; a null value is replaced with the warning title.
     */
    public static String contentTitle;
    /**
     * Static and overwritten in onCreate only when the title matches a branch; otherwise it keeps
     * the value it last held.
     */
    public static String contentUrl;
    /**
     * Each page URL below is paired with exactly one title string in the onCreate chain, so adding
     * a page needs both a field and a branch there.
     */
    public final String warningUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137.021/&elem=all&contents=warning";
    public final String warningLevelUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137.021/&elem=all&contents=warning_level";
    public final String riskUrl = "https://www.jma.go.jp/bosai/risk/#lat:35.155846/lon:133.989258/zoom:5/colordepth:normal/elements:land";
    public final String typhoonUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137.021/&elem=root&typhoon=all&contents=typhoon";
    public final String weatherInfoUrl = "https://www.jma.go.jp/bosai/map.html#5/37.979/135/&element=information&contents=information";
    public final String tornadoUrl = "https://www.jma.go.jp/bosai/map.html#5/37.979/135/&element=tornado&contents=information";
    public final String heavyRainUrl = "https://www.jma.go.jp/bosai/map.html#5/37.979/135/&element=kirokuame&contents=information";
    public final String heatUrl = "https://www.jma.go.jp/bosai/information/heat.html";
    public final String floodUrl = "https://www.jma.go.jp/bosai/flood/";
    public final String nowcastUrl = "https://www.jma.go.jp/bosai/nowc/#zoom:5/lat:35.155846/lon:134.011230/colordepth:normal/elements:slmcs&hrpns";
    public final String futureRainUrl = "https://www.jma.go.jp/bosai/kaikotan/#zoom:5/lat:35.191767/lon:133.989258/colordepth:normal/elements:rasrf&slmcs";
    public final String futureSnowUrl = "https://www.jma.go.jp/bosai/snow/#zoom:5/lat:35.155846/lon:133.989258/colordepth:normal/elements:snowd";
    public final String himawariUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137.021/&elem=ir&contents=himawari";
    public final String amedasUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137.021/&elem=temp&contents=amedas&interval=60";
    public final String distributionUrl = "https://www.data.jma.go.jp/obd/bunpu/";
    public final String windUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137/&contents=windprofiler";
    public final String earthquakeUrl = "https://www.jma.go.jp/bosai/map.html#5/34.579/135.461/&elem=int&contents=earthquake_map";
    public final String tsunamiUrl = "https://www.jma.go.jp/bosai/map.html#5/38/135/&elem=warn&contents=tsunami";
    public final String epicenterUrl = "https://www.jma.go.jp/bosai/map.html#5/34.76/136.626/&contents=hypo";
    public final String eruptionUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137.021/&contents=volcano";
    public final String ashUrl = "https://www.jma.go.jp/bosai/map.html#5/37.979/135/&contents=ashfall";
    public final String maritimeWarningUrl = "https://www.jma.go.jp/bosai/map.html#5/34.76/136.626/&contents=seawarning";
    public final String maritimeDistributionUrl = "https://www.jma.go.jp/bosai/umimesh/#lat:37.002553/lon:136.494141/zoom:5/colordepth:normal/elements:wind";
    public final String tideLevelUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137.021/&contents=tidelevel";
    public final String waveForecastUrl = "https://www.data.jma.go.jp/gmd/waveinf/tile/jp/#zoom:4/lat:34.000000/lon:135.000000/mapheight:600/colordepth:normal/element:wave";
    public final String waveInfoUrl = "https://www.jma.go.jp/bosai/map.html#5/37.979/135/&contents=wave";
    public final String distributionForecastUrl = "https://www.jma.go.jp/bosai/wdist/#lat:35.550105/lon:135.878906/zoom:5/colordepth:normal/elements:wm";
    public final String seasonalForecastUrl = "https://www.jma.go.jp/bosai/map.html#5/34.507/137.021/&elem=temperature&pattern=P1M&term=0&contents=season";
    public final String weatherMapUrl = "https://www.jma.go.jp/bosai/weather_map/";
    public final String uvUrl = "https://www.data.jma.go.jp/gmd/env/uvindex/index.html?elem=0&area=0&lat=34.2&lng=138.53&zoom=5";
    public final String yellowSandUrl = "https://www.data.jma.go.jp/gmd/env/kosa/fcst/";
    /**
     * Assigned in onCreate; onBackPressed guards against it still being null.
     */
    public WebView webView;
    /**
     * Stays null when the app is ad-free, which is why onDestroy checks it before destroying.
     */
    public NativeAd nativeAd;

    /**
     * Goes back one page in the WebView history while there is one, so only a back press on the
     * first loaded page closes the screen.
     */
    @Override
    public final void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Defaulting here keeps the equals calls below from failing on null and makes the warning
        // page the fallback content.
        if (contentTitle == null) {
            contentTitle = getString(R.string.content_warning);
        }
        ((TextView) findViewById(R.id.textViewTitle)).setText(contentTitle);

        // Compares against localized strings, so a match needs contentTitle to hold the text of
        // one of these resources in the current locale; the first equal branch wins.
        if (contentTitle.equals(getString(R.string.content_warning))) {
            contentUrl = warningUrl;
        } else if (contentTitle.equals(getString(R.string.content_warning_level))) {
            contentUrl = warningLevelUrl;
        } else if (contentTitle.equals(getString(R.string.content_kikikuru))) {
            contentUrl = riskUrl;
        } else if (contentTitle.equals(getString(R.string.content_typhoon))) {
            contentUrl = typhoonUrl;
        } else if (contentTitle.equals(getString(R.string.content_weather_info))) {
            contentUrl = weatherInfoUrl;
        } else if (contentTitle.equals(getString(R.string.content_tornado))) {
            contentUrl = tornadoUrl;
        } else if (contentTitle.equals(getString(R.string.content_heavy_rain))) {
            contentUrl = heavyRainUrl;
        } else if (contentTitle.equals(getString(R.string.content_heat))) {
            contentUrl = heatUrl;
        } else if (contentTitle.equals(getString(R.string.content_flood))) {
            contentUrl = floodUrl;
        } else if (contentTitle.equals(getString(R.string.content_nowcast))) {
            contentUrl = nowcastUrl;
        } else if (contentTitle.equals(getString(R.string.content_future_rain))) {
            contentUrl = futureRainUrl;
        } else if (contentTitle.equals(getString(R.string.content_future_snow))) {
            contentUrl = futureSnowUrl;
        } else if (contentTitle.equals(getString(R.string.content_himawari))) {
            contentUrl = himawariUrl;
        } else if (contentTitle.equals(getString(R.string.content_amedas))) {
            contentUrl = amedasUrl;
        } else if (contentTitle.equals(getString(R.string.content_distribution))) {
            contentUrl = distributionUrl;
        } else if (contentTitle.equals(getString(R.string.content_wind))) {
            contentUrl = windUrl;
        } else if (contentTitle.equals(getString(R.string.content_earthquake))) {
            contentUrl = earthquakeUrl;
        } else if (contentTitle.equals(getString(R.string.content_tsunami))) {
            contentUrl = tsunamiUrl;
        } else if (contentTitle.equals(getString(R.string.content_epicenter))) {
            contentUrl = epicenterUrl;
        } else if (contentTitle.equals(getString(R.string.content_eruption))) {
            contentUrl = eruptionUrl;
        } else if (contentTitle.equals(getString(R.string.content_ash))) {
            contentUrl = ashUrl;
        } else if (contentTitle.equals(getString(R.string.content_maritime_warning))) {
            contentUrl = maritimeWarningUrl;
        } else if (contentTitle.equals(getString(R.string.content_maritime_distribution))) {
            contentUrl = maritimeDistributionUrl;
        } else if (contentTitle.equals(getString(R.string.content_tide_level))) {
            contentUrl = tideLevelUrl;
        } else if (contentTitle.equals(getString(R.string.content_wave_forecast))) {
            contentUrl = waveForecastUrl;
        } else if (contentTitle.equals(getString(R.string.content_wave_info))) {
            contentUrl = waveInfoUrl;
        } else if (contentTitle.equals(getString(R.string.content_distribution_forecast))) {
            contentUrl = distributionForecastUrl;
        } else if (contentTitle.equals(getString(R.string.content_seasonal_forecast))) {
            contentUrl = seasonalForecastUrl;
        } else if (contentTitle.equals(getString(R.string.content_weather_map))) {
            contentUrl = weatherMapUrl;
        } else if (contentTitle.equals(getString(R.string.content_uv))) {
            contentUrl = uvUrl;
        } else if (contentTitle.equals(getString(R.string.content_yellow_sand))) {
            contentUrl = yellowSandUrl;
        }

        // The return button finishes the activity outright, skipping the page history that the
        // back key walks.
        findViewById(R.id.imageButtonReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
        // The client keeps navigation inside this WebView and filters every resource request it
        // sees.
        webView.setWebViewClient(new WebViewClient() {
            // Remembers per full URL whether it matched the ad prefix, so repeated requests skip
            // the substring search; entries are never removed.
            final HashMap<String, Boolean> responseCache = new HashMap<>();

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                boolean isAd;
                // On first sight of a URL, tests it with a substring match, so the prefix may
                // appear anywhere in the URL, and stores the result.
                if (!responseCache.containsKey(url)) {
                    isAd = url.contains(adUrls[0]);
                    responseCache.put(url, isAd);
                } else {
                    // Unboxes the stored Boolean; containsKey guarantees an entry exists and only
                    // non-null results are ever stored.
                    isAd = responseCache.get(url);
                }
                // Answering with a zero-length text/plain body stops the WebView from fetching the
                // ad resource from the network.
                if (isAd) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                }
                // Non-ad requests fall through to the default, which lets the WebView load them
                // normally.
                return super.shouldInterceptRequest(view, url);
            }

            // Returning false lets this WebView load every link itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Enabled before loadUrl so the first page already runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // Loads whichever URL the title chain picked, or the previous static value when no branch
        // matched.
        webView.loadUrl(contentUrl);

        if (App.isAdFree()) {
            findViewById(R.id.frameLayoutNativeAd).setVisibility(View.GONE);
        } else {
            // Sizes the ad panel from the full display. Height is the screen height minus 1.125
            // content heights, width is 98% of the screen width, and the smaller value wins. For a
            // 1080x2340 px screen with a 100 px content height, height is 2340 - 112.5 = 2227
            // after truncation and width is 1058, so the panel is 1058 px tall.
            final Point size = new Point();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
            final int height = (int) (size.y - 1.125F * getResources().getDimensionPixelSize(R.dimen.content_height));
            final int width = (int) (size.x * 0.98F);
            findViewById(R.id.frameLayoutNativeAd).getLayoutParams().height = Math.min(height, width);
            // The ad is loaded with the app background color, read without a theme.
            nativeAd = new NativeAd(this);
            nativeAd.load(ResourcesCompat.getColor(getResources(), R.color.background, null));
        }
    }

    /**
     * Destroys the ad after the superclass teardown; when ads are off, nativeAd was never created,
     * hence the null check.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
