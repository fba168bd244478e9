/*
 * Shows collection lists. Position 0 is always a fixed "create" entry, and every later position
 * shows the cover image, name and video count of the list element at that index.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.model.xcloud.SingleInfo;

import java.util.List;

public class SingleListCollectAdapter extends BaseAdapter{

	private List<SingleInfo> list;
	private Context context;

	public SingleListCollectAdapter(Context context, List<SingleInfo> list) {
			this.context=context;
			this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and a new holder are made on every call; convertView is not used and the
		// holder is never stored as a tag.
		ViewHolder holder=new ViewHolder();


		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_collect_item, null);
		holder.img=(ImageView)view.findViewById(R.id.singleCollectImg);
		holder.name=(TextView)view.findViewById(R.id.singleCollectName);
		holder.num=(TextView)view.findViewById(R.id.singleCollectNum);
		holder.cutLine=view.findViewById(R.id.cutLine);
        // The element at index 0 is never read, so a list of four elements shows the create entry
        // followed by the elements at indexes 1 to 3.
        if(position==0){
			holder.img.setImageResource(R.mipmap.single_conllect_create_img);
			holder.name.setText(R.string.single_create);
			holder.num.setVisibility(View.GONE);
		}else{
			SingleInfo info=list.get(position);
			BitmapTools.display(context,info.getCoberImg(),holder.img,R.drawable.video_loading_faild_s);
			holder.name.setText(info.getName());
			holder.num.setText(String.format(context.getString(R.string.my_single_num), info.getVideoNum()));
			holder.num.setVisibility(View.VISIBLE);
		}
        // The divider is hidden only under the last row; every other row shows it.
        if(position==list.size()-1) {
			holder.cutLine.setVisibility(View.GONE);
		}else{
			holder.cutLine.setVisibility(View.VISIBLE);
		}
		return view;
	}
	class ViewHolder{
		private ImageView img;
		private TextView name;
		private  TextView num;
		private View cutLine;
	}
}
