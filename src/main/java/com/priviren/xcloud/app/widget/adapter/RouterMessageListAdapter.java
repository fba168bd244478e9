/*
 * Shows router messages as swipeable rows and offers a batch-delete selection mode. In normal
 * mode, getView attaches a touch listener to each row. A left drag opens a delete button, and a
 * short tap opens the message: it is marked read through MessagePresenter and any link goes to the
 * registered link listeners. A 600 ms Timer tells a long press from a tap. turnState switches to
 * delete mode, where rows show check boxes whose state is kept by position in checkBoxStateMap,
 * and the ticked messages are collected in dMessages for getBackSource. All rows share the gesture
 * fields, and data updates sort messages and run on the UI thread, so the context must be an
 * Activity.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.mvp.messagemanager.presenter.MessagePresenter;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.constant.PublicConstant;
import com.priviren.xcloud.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 路由器消息列表适配器
 */
public class RouterMessageListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Message> messages = new ArrayList<Message>();
	
	private Context context;
	
	/**
	 * Messages ticked in delete mode, in the order they were ticked; getBackSource returns this
	 * list itself.
	 */
	private List<Message> dMessages = new ArrayList<Message>();
	private boolean isDeleteState = false;
	/**
	 * Check state per row position. getCheckedItemCount unboxes keys 0 to size-1, so the map must
	 * hold every key in that range; initStateMap and chooseTotal fill it that way.
	 */
	private HashMap<Integer, Boolean> checkBoxStateMap = new HashMap<Integer, Boolean>();
	private chooseDelChangeListener mChooseDelChangeListener;
	private DeleteTaskListener deleteTaskListener;

	/**
	 * The one row layout left swiped open to show its delete button, or null; a new touch, delete
	 * mode or a new data set moves it back to translation 0.
	 */
	private LinearLayout mPreItemLayout;

   private chooseLinkUrl mChooseLinkUrl ;
	private chooseLinkActivity mChooseLinkActivity;

	public RouterMessageListAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return messages==null? 0: messages.size();
	}
	@Override
	public Object getItem(int position) {
		return messages==null? null:messages.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.item_message_list,parent,false);
		}

		final  ViewHolder holder = getHolder(convertView);
		final Message message = (Message) getItem(position);
		if (message!=null && position>=0) {
			int messageType=message.getMessageType();
			// Types 1, 2 and 3 set the icon and title; any other type keeps the icon and title of
			// the reused row.
			switch (messageType) {
			case 1:
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.down_message_icon));
				holder.title.setText("任务进度");
				break;
			case 2:
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.um_message_icon));
				holder.title.setText("Acme小秘书");
				break;
			case 3:
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.activity));
				holder.title.setText("活动");
				break;
			}

			String messageTime = PublicConstant.SIMPLE_DATE_FORMAT.format(message.getCreateTime());
			holder.time.setText(messageTime);
			holder.content.setText(message.getMessage());
			// INVISIBLE rather than GONE keeps the unread marker's space, so rows line up whether
			// read or not.
			if (message.isHistory()) {
				holder.newMessage.setVisibility(View.INVISIBLE);
			}else {
				holder.newMessage.setVisibility(View.VISIBLE);
			}
			// In delete mode the check box takes the time's place; the time is only made
			// INVISIBLE, so it keeps its space.
			if (isDeleteState) {
				holder.mchoosebox.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.INVISIBLE);
			} else {
				holder.mchoosebox.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
			}
			
			// Set again on every bind because the row view may be reused for another position;
			// this listener holds the position from this call. It is attached before the saved
			// state is restored below, so restoring a state that differs from the box's current
			// one also runs it.
			holder.mchoosebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (position < messages.size()) {
						// 防止由于任务移除和转移造成的 Indexoutof事件
						if (isChecked) {
							if (!dMessages.contains(messages.get(position))) {
								dMessages.add(messages.get(position));
							}
						} else {
							if (dMessages.contains(messages.get(position))) {
								dMessages.remove(messages.get(position));
							}
						}
						checkBoxStateMap.put(position, isChecked);
					}
					
					// Runs even when the position is out of range. There is no null check, so
					// setChooseDelectFileChangeListener must be called before any box changes.
					mChooseDelChangeListener.FileCountChange(getCheckedItemCount());
				}
			});
			
			// Restores only while the box is visible and the position has a map entry. With 5
			// messages, turnState fills keys 0 to 4, so position 4 is restored.
			if (position < checkBoxStateMap.size() && holder.mchoosebox.getVisibility() == View.VISIBLE) {
				holder.mchoosebox.setChecked(checkBoxStateMap.get(position));
			}

			
			final  ViewHolder finalViewHolder = holder;
			// In delete mode any open swipe is closed, and releasing a touch anywhere on the row
			// toggles its box. Returning true consumes every event, so the swipe and tap handling
			// below never runs.
			if (isDeleteState) {
				if (mPreItemLayout != null) {
					mPreItemLayout.setTranslationX(0);
				}
				convertView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction()==MotionEvent.ACTION_UP) {
							boolean checked = !finalViewHolder.mchoosebox.isChecked();
							finalViewHolder.mchoosebox.setChecked(checked);
						}
						return true;
					}
				});
			} else {
				convertView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// ACTION_DOWN resets the gesture. The Timer fires on its own background
						// thread after 600 ms and sets isLongClick, after which the move and up
						// branches treat the gesture as a long press.
						if (event.getAction()==MotionEvent.ACTION_DOWN) {
							//开启定时器，600ms 后标记为长按
							longClickTimer = new Timer();
							longClickTimer.schedule(new TimerTask() {
								
								@Override
								public void run() {
									isLongClick = true;
								}
							}, 600);
							
							count = 0;
							action_state = false;
							startX = event.getX();
							startY = event.getY();
							// 还原上一个被滑开的条目
							if (mPreItemLayout != null) {
								mPreItemLayout.setTranslationX(0);
								mPreItemLayout = null;
							}

							finalViewHolder.itemLayout.setTranslationX(0);
						}else if (event.getAction()==MotionEvent.ACTION_MOVE) {
							// Only a move before the timer fires counts as a swipe, and it cancels
							// the timer.
							if (!isLongClick) {
								longClickTimer.cancel();
								action_state = true;
								moveX = event.getX();
								// While a row is open, moveX is shifted right by 86 dp, which
								// reduces startX - moveX by that amount.
								if (deleteState_button) {
									moveX += ScreenUtils.dp2px(context, 86);
								}
								// The row follows the finger only for left drags between 10 dp and
								// 86 dp. count keeps the largest distance in this gesture, so
								// dragging back right does not pull the row back.
								if ((startX - moveX > ScreenUtils.dp2px( context, 10))
										&& (startX - moveX < ScreenUtils.dp2px(context, 86))) {
									// 防抖
									if (count < (startX - moveX)) {
										count = startX - moveX;
									}
									finalViewHolder.itemLayout.setTranslationX(- count);
								}
							}
							// Cleared on every move, so after a long press has fired, the next
							// move is handled as a swipe again.
							isLongClick = false;
						}else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
							endY = event.getY();
							if (!isLongClick) {
								longClickTimer.cancel();
								endX = event.getX();
								if (finalViewHolder.itemLayout != null) {
									// A left drag of more than 40 dp with at least one move snaps
									// the row to -86 dp and records it as the open row. For
									// example, a 60 dp drag opens it, while a 20 dp drag falls to
									// the last branch and closes it.
									if (startX - moveX > ScreenUtils.dp2px(context, 40) && action_state) {
										// 判断 ACTION_MOVE
										finalViewHolder.itemLayout.setTranslationX(- ScreenUtils.dp2px(context, 86));
										deleteState_button = true;
										mPreItemLayout = finalViewHolder.itemLayout;
									}else if ((startX - moveX < ScreenUtils.dp2px(context, 3)) && !deleteState_button|| moveX==0) {
										// A vertical drift over 30 px is treated as scrolling:
										// returning false leaves the event unconsumed and the
										// message unread.
										if (Math.abs(startY - endY) > 30) {
											return false;
										}
										finalViewHolder.itemLayout.setTranslationX(0);
										mPreItemLayout = null;
										deleteState_button = false;
										// The shared saveMessages list is refilled with just this
										// message for handleMessageAfterRead, while the marker and
										// history flag are updated locally at once.
										saveMessages.clear();
										saveMessages.add(message);
										presenter.handleMessageAfterRead(saveMessages);

										finalViewHolder.newMessage.setVisibility(View.INVISIBLE);
										//设置该条消息为已读
										message.setIsHistory(true);
										//友盟消息处理
										if (message.getMessageType() == 2 && message.getUmeng_action_type() == 1) {
											if (!TextUtils.isEmpty(message.getLinkUrl())){
												mChooseLinkUrl.LinkUrl(message.getLinkUrl());
											}
										}
										if (message.getMessageType() == 2 && message.getUmeng_action_type() == 2) {
											if (!TextUtils.isEmpty(message.getLinkUrl())){
												mChooseLinkActivity.linkActivity(message.getLinkUrl(),message.getUmeng_action_router_mac());
											}
										}

									}else {
										// Any other release, such as a left drag between 3 and 40
										// dp, closes the row and clears the open-row record.
										moveX = 0;
										finalViewHolder.itemLayout.setTranslationX(0);
										deleteState_button = false;
										mPreItemLayout = null;
									}
								}
							}
							isLongClick = false;
						}
						return true;
					}
				});
				finalViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only the position is reported; the listener must be set with
						// setDeleteTaskListener before the delete button is clicked.
						deleteTaskListener.delectTask(position);
					}
				});
			}
		}
		
		return convertView;
	}

	/**
	 * Gesture state shared by every row and valid only for the gesture in progress: count is the
	 * largest left drag in pixels, action_state marks that a move happened, and deleteState_button
	 * marks that a row is open.
	 */
	float count = 0;
	boolean action_state = false;
	private Timer longClickTimer;
	private List<Message> saveMessages = new ArrayList<>();
	private float startX = 0, startY = 0, moveX = 0, endY = 0, endX = 0;
	private boolean isLongClick = false;

	boolean deleteState_button = false;

	private MessagePresenter presenter = MessagePresenter.getInstance();

	// 已勾选的条目数量
	public int getCheckedItemCount() {
		// After chooseTotal with 4 messages this returns 4; right after turnState or chooseNull it
		// returns 0.
		int size = checkBoxStateMap.size();
		int choosedTaskscount = 0;
		for (int i = 0; i < size; ++i) {
			boolean ischecked = checkBoxStateMap.get(i);
			if (ischecked)
				choosedTaskscount++;
		}
		return choosedTaskscount;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView content;
		TextView time;
		ImageView newMessage;
		CheckBox mchoosebox;
		LinearLayout itemLayout;
		TextView deleteView;
		LinearLayout ralContent;

		public ViewHolder(View convertView) {
			this.icon = (ImageView) convertView.findViewById(R.id.messageIcon);
			this.title = (TextView) convertView.findViewById(R.id.messageTitle);
			this.content = (TextView) convertView.findViewById(R.id.messageContent);
			this.time = (TextView) convertView.findViewById(R.id.messageTime);
			this.newMessage = (ImageView) convertView.findViewById(R.id.newMessage);
			this.mchoosebox = (CheckBox) convertView.findViewById(R.id.mchoosebox);
			// 未编辑前默认状态为不可见
			mchoosebox.setVisibility(View.GONE);
			itemLayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
			deleteView = (TextView) convertView.findViewById(R.id.deleteView);
			ralContent = (LinearLayout) convertView.findViewById(R.id.ralContent);

			LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) ralContent.getLayoutParams();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// The width is the full default display width in pixels, taken from the window
			// manager, not from the list's parent.
			Params.width = width;
			ralContent.setLayoutParams(Params);
		}
	}

	public ViewHolder getHolder(View convertView) {
		// Reads the holder from the view's tag and builds a new one from the row's child views
		// when the tag is empty.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
		}
		return holder;
	}

	public void updateUI() {
		// The sort runs on the calling thread and only the redraw is posted. Collections.sort
		// needs Message to be Comparable.
		Collections.sort(messages);
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	public void addDataAndUpdateUI(final List<Message> dataListTemp) {
		if (dataListTemp != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					messages.addAll(dataListTemp);
					// Re-sorted after appending, so new items take their sorted place instead of
					// staying at the end.
					Collections.sort(messages);
					notifyDataSetChanged();
				}
			});
		}
	}

	public void setDataAndUpdateUI(final List<Message> dataListTemp) {
		// Any open swipe is closed first, on the calling thread, before the new list arrives.
		if (mPreItemLayout != null) {
			mPreItemLayout.setTranslationX(0);
			mPreItemLayout = null;
		}

		if (dataListTemp != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The caller's list is adopted by reference, so the later sorts and clears
					// here change that list too.
					messages = dataListTemp;
					Collections.sort(messages);
					notifyDataSetChanged();
				}
			});
		}
	}

	public void clearDataAndUpdateUI() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				messages.clear();
				notifyDataSetChanged();
			}
		});
	}

	public void setChooseDelectFileChangeListener(chooseDelChangeListener mChooseDelectFileChangeListener) {
		mChooseDelChangeListener = mChooseDelectFileChangeListener;
	}

	public interface DeleteTaskListener {
		void delectTask(int position);
	}

	public interface chooseDelChangeListener {
		void FileCountChange(int chsize);
	}

	public void setDeleteTaskListener(DeleteTaskListener deleteTaskListener) {
		this.deleteTaskListener = deleteTaskListener;
	}

	//友盟url
	public interface chooseLinkUrl {
		void LinkUrl(String UmengLinkUrl);
	}

	public void SetChooseLinkUrl(chooseLinkUrl mChooseLinkUrlListener) {
		mChooseLinkUrl = mChooseLinkUrlListener;
	}

	public void SetChooseLinkActivity(chooseLinkActivity mChooseLinkActivity){
		this.mChooseLinkActivity = mChooseLinkActivity;
	}

	public interface chooseLinkActivity{
		void linkActivity(String actionUrl,String routerMac);
	}


	// mhashmap 赋值
	private void initStateMap() {
		// One unchecked entry per current message, which is the key range getCheckedItemCount
		// reads.
		checkBoxStateMap.clear();
		if (messages != null && messages.size() > 0) {
			int size = messages.size();
			for (int i = 0; i < size; ++i) {
				checkBoxStateMap.put(i, false);
			}
		}
	}

	public List<Message> getBackSource() {
		return dMessages;
	}

	public void turnState(boolean isDeleteState) {
		// Switching mode in either direction drops the selection, so each mode starts with nothing
		// ticked.
		this.isDeleteState = isDeleteState;
		dMessages.clear();
		initStateMap();
		this.notifyDataSetChanged();
	}

	public void chooseTotal() {
		dMessages.clear();
		if (messages != null) {
			// dMessages becomes every message in list order, and each key from 0 to size-1 is set
			// true to match.
			dMessages.addAll(messages);
		}
		int size = messages.size();
		for (int i = 0; i < size; ++i) {
			checkBoxStateMap.put(i, true);
		}
		this.notifyDataSetChanged();
	}

	public void chooseNull() {
		// Unticks every row by resetting both the selected list and the per-position map before
		// redrawing.
		dMessages.clear();
		initStateMap();
		this.notifyDataSetChanged();
	}
}
