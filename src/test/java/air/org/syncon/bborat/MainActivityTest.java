/*
 * Drives MainActivity through Robolectric against the shipped catalogue, checking the rows shown
 * at each step of browsing, copying and going back.
 */
package air.org.syncon.bborat;

import static org.junit.Assert.*;

import air.org.syncon.bborat.data.SoundManager;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// SoundManager keeps its catalogue in static fields, so clearing them makes each test load
		// afresh.
		SoundManager.sListCategories = null;
		SoundManager.sSoundMap = null;
	}

	/**
	 * Joins the adapter's rows, each followed by ';', so an empty list gives an empty string.
	 */
	private static String rows(MainActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		String shown = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			shown += adapter.getItem(i) + ";";
		}
		return shown;
	}

	private static void choose(MainActivity activity, int position) {
		ListView list = activity.getListView();
		// Passing no view is enough, since the activity reads only the position.
		list.performItemClick(null, position, position);
	}

	@Test
	public void browsesCategoriesAndCopiesASound() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String categories = "All (5);Animals (3);Bells (2);Horns (0);";
		assertEquals(categories, rows(activity));

		// Row 1 is Animals; its row 1 is then Cat, whose copied file's path the toast carries.
		choose(activity, 1);
		assertEquals("bird;Cat;dog;", rows(activity));
		choose(activity, 1);
		String path = ShadowToast.getTextOfLatestToast();
		assertTrue(path, path.endsWith("/Cat.mp3") && new File(path).isFile());

		activity.onBackPressed();
		assertEquals(categories, rows(activity));
		// Row 3 is Horns, with no sounds, which must still give an empty list that back leaves.
		choose(activity, 3);
		assertEquals("", rows(activity));
		activity.onBackPressed();
		assertEquals(categories, rows(activity));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
