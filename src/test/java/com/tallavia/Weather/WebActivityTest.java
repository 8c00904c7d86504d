/*
 * Robolectric tests that start WebActivity through the package's launch intent and check which
 * page and title it shows, how its WebViewClient treats ad and site URLs, how back and the return
 * button close it, and how the native ad frame is sized, filled and emptied.
 * WebActivity.contentTitle and App.adFree are static and are read while an activity is being set
 * up, so a test sets them before launching and reset clears them afterwards.
 */
package com.tallavia.Weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Both fields outlive any activity, so without this one test's title or ad-free choice would
     * carry into the next.
     */
    @After
    public void reset() {
        WebActivity.contentTitle = null;
        App.adFree = false;
    }

    /** Starts WebActivity as the launcher does, through the manifest's MAIN / LAUNCHER entry. */
    private static ActivityController<WebActivity> launch() {
        // Resolving the launcher intent, not naming the class, proves the manifest routes the
        // launcher to WebActivity before setup() drives it to resumed and visible.
        final Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tallavia.Weather");
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    private static String title(final WebActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString();
    }

    @Test
    public void opensWarningsPageWhenNoTitleIsSet() {
        final WebActivity activity = launch().get();
        assertEquals(activity.getString(R.string.content_warning), title(activity));
        // With no title set the activity falls back to the warnings page; the shadow keeps the
        // last URL given to loadUrl.
        assertEquals(activity.warningUrl, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void opensThePageOfTheTitleSet() {
        final WebActivity context = launch().get();
        final String[][] pages = {
                {context.getString(R.string.content_kikikuru), context.riskUrl},
                {context.getString(R.string.content_yellow_sand), context.yellowSandUrl},
        };
        // The first launch only resolves the strings and URLs; each pass sets the static title
        // before a fresh launch, since it is read during setup.
        for (final String[] page : pages) {
            WebActivity.contentTitle = page[0];
            final WebActivity activity = launch().get();
            assertEquals(page[0], title(activity));
            assertEquals(page[1], shadowOf(activity.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void blocksTheSiteAdsAndKeepsLinksInside() throws Exception {
        final WebActivity activity = launch().get();
        final WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A URL under the first ad prefix must be answered, not passed through: a non-null
        // response whose stream is already empty, read() giving -1.
        final String ad = WebActivity.adUrls[0] + "ad.js";
        for (int i = 0; i < 2; i++) { // the second answer comes from the client's cache
            final WebResourceResponse response = client.shouldInterceptRequest(activity.webView, ad);
            assertNotNull(response);
            assertEquals(-1, response.getData().read());
        }
        // A null response lets the WebView fetch the site page itself.
        assertNull(client.shouldInterceptRequest(activity.webView, activity.uvUrl));
        // false keeps a followed link inside this WebView instead of handing it to another app.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, activity.tsunamiUrl));
    }

    private static void pressBack(final WebActivity activity) {
        // A full press, down then up, covers whichever of the two events the activity acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesBackInTheWebViewThenClosesTheScreen() {
        final WebActivity activity = launch().get();
        // Two history entries make goBack possible, so back must step the WebView once and leave
        // the activity open.
        shadowOf(activity.webView).pushEntryToHistory(activity.warningUrl);
        shadowOf(activity.webView).pushEntryToHistory(activity.typhoonUrl);
        pressBack(activity);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // A fresh launch has no history, so back must finish it without calling goBack.
        final WebActivity first = launch().get();
        pressBack(first);
        assertEquals(0, shadowOf(first.webView).getGoBackInvocations());
        assertTrue(first.isFinishing());
    }

    @Test
    public void returnButtonClosesTheScreen() {
        final WebActivity activity = launch().get();
        activity.findViewById(R.id.imageButtonReturn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsNativeAdSizedToTheScreenUntilDestroyed() {
        final ActivityController<WebActivity> controller = launch();
        final WebActivity activity = controller.get();
        final FrameLayout frame = activity.findViewById(R.id.frameLayoutNativeAd);
        // Portrait: 320 * 0.98 = 313.6, truncated to 313 px.
        assertEquals((int) (320 * 0.98F), frame.getLayoutParams().height); // 320 x 470 px: the width rules
        assertEquals(1, frame.getChildCount());
        // The bottom layer of the ad view's background carries the colour passed to load.
        assertEquals(activity.getColor(R.color.background),
                ((ColorDrawable) ((LayerDrawable) frame.getChildAt(0).getBackground()).getDrawable(0)).getColor());
        controller.destroy();
        assertEquals(0, frame.getChildCount());

        // The new qualifiers apply only to activities launched after this call. For a 48 px title
        // the height would be 320 - 54 = 266 px.
        RuntimeEnvironment.setQualifiers("+land"); // 470 x 320 px: the height less the title bar rules
        final int titleHeight = activity.getResources().getDimensionPixelSize(R.dimen.content_height);
        final FrameLayout wideFrame = launch().get().findViewById(R.id.frameLayoutNativeAd);
        assertEquals((int) (320 - 1.125F * titleHeight), wideFrame.getLayoutParams().height);
    }

    @Test
    public void hidesTheAdFrameWhenAdFree() {
        // Set before launch because setup reads it; then no ad is created and the frame is hidden.
        App.adFree = true;
        final WebActivity activity = launch().get();
        assertEquals(View.GONE, activity.findViewById(R.id.frameLayoutNativeAd).getVisibility());
        assertNull(activity.nativeAd);
    }
}
