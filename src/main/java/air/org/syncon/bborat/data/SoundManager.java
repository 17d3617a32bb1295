/*
 * Loads the sound catalogue from the raw config JSON into two static collections: categories
 * sorted by order, and sounds grouped by category id and sorted by file name. The getters run init
 * lazily while their collection is still null. init rebuilds both collections, fills per-category
 * totals and stores a merged list of every sound under key 0. copyFileFromAssets resolves asset
 * paths through this same state.
 */
package air.org.syncon.bborat.data;

import air.org.syncon.bborat.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundManager {

	/**
	 * Filled by init in ascending _catOrder; other methods index it by list position, so position
	 * 0 receives the merged total.
	 */
	public static List<CategoryItem> sListCategories;
	public static HashMap<Integer, List<SoundItem>> sSoundMap;

	private static final String TAG = "SoundMgr";
	
	public static String APP_DATA_PATH;
	public static String APP_DATA_NAME = "sounds";

	public static List<CategoryItem> getCategories(Context context) {
		if (sListCategories == null) {
			init(context);
		}
		return sListCategories;
	}
	
	public static String getCategoryPath(Context context, int catId){
		if (sListCategories == null) {
			init(context);
		}
		// Reads by list position after the order sort, not by matching _catId; an id beyond the
		// list size throws IndexOutOfBoundsException.
		return sListCategories.get(catId)._catPath;
	}

	public static List<SoundItem> getSoundCategory(Context context, int catId) {
		if (sSoundMap == null) {
			init(context);
		}
		// Returns null for a category id that had no .mp3 entries in the config.
		return sSoundMap.get(catId);
	}

	public static boolean hasAlreadyInit() {
		return (sListCategories != null && sSoundMap != null);
	}

	@SuppressLint({"UseSparseArrays", "SdCardPath"})
	public static boolean init(Context context) {
		
		Log.d(TAG, "============ init() START ================");
		
		// Fresh collections are assigned before parsing, so a failed parse leaves them empty but
		// non-null and the getters will not retry init.
		sListCategories = new ArrayList<CategoryItem>();
		sSoundMap = new HashMap<Integer, List<SoundItem>>();

		InputStream inputStream = context.getResources().openRawResource(R.raw.config);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int ctr;

		try {
			// Copies the resource one byte at a time until read returns -1, then the whole buffer
			// is decoded with the platform default charset.
			ctr = inputStream.read();
			while (ctr != -1) {
				byteArrayOutputStream.write(ctr);
				ctr = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		try {
			JSONObject jObject = new JSONObject(byteArrayOutputStream.toString());

			JSONArray arrCategories = jObject.getJSONArray("categories");
			for (int i = 0; i < arrCategories.length(); i++) {
				JSONObject item = arrCategories.getJSONObject(i);
				String catName = item.getString("name");
				String catPath = item.getString("path");
				int catId = item.getInt("id");
				int catOrder = item.getInt("order");

				sListCategories.add(new CategoryItem(catName, catPath, catId, catOrder));
			}

			// An empty categories array ends init with false, leaving the sound map empty.
			if (sListCategories.isEmpty()) {
				Log.e(TAG, "Sound category cannot be EMPTY");
				return false;
			}

			Collections.sort(sListCategories, new Comparator<CategoryItem>() {
				@Override
				public int compare(CategoryItem lhs, CategoryItem rhs) {
					return (lhs._catOrder > rhs._catOrder ? 1 : (lhs._catOrder < rhs._catOrder ? -1 : 0));
				}
			});

			JSONArray arrSounds = jObject.getJSONArray("sounds");
			for(int i = 0; i < arrSounds.length(); i++){
				JSONObject item = arrSounds.getJSONObject(i);
				String fileName = item.getString("filename");
				int catId = item.getInt("catId");

				// Only file names containing .mp3 are kept; the display name is everything before
				// its first occurrence, e.g. "dog.mp3" gives "dog" and "a.mp3.bak" gives "a".
				int posExt = fileName.indexOf(".mp3");
				String name;
				if(posExt > -1){
					name = fileName.substring(0, posExt);
					SoundItem soundItem = new SoundItem(catId, name, fileName);
					List<SoundItem> curList = sSoundMap.get(catId);
					if(curList == null){
						curList = new ArrayList<SoundItem>();
					}
					curList.add(soundItem);
					sSoundMap.put(catId, curList);
				}
			}

			List<SoundItem> listAll = new ArrayList<SoundItem>(); //Special category called "All" which contains all MP3

			// Runs before key 0 is overwritten, so sounds the config puts in category 0 enter the
			// merged list once.
			Iterator<Map.Entry<Integer, List<SoundItem>>> it = sSoundMap.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<Integer, List<SoundItem>> pairs = it.next();
				final List<SoundItem> listVal = pairs.getValue();
				int catId = pairs.getKey();

				Collections.sort(listVal, new Comparator<SoundItem>() {
		            @Override
		            public int compare(SoundItem lhs, SoundItem rhs) {
		                return lhs._filename.compareToIgnoreCase(rhs._filename);
		            }
		        });

				listAll.addAll(listVal);

				// Sets the total on the category at list position catId; a sound's category id
				// with no such position throws, and init returns false.
				sListCategories.get(catId).setTotalNumber(listVal.size());
				Log.d(TAG, "=== catId=" + pairs.getKey() + " catSoundSize=" + listVal.size() +" ===");
			}

			Collections.sort(listAll, new Comparator<SoundItem>() {
	            @Override
	            public int compare(SoundItem lhs, SoundItem rhs) {
	                return lhs._filename.compareToIgnoreCase(rhs._filename);
	            }
	        });

			// Replaces key 0 with the merged list, so category 0 acts as the all-sounds bucket and
			// position 0 gets the full count.
			sSoundMap.put(0, listAll);
			sListCategories.get(0).setTotalNumber(listAll.size());

			Log.d(TAG, "============ init() END (successful) ================");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// Copies the sound file from assets into the external storage root.
	public static File copyFileFromAssets(Context context, SoundItem item){
		AssetManager assetManager = context.getAssets();
		// Target is the external storage root, named after the sound's file name; an older copy
		// there is deleted first.
		File newFile = new File(Environment.getExternalStorageDirectory().getPath() + "/", item._filename);
		if(newFile.exists()){
			newFile.delete();
		}

		InputStream in = null;
		OutputStream out = null;

		try {
			in = assetManager.open(item.getSoundPath(context));
			out = new FileOutputStream(newFile);

			byte[] buffer = new byte[1024];
			int read;
			while((read = in.read(buffer)) != -1){
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;

			// write the output file
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null on any failure, though a partly written file may remain on disk.
			newFile = null; //Set it to null on error.
		} finally {
			// Streams are nulled after a normal close, so these only close what an exception left
			// open.
			try { if(in != null) in.close(); } catch (IOException e) {}
			try { if(out != null) out.close(); } catch (IOException e) {}
		}

		return newFile;
	}
}
