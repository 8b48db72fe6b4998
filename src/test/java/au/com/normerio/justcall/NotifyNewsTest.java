/*
 * Drives the NotifyNews screen with the extras a pushed message or an offer would carry, then
 * checks what it downloads and shows. Before each test, kochi() selects the kochi_db city data and
 * creates the tourist image folder. Each test opens the screen through open(), which sets the
 * component and then idles. The tests cover a single pushed image, paging through a two-image deal
 * gallery and following its link to the company, and a page change made while the first download
 * is still queued.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotifyNewsTest {

	/**
	 * Folder where the tests look for downloaded images; kochi() creates it before every test.
	 */
	File images;

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
		// the image folder a city download leaves (OfflineTouristClass)
		images = new File(Environment.getExternalStorageDirectory(), "listings.example/tourist");
		images.mkdirs();
	}

	/**
	 * Points the given intent at NotifyNews and opens it, then idles the host so that its loads
	 * and downloads finish before any assertion runs.
	 */
	static Activity open(Intent news) {
		Activity screen = Host.open(news.setClass(RuntimeEnvironment.getApplication(), NotifyNews.class));
		Host.idle(1000);
		return screen;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedImageIsDownloadedIntoTheImageFolderAndShown() {
		// A companyid of "0" with an imageurl takes the single-image path; the URL's last segment,
		// deal3.png, is the file name checked below.
		Activity news = open(new Intent().putExtra("companyid", "0").putExtra("msg", "News gold")
				.putExtra("imageurl", "http://kochi.directory.example/deals/deal3.png"));
		assertTrue(new File(images, "deal3.png").length() > 0);
		assertTrue(((ImageView) news.findViewById(R.id.imgNews)).getDrawable() instanceof BitmapDrawable);
		// While the image is shown, the message text view is not shown.
		assertFalse(news.findViewById(R.id.txtNews).isShown());
	}

	@Test
	public void dealGalleryPagesThroughItsImagesAndOpensTheCompany() {
		Activity news = open(new Intent().putExtra("companyid", "1102").putExtra("cid", "2").putExtra("msg", "No making charge on gold coins")
				.putExtra("what", "productlist"));
		// The label pairs the position, as "index of count", with the company link on a second
		// line.
		assertEquals("1 of 2\nView Company Detail", text(news, R.id.nn_txtPage));
		assertTrue(new File(images, "deal2.png").length() > 0);

		news.findViewById(R.id.nn_btnNext).performClick();
		Host.idle(1000);
		assertEquals("2 of 2\nView Company Detail", text(news, R.id.nn_txtPage));
		assertTrue(new File(images, "dealx2.png").length() > 0);
		// On the last page Next is gone, so the gallery can't be paged past 2 of 2.
		assertEquals(View.GONE, news.findViewById(R.id.nn_btnNext).getVisibility());
		news.findViewById(R.id.nn_btnPrevious).performClick();
		assertEquals("1 of 2\nView Company Detail", text(news, R.id.nn_txtPage));

		// Tapping the label starts CompanyDetails with what "dl" and the company id as a double,
		// 1102.0, although it arrived as the string extra companyid.
		news.findViewById(R.id.nn_txtPage).performClick();
		Intent company = Host.next(0);
		assertEquals(CompanyDetails.class.getName(), company.getComponent().getClassName());
		assertEquals("dl", company.getStringExtra("what"));
		assertEquals(1102.0, company.getDoubleExtra("cid", 0), 0);
	}

	@Test
	public void eachImageIsCachedUnderItsOwnNameWhenTheUserPagesOnBeforeItLoads() throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Every AsyncTask the screen starts is added to tasks instead of running, so the test
		// decides when each one executes.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Activity news = Host.open(new Intent(RuntimeEnvironment.getApplication(), NotifyNews.class).putExtra("companyid", "1102")
				.putExtra("cid", "2").putExtra("what", "productlist"));
		// Runs only the first queued task; whatever it queues in turn stays waiting.
		tasks.remove(0).run();
		Host.idle(0);
		// the first image's download still waits when Next is tapped
		news.findViewById(R.id.nn_btnNext).performClick();
		// Drains the queue in order, including tasks added while draining.
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
		Host.idle(0);
		// Each cached file must match its source byte for byte, so each download has to be saved
		// under the name of the image it fetched.
		for (String image : new String[] { "dealx2.png", "deal2.png" }) {
			assertArrayEquals(image, Files.readAllBytes(new File("stubs/data/img", image).toPath()), Files.readAllBytes(new File(images, image).toPath()));
		}
	}
}
