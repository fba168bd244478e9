/*
 * Shows a photo album as a grid of title rows and square photo cells, taking the view type from
 * each PhotoInfo's isTitle flag. Each cell is a quarter of the screen width wide. It is loaded
 * through Glide from a thumbnail path when type is 1 and from the photo file otherwise. A boolean
 * array indexed like the photo list drives the selection state. On title rows it chooses a select
 * or cancel label while edit mode is on, and on cells it shows or hides a selected overlay. Taps
 * on either kind of row go to a single ItemClickListener with an isTitle flag and the bind-time
 * position.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.PhotoInfo;
import com.priviren.xcloud.app.tools.ScreenUtils;

import java.io.File;
import java.util.List;

public class PhotoBackupAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View type values returned by getItemViewType and checked in onCreateViewHolder; any value
	 * other than TITLE inflates a content cell.
	 */
	public static final int TITLE        = 0;
	public static final int CONTENT      = 1;

	/**
	 * 1 loads the thumbnail path; any other value loads the full photo file.
	 */
	private int                        type;
	/**
	 * A gap of 1.5 dp converted to pixels, used as right and bottom padding between cells.
	 */
	private int                        padding;
	private int                        childWidth;
	private boolean                    isEdit;
	/**
	 * Must hold one entry per item in photos, since both row kinds index it by adapter position;
	 * it is not copied.
	 */
	private boolean[]                  states;

	private Context                    context;
	private ItemClickListener          itemClickListener;
	private List<PhotoInfo>            photos;


	public PhotoBackupAlbumAdapter(Context context, List<PhotoInfo> photos, boolean[] states, int type) {

		this.context  = context;
		this.photos   = photos;
		this.states   = states;
		this.type     = type;

		int w = ScreenUtils.getScreenWidth(context);		
		padding    = (int) ScreenUtils.dp2px(context, 1.5f);
		// Integer division gives four columns; for example a 1080 px wide screen gives 270 px
		// cells, also used as the Glide decode size.
		childWidth = w / 4;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view;
		RecyclerView.ViewHolder holder;

		if (viewType == TITLE) {
			view   = LayoutInflater.from(context).inflate(R.layout.item_photo_backup_album_title, parent, false);
			holder = new TitleViewHolder(view);
		} else {
			view   = LayoutInflater.from(context).inflate(R.layout.item_photo_backup_album_content, parent, false);
			holder = new ContentViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {

		if (baseHolder instanceof TitleViewHolder) {

			TitleViewHolder holder = (TitleViewHolder) baseHolder;
			holder.time.setText(photos.get(position).getName());
			
			if (isEdit) {
				// A true state on a title row means its group is selected, so the label offers to
				// cancel the selection.
				if (states[position]) {
					holder.select.setText(context.getString(R.string.photo_backup_cancle_select));
				} else {
					holder.select.setText(context.getString(R.string.photo_backup_select));
				}
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.GONE);
			}

			// Set even while the label is hidden, and reports isTitle as true.
			holder.select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(true, position);
					}
				}
			});

		} else {

			ContentViewHolder holder = (ContentViewHolder) baseHolder;

			PhotoInfo info = photos.get(position);
			sizeImageCell(holder.lyt, info.getChildPos());

			// The tag (under the image's id: Glide keeps its request in the plain tag) holds the path
			// last loaded into this ImageView, so rebinding the same photo skips a new Glide request
			// and avoids flicker; an empty path loads nothing and leaves the old image.
			String tag = (String) holder.img.getTag(R.id.itemPbAlbumChildImg);			
			String path = photos.get(position).getPhotoPath();

			if (!TextUtils.isEmpty(path) && !path.equals(tag)) {

				// The skip check compares the photo path even when the thumbnail path is what gets
				// loaded.
				if (type == 1) {

					Glide.with(context)
					.load(photos.get(position).getThumbPath())
					.skipMemoryCache(false)
					.placeholder(R.mipmap.photo_backup_default_img)
					.error(R.mipmap.photo_backup_default_img)
					.override(childWidth, childWidth)
					.dontAnimate()
					.into(holder.img);

				} else {

					Glide.with(context)
					.load(new File(photos.get(position).getPhotoPath()))
					.skipMemoryCache(false)
					.override(childWidth, childWidth)
					.placeholder(R.mipmap.photo_backup_default_img)
					.error(R.mipmap.photo_backup_default_img)
					.into(holder.img);
				}				
			}

			// Stores the path after the request so the next bind of the same photo into this view
			// is skipped.
			holder.img.setTag(R.id.itemPbAlbumChildImg, photos.get(position).getPhotoPath());

			if (states[position]) {
				holder.select.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the overlay's space in the cell.
				holder.select.setVisibility(View.INVISIBLE);
			}

			holder.lyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(false, position);
					}
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		return photos.get(position).isTitle() ? TITLE : CONTENT;
	}

	@Override
	public int getItemCount() {
		return photos.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows the slot rather than the photo.
		return position;
	}

	/**
	 * Sizes the cell square and sets its padding.
	 */
	public void sizeImageCell(View lyt, int childPos) {

		// Assumes the cell already has layout params, which inflating it against the parent gives.
		ViewGroup.LayoutParams params = lyt.getLayoutParams();
		params.width                 = childWidth;
		params.height                = params.width;
		lyt.setLayoutParams(params);

		// Cells in the fourth column get no right padding. For example childPos 7 gives 7 % 4 = 3,
		// so only the bottom gap is applied, while childPos 5 gets both a right and a bottom gap.
		if (childPos % 4 == 3) {
			lyt.setPadding(0, 0, 0, padding);
		} else {
			lyt.setPadding(0, 0, padding, padding);
		}
	}

	/**
	 * 照片时间标题
	 */
	public class TitleViewHolder extends RecyclerView.ViewHolder {

		TextView time;
		TextView select;

		public TitleViewHolder(View itemView) {
			super(itemView);

			time   = (TextView) itemView.findViewById(R.id.itemPbAlbumTitleTime);
			select = (TextView) itemView.findViewById(R.id.itemPbAlbumTitleSelect);
		}
	}

	/**
	 * 照片缩略图
	 */
	public class ContentViewHolder extends RecyclerView.ViewHolder {

		FrameLayout lyt;
		ImageView    img;
		FrameLayout select;

		public ContentViewHolder(View itemView) {
			super(itemView);

			lyt    = (FrameLayout) itemView.findViewById(R.id.itemPbAlbumChildLayout);
			img    = (ImageView) itemView.findViewById(R.id.itemPbAlbumChildImg);
			select = (FrameLayout) itemView.findViewById(R.id.itemPbAlbumChildSelect);
		}
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Replaces the array without notifying, so the caller must refresh the adapter afterwards.
	 */
	public void setStates(boolean[] states) {
		this.states = states;
	}

	public interface ItemClickListener {

		/**
		 * isTitle tells whether the tap came from a title's select label or from a photo cell.
		 */
		void onClick(boolean isTitle, int position);
	}
}
