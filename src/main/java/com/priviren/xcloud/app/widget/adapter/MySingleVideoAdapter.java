/*
 * Binds a list of SingleVideoInfo entries to rows and switches between two modes with setEditMode.
 * In edit mode each row shows a checkbox and a sort handle; a touch-down on the handle hands the
 * holder to OnDragStartListener, and checkbox taps report to OnSelectListener. Outside edit mode,
 * taps on the menu icon or the row report a position to OnMenuClickListener or
 * onItemClickListener. onItemMove and onItemDismiss reorder or remove entries in the list passed
 * to the constructor and notify the RecyclerView. ItemViewHolder turns grey while it is being
 * dragged and white again when released.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.widget.view.recycleciewhelper.ItemTouchHelperAdapter;
import com.priviren.xcloud.app.widget.view.recycleciewhelper.ItemTouchHelperViewHolder;
import com.priviren.xcloud.model.xcloud.SingleVideoInfo;

import java.util.List;

public class MySingleVideoAdapter extends RecyclerView.Adapter<MySingleVideoAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

	/**
	 * Read only in onBindViewHolder, so a change shows on a row only once that row is bound again.
	 */
	private boolean isEditMode;

	private Context                context;
	/**
	 * The caller's list itself is kept, so moves and dismisses here also change the caller's list.
	 */
	private List<SingleVideoInfo>  list;
	private OnDragStartListener    onDragStartListener;
	private OnSelectListener       onSelectListener;
	private onItemClickListener    onItemClickListener;
	private OnMenuClickListener    onMenuClickListener;

	public MySingleVideoAdapter(Context context, List<SingleVideoInfo> list) {
		this.context = context;
		this.list    = list;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflating against the parent without attaching applies the parent's layout params; the
		// RecyclerView attaches the view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.item_my_single_video, parent, false);
		ItemViewHolder holder = new ItemViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {

		// The menu and row click listeners below capture this bind-time position, so after a move
		// or dismiss without a rebind they report the item's old index.
		final SingleVideoInfo info = list.get(position);

		BitmapTools.display(context, info.getImg(), holder.img, R.drawable.video_loading_faild);

		// The badge shows only when the type is non-empty and contains that marker text; it is set
		// to GONE otherwise so a recycled row never keeps an old badge.
		if (!TextUtils.isEmpty(info.getType()) && info.getType().contains("蓝光原盘")) {
			holder.bdmv.setVisibility(View.VISIBLE);
		} else {
			holder.bdmv.setVisibility(View.GONE);
		}

		holder.name.setText(info.getName());
		holder.type.setText(String.format(context.getString(R.string.my_single_type), info.getClassify()));
		// The intro is parsed as HTML, so markup in it becomes styled text rather than showing as
		// tags.
		holder.intro.setText(Html.fromHtml(info.getIntro()));
		holder.score.setText(info.getScore());		

		if (isEditMode) {

			holder.select.setVisibility(View.VISIBLE);
			holder.select.setChecked(info.isSelect());
			holder.menu.setImageResource(R.mipmap.single_item_sort);
			// Clearing both click listeners keeps taps in edit mode from reaching the menu or item
			// callbacks.
			holder.menu.setOnClickListener(null);
			holder.layout.setOnClickListener(null);

			holder.menu.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN starts the drag, so dragging begins as soon as the handle
					// is touched; returning false leaves the event unconsumed.
					if (onDragStartListener != null && MotionEventCompat.getActionMasked(event)==MotionEvent.ACTION_DOWN) {
						onDragStartListener.onDragStarted(holder);
					}
					return false;
				}
			});

			holder.select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (onSelectListener != null) {
						// The checkbox has already toggled itself when onClick runs, so
						// isChecked() is the new state.
						boolean flag = holder.select.isChecked();
						// The live adapter position is used here, not the bind-time one, so the
						// report stays right after a reorder; NO_POSITION, seen while a row is
						// removed or awaiting layout, is skipped.
						int current = holder.getAdapterPosition();
						if (current != RecyclerView.NO_POSITION) {
							onSelectListener.onSelect(current, flag);
						}
					}
				}
			});

		} else {
			
			holder.select.setVisibility(View.GONE);
			holder.menu.setImageResource(R.mipmap.single_item_menu);
			// Removes the drag handle behaviour, so the icon acts only as a menu button in this
			// mode.
			holder.menu.setOnTouchListener(null);
			
			// Listeners set in the other branch are cleared, so a holder bound in both modes
			// keeps only the listeners of its current mode.
			holder.menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (onMenuClickListener != null) {
						onMenuClickListener.onclick(position);
					}
				}
			});
			
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onclick(position);
					}
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {

		// Removing first and then inserting shifts the later items. For example [A,B,C] moved from
		// 0 to 2 becomes [B,C] and then [B,C,A].
		SingleVideoInfo prev = list.remove(fromPosition);
		list.add(toPosition, prev);
		notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void onItemDismiss(int position) {
		list.remove(position);
		// Notifies only the removed slot, so rows after it keep the positions captured when they
		// were bound until they are bound again.
		notifyItemRemoved(position);
	}


	public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

		private RelativeLayout layout;
		private CheckBox     select;
		private ImageView    img;
		private ImageView    bdmv;
		private TextView     name;
		private TextView     type;
		private TextView     intro;
		private TextView     score;
		private ImageView    menu;

		public ItemViewHolder(View itemView) {
			super(itemView);

			layout = (RelativeLayout) itemView.findViewById(R.id.mySingleVideoItemLayout);
			select = (CheckBox) itemView.findViewById(R.id.mySingleVideoItemSelect);
			img    = (ImageView) itemView.findViewById(R.id.mySingleVideoItemImg);
			bdmv   = (ImageView) itemView.findViewById(R.id.mySingleVideoItemBdmv);
			name   = (TextView) itemView.findViewById(R.id.mySingleVideoItemName);
			type   = (TextView) itemView.findViewById(R.id.mySingleVideoItemType);
			intro  = (TextView) itemView.findViewById(R.id.mySingleVideoItemIntro);
			score  = (TextView) itemView.findViewById(R.id.mySingleVideoItemScore);
			menu   = (ImageView) itemView.findViewById(R.id.mySingleVideoItemMenu);	
		}

		@Override
		public void onItemSelected() {
			// Called while the row is held for dragging; onItemClear sets it back to white when
			// the drag ends.
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Only stores the flag; the caller must refresh the adapter for rows already on screen to
	 * change mode.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	
	public void setOnDragStartListener(OnDragStartListener onDragStartListener) {
		this.onDragStartListener = onDragStartListener;
	}
	
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	
	public void setOnItemClickListener(onItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

	public interface OnDragStartListener {

		void onDragStarted(RecyclerView.ViewHolder viewHolder);
	}

	public interface OnSelectListener {

		/**
		 * position is the adapter position at the moment of the tap, and isSelect is the
		 * checkbox's new state.
		 */
		void onSelect(int position, boolean isSelect);
	}
	
	public interface onItemClickListener {
		
		/**
		 * position is the one captured when the row was bound.
		 */
		void onclick(int position);
	}
	
	public interface OnMenuClickListener {
		
		void onclick(int position);
	}
}
