/*
 * Plain holder for one sound category's display name, asset path, id, sort order and sound count,
 * which starts at zero until set.
 */
package air.org.syncon.bborat.data;

public class CategoryItem {
		public String _catName;
		public String _catPath;
		public int _catId;
		public int _catOrder;
		public int _total;

		public CategoryItem(String catName, String catPath, int catId, int catOrder) {
			_catName = catName;
			_catPath = catPath;
			_catId = catId;
			_catOrder = catOrder;
			_total = 0;
		}

		public void setTotalNumber(int total){
			_total = total;
		}
	}
