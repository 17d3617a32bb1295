/*
 * Holds one sound's category id, display name and file name, and builds its asset path from the
 * category path that SoundManager looks up.
 */
package air.org.syncon.bborat.data;

import android.content.Context;

public class SoundItem {
		public int _category;
		public String _name;
		public String _filename;

		public SoundItem(int category, String name, String filename){
			_category = category;
			_name = name;
			_filename = filename;
		}

		public String getSoundPath(Context context){
			String parentPath = SoundManager.getCategoryPath(context, _category);
			return parentPath + "/" + _filename;
		}
	};
