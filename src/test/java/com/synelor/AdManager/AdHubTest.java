/*
 * Robolectric tests of AdHub's ad config: fetching it over HTTPS and downloading app images,
 * choosing an order for each site, and showing an HTML banner, a full-screen HTML overlay or an
 * AdView. Orders reach AdHub through its config file: saveConfig writes the file with
 * FileObjectUtility and reloads it, and clearConfig empties it again after each test so that no
 * orders carry into the next test.
 */
package com.synelor.AdManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.synelor.Utility.FileObjectUtility;

import adserver.AdConfigServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import zy.puzzle.jigsaw.app115.MMA.PicGallery;
import zy.puzzle.jigsaw.app115.MMA.R;

@RunWith(RobolectricTestRunner.class)
public class AdHubTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reloading after the delete makes AdHub see the empty state and not the orders it read
	 * earlier.
	 */
	@After
	public void clearConfig() {
		AdHub.getConfigFile().delete();
		AdHub.updateConfigFromFile();
	}

	/**
	 * Every order is of type Html with the same id; only the site, platform, size and HTML vary.
	 */
	private static AdOrder order(AdSite site, AdPlatform platform, AdSize size, String html) {
		AdOrder order = new AdOrder();
		order.adSite = site;
		order.adPlatform = platform;
		order.adSize = size;
		order.adType = AdType.Html;
		order.adId = "ad-id";
		order.adHtml = html;
		return order;
	}

	/**
	 * Stores an ArrayList of the orders as the config and reloads it, so no network is needed.
	 */
	private static void saveConfig(AdOrder... orders) throws IOException {
		FileObjectUtility.setObjectToFile(new ArrayList<AdOrder>(Arrays.asList(orders)), AdHub.getConfigFile());
		AdHub.updateConfigFromFile();
	}

	@Test
	public void onlineConfigIsStoredAndQuitImagesDownloaded() throws Exception {
		// Builds a served folder whose api/adconfig.ashx holds one Quit order; its app list has
		// one FileName that leads out of the download folder and one plain a.png.
		File site = folder.newFolder("site");
		new File(site, "api").mkdir();
		String app = "{\"AppImageUrl\":\"https://www.examplestudio.example/a.png\",\"FileName\":\"%s\",\"PackageName\":\"p\"}";
		Files.write(new File(site, "api/adconfig.ashx").toPath(), ("[{\"adSite\":\"Quit\",\"adPlatform\":\"Home\",\"appList\":["
				+ String.format(app, "../escape.png") + "," + String.format(app, "a.png") + "]}]").getBytes("UTF-8"));
		Files.write(new File(site, "a.png").toPath(), "image".getBytes("UTF-8"));
		// Where the plain entry's image is expected to land under external storage.
		File image = new File(Environment.getExternalStorageDirectory(), "examplestudio/appsdata/a.png");

		// the stand-in speaks only HTTPS, so this fails if the config is fetched over cleartext
		ServerSocket server = AdConfigServer.start(site, 0);
		SSLSocketFactory systemTls = HttpsURLConnection.getDefaultSSLSocketFactory();
		// During this test, HTTPS connections use AdConfigServer's TLS setup; the system factory
		// saved above is put back in the finally block.
		HttpsURLConnection.setDefaultSSLSocketFactory(AdConfigServer.tls().getSocketFactory());
		// These JDK proxy properties send every HTTPS request, whatever its host, to the local
		// server.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + server.getLocalPort());
		try {
			AdHub.updateOnlineAdConfig();
			// The update finishes in the background, so this polls up to 200 times at 50 ms, 10
			// seconds in all, until the file reaches the 5 bytes of the text written to a.png.
			for (int i = 0; i < 200 && image.length() < 5; i++)
				Thread.sleep(50);
		} finally {
			// Proxy settings and the socket factory are restored even when the test fails, so
			// later tests are not routed to the closed server.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			server.close();
			HttpsURLConnection.setDefaultSSLSocketFactory(systemTls);
		}
		assertArrayEquals("image".getBytes("UTF-8"), Files.readAllBytes(image.toPath()));
		// The entry whose name leads out of the folder must not have been written outside it.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "examplestudio/escape.png").exists());
		// The stored config file holds one order.
		assertEquals(1, ((List<?>) FileObjectUtility.getObjectFromFile(AdHub.getConfigFile())).size());
		List<AppItem> apps = AdHub.getExtendAppList();
		assertEquals(1, apps.size());
		// Only the plain entry is listed, and its FileName has become the absolute path of the
		// downloaded image.
		assertEquals(image.getAbsolutePath(), apps.get(0).FileName);
		assertEquals("p", apps.get(0).PackageName);
	}

	@Test
	public void firstOrderListedForASiteWins() throws IOException {
		saveConfig(order(AdSite.Gallery, AdPlatform.Admob, AdSize.Banner, "first"),
				order(AdSite.Gallery, AdPlatform.Home, AdSize.Banner, "second"));
		assertEquals("first", AdHub.getAdSiteOrder(AdSite.Gallery).adHtml);
		assertNull(AdHub.getAdSiteOrder(AdSite.Quit));
	}

	@Test
	public void galleryOrderFillsTheAdLayerWithAnHtmlBanner() throws IOException {
		saveConfig(order(AdSite.Gallery, AdPlatform.Home, AdSize.Banner, "<b>ad</b>"));
		LinearLayout ads = Robolectric.buildActivity(PicGallery.class).setup().visible().get().findViewById(R.id.lladlayer);
		assertEquals("<b>ad</b>", shadowOf((WebView) ads.getChildAt(0)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void htmlOverlayOpensLinksInABrowserAndHides() throws IOException {
		saveConfig(order(AdSite.Quit, AdPlatform.Home, AdSize.FullScreen, "<a href='more'>more</a>"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AdHub(AdSite.Quit).ShowAd(activity, new LinearLayout(activity));
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		WebView web = (WebView) overlay.getChildAt(0);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A link in the HTML opens as an ACTION_VIEW intent with the same URI.
		client.shouldOverrideUrlLoading(web, "http://www.examplestudio.example/more");
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://www.examplestudio.example/more"), browse.getData());

		client.onPageFinished(web, "");
		// Visibility changes are posted to the main looper, so it is idled before each check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, overlay.getVisibility());

		// After a second page load, five seconds of looper time hide the overlay without any
		// click.
		client.onPageFinished(web, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void showAdRetriesUntilTheConfigArrives() throws IOException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout parent = new LinearLayout(activity);
		new AdHub(AdSite.Gallery).ShowAd(activity, parent);
		assertEquals(0, parent.getChildCount());
		saveConfig(order(AdSite.Gallery, AdPlatform.Admob, AdSize.Banner, null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(parent.getChildAt(0) instanceof AdView);
	}
}
