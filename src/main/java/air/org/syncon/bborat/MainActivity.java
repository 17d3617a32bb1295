/*
 * Shows a two-level list: category rows labelled with name and sound count, then the names of one
 * category's sounds. Tapping a sound copies it out of the assets and toasts the new path or a
 * failure message. _sounds is the only mode flag, so click and back both branch on it.
 */
package air.org.syncon.bborat;

import air.org.syncon.bborat.data.CategoryItem;
import air.org.syncon.bborat.data.SoundItem;
import air.org.syncon.bborat.data.SoundManager;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the categories, then the sounds of the chosen one; choosing a sound copies it out.
 */
public class MainActivity extends ListActivity {

	// The sounds on show, or null while the categories are on show.
	private List<SoundItem> _sounds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showCategories();
	}

	private void showCategories() {
		// Must be cleared so the next click is read as a category choice.
		_sounds = null;
		List<String> rows = new ArrayList<String>();
		for (CategoryItem item : SoundManager.getCategories(this)) {
			rows.add(item._catName + " (" + item._total + ")");
		}
		showRows(rows);
	}

	private void showRows(List<String> rows) {
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (_sounds == null) {
			// The categories are fetched again to map the row position to an id, which relies on
			// them keeping the order used in showCategories; a category with no sounds, such as
			// Horns (0), gives null.
			_sounds = SoundManager.getSoundCategory(this, SoundManager.getCategories(this).get(position)._catId);
			// An empty list still switches to sound mode, so back returns to the categories
			// instead of leaving.
			if (_sounds == null) {
				_sounds = new ArrayList<SoundItem>();
			}
			List<String> rows = new ArrayList<String>();
			for (SoundItem item : _sounds) {
				rows.add(item._name);
			}
			showRows(rows);
			return;
		}
		File file = SoundManager.copyFileFromAssets(this, _sounds.get(position));
		String text = (file != null ? file.getPath() : getString(R.string.copy_failed));
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		if (_sounds != null) {
			showCategories();
		} else {
			super.onBackPressed();
		}
	}
}
