/*
 * Shows a list of study-record titles in a ChildListView. The list is filled with ten Brick items
 * built in initView, not with fetched data. LSSS_adapter reads listec for its count and rows, and
 * reuses row views through a holder stored in each view's tag.
 */
package garronex.example.com.activity.home.wode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.entity.Brick;
import garronex.example.com.view.ChildListView;

import java.util.ArrayList;
import java.util.List;

public class XueXiJiLu_Activity extends Activity_Father {

	 ChildListView jilu_ListView;
	LSSS_adapter adapter;
	List<Brick> listec;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuexijilu);
		houtui("学习记录");
		initView();
	}
	private void initView() {
		jilu_ListView = (ChildListView) findViewById(R.id.lsss);

		listec=new ArrayList<>();
		// Builds ten entries whose titles are the same fixed text followed by the index 0 to 9.
		for (int i=0;i<10;i++){
			Brick b=new Brick();
			b.setTitle("小明学习记录小明学习记录小明学习记录小明学习记录小明学习记录小明学习记录小明学习记录"+i);
			listec.add(b);
		}
		adapter = new LSSS_adapter();
		jilu_ListView.setAdapter(adapter);
	}

	class LSSS_adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listec.size();
		}

		@Override
		public Object getItem(int position) {
			return listec.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The holder field is reassigned on every getView call before it is used, so no state
		 * carries over from one row to the next.
		 */
		ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no view to recycle, and its holder is
			// stored with setTag. A recycled row gets its holder back from the tag, which skips
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(XueXiJiLu_Activity.this).inflate(
						R.layout.listitem_xuexijilu, null);
				holder.tv_lsss_title = (TextView) convertView
						.findViewById(R.id.tv_lsss_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Brick b=listec.get(position);
			holder.tv_lsss_title.setText(b.getTitle());
	
			return convertView;
		}

		private class ViewHolder {

			public TextView tv_lsss_title;
		}
	}

}
