/*
 * Tests SoundManager's catalogue loading, per-category sound lists, asset paths and copying,
 * against both the shipped config and small JSON configs fed in through a wrapped context. The
 * static caches are cleared before each test so none sees another's loaded catalogue; tests that
 * skip init rely on getSoundCategory loading it on demand.
 */
package air.org.syncon.bborat.data;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	private Context _context;

	@Before
	public void setUp() {
		_context = RuntimeEnvironment.getApplication();
		SoundManager.sListCategories = null;
		SoundManager.sSoundMap = null;
	}

	// A context whose raw resource is the given JSON instead of the shipped config.
	private Context withConfig(final String json) {
		final Resources base = _context.getResources();
		// Only openRawResource is overridden, so assets still come from the real package while
		// every raw resource id yields the given JSON.
		final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream(json.getBytes());
			}
		};
		return new ContextWrapper(_context) {
			@Override
			public Resources getResources() {
				return res;
			}
		};
	}

	/**
	 * Space-joined and trimmed, so a list reads like "bird Cat dog".
	 */
	private static String names(List<SoundItem> sounds) {
		StringBuilder b = new StringBuilder();
		for (SoundItem item : sounds) {
			b.append(item._name).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void loadsTheShippedCatalogue() {
		assertTrue(SoundManager.init(_context));
		assertTrue(SoundManager.hasAlreadyInit());
		List<CategoryItem> categories = SoundManager.getCategories(_context);
		String shown = "";
		for (CategoryItem item : categories) {
			shown += item._catName + ":" + item._total + " ";
		}
		assertEquals("All:5 Animals:3 Bells:2 Horns:0", shown.trim());
		// Category 0 holds all five sounds, expected in alphabetical order without regard to case.
		assertEquals("Bell bird Cat dog gong", names(SoundManager.getSoundCategory(_context, 0)));
		assertEquals("bird Cat dog", names(SoundManager.getSoundCategory(_context, 1)));
		// Horns has no sounds, and null is expected for it rather than an empty list.
		assertNull(SoundManager.getSoundCategory(_context, 3));

		// With the sound map emptied but the categories kept, init must rebuild the sounds.
		SoundManager.sSoundMap.clear();
		assertTrue(SoundManager.init(_context));
		assertEquals("Bell gong", names(SoundManager.getSoundCategory(_context, 2)));
	}

	@Test
	public void locatesASoundByItsCategoryPosition() {
		// Index 2 of category 0 is Cat (Bell, bird, Cat), whose path uses the animals folder
		// rather than one for All.
		SoundItem cat = SoundManager.getSoundCategory(_context, 0).get(2);
		assertEquals("animals/Cat.mp3", cat.getSoundPath(_context));
	}

	@Test
	public void copiesASoundOut() throws Exception {
		SoundItem bell = SoundManager.getSoundCategory(_context, 2).get(0);
		File file = SoundManager.copyFileFromAssets(_context, bell);
		InputStream in = _context.getAssets().open("bells/Bell.mp3");
		ByteArrayOutputStream asset = new ByteArrayOutputStream();
		// Reads the asset byte by byte to compare it with the copy.
		for (int b = in.read(); b != -1; b = in.read()) {
			asset.write(b);
		}
		assertArrayEquals(asset.toByteArray(), Files.readAllBytes(file.toPath()));

		// A sound with no matching asset gives null instead of a file.
		assertNull(SoundManager.copyFileFromAssets(_context, new SoundItem(2, "none", "none.mp3")));
	}

	@Test
	public void initRejectsBadCatalogues() {
		// A one-category prefix left unclosed, so each case appends its own sounds array or
		// nothing.
		String cat = "{\"categories\":[{\"name\":\"All\",\"path\":\"all\",\"id\":0,\"order\":0}],";
		// Rejected in turn: no categories, a sound naming a category id that doesn't exist, and no
		// sounds key.
		assertFalse(SoundManager.init(withConfig("{\"categories\":[],\"sounds\":[]}")));
		assertFalse(SoundManager.init(withConfig(cat + "\"sounds\":[{\"filename\":\"a.mp3\",\"catId\":1}]}")));
		assertFalse(SoundManager.init(withConfig(cat)));

		// Accepted, but a.wav is left out of category 0 and b.mp3 is listed as "b", without its
		// extension.
		assertTrue(SoundManager.init(withConfig(cat + "\"sounds\":[{\"filename\":\"a.wav\",\"catId\":0},"
				+ "{\"filename\":\"b.mp3\",\"catId\":0}]}")));
		assertEquals("b", names(SoundManager.getSoundCategory(_context, 0)));
	}
}
