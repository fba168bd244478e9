/*
 * Binds a list of video download tasks to list rows, in one of two modes chosen at construction:
 * in-progress tasks with status, speed and source icon, or finished tasks with total size and a
 * relative completion time. Replacing the data goes through setDataAndUpdateUI, which posts the
 * swap to the UI thread and resets the selection. A multi-select delete mode, switched by
 * turnState, shows a checkbox per row; backfilesList and checkBoxStateMap hold the selection in
 * parallel and are kept in step by the checkbox listener. Outside that mode each row handles its
 * own touches for a left swipe that opens a delete button, a timed long press and a tap.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.view.JustifyTextView;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频下载记录适配器
 */
public class VideoRecordIAdapter extends BaseAdapter implements IAdapterInterface
{
	/**
	 * Backing list read by getCount, getItem and getView; only setDataAndUpdateUI fills it.
	 */
	private List<RemoteFilesDetails> filesDetailList;// 视频文件列表
	/**
	 * Tasks the user has ticked in delete mode, exposed through getBackSource; it holds each task
	 * at most once.
	 */
	private List<RemoteFilesDetails> backfilesList;
	private Context context;
	// 已下载视频
	public static final int FINISH_STATE = 1;
	public static final int LOADING_STATE = 0;
	/**
	 * Compared against LOADING_STATE in getView, so any value other than 0 renders rows as
	 * finished.
	 */
	private int state; // 当前的状态，为0则是下载中的

	/**
	 * Swipe coordinates shared by every row's touch listener, so only one gesture is tracked at a
	 * time.
	 */
	private float startX = 0, moveX = 0, endX = 0;
	private float startY, endY = 0;
	ListView listView;
	/**
	 * Furthest leftward distance reached in the current swipe, reset on ACTION_DOWN, so the row
	 * never slides back while the finger is still moving.
	 */
	float count = 0;
	/**
	 * True while a row's delete button is slid fully open.
	 */
	boolean deleteState_button = false;
	/**
	 * Set once a move event arrives after ACTION_DOWN; a release without it cannot open the delete
	 * button.
	 */
	boolean action_state = false;
	/**
	 * Row currently slid open; it is reset to zero offset on the next touch down or data change,
	 * so one row is open at most.
	 */
	private LinearLayout mPreItemLayout;
	private onLongClickListener longClickListener;
	private InterceptEventListener interceptEventListener;

	/**
	 * The listener set here is called on every checkbox change without a null check, so it must be
	 * set before delete mode is used.
	 */
	public void setChooseDelectFileChangeListener(
			chooseDelectFileChangeListener mChooseDelectFileChangeListener) {
		this.mChooseDelectFileChangeListener = mChooseDelectFileChangeListener;
	}

	public boolean getIsDelete() {
		return deleteState_button;
	}

	public void setIsDelete(boolean isDelete) {
		this.deleteState_button = isDelete;
	}

	/**
	 * Multi-select delete mode; while true, rows show checkboxes and the swipe handling is not
	 * installed.
	 */
	private boolean isDeleteState;
	/**
	 * Checked flag per row position, with keys 0 to size-1 rebuilt by initStateMap whenever the
	 * data or mode changes.
	 */
	private HashMap<Integer, Boolean> checkBoxStateMap;
	private PauseorStartListener mChangelistener;
	private chooseDelectFileChangeListener mChooseDelectFileChangeListener;
	/**
	 * Only meaningful after getCheckedItemCount has recomputed it.
	 */
	private int choosedTaskscount = -1;
	/**
	 * Created anew on each touch down; it fires the long-click callback after 600 ms unless a move
	 * or release cancels it first.
	 */
	private Timer longClickTimer;
	private boolean isLongClick;
	private DeleteTaskListener deleteTaskListener;

	/**
	 * The state argument picks the downloading or finished layout for the adapter's whole life;
	 * the ListView is stored but only the context is used for inflating.
	 */
	public VideoRecordIAdapter(Context context, int state, ListView listView)
	{
		this.listView = listView;
		filesDetailList = new ArrayList<RemoteFilesDetails>();
		backfilesList = new ArrayList<RemoteFilesDetails>();
		checkBoxStateMap = new HashMap<Integer, Boolean>();
		this.isDeleteState = false;
		this.state = state;
		this.context = context;
		this.isLongClick = false;
	}

	/**
	 * Returns the live selection list, not a copy, so callers see later changes.
	 */
	public List<RemoteFilesDetails> getBackSource() {
		return backfilesList;
	}

	/**
	 * Entering or leaving delete mode drops the selection, closes the swipe flag and unticks every
	 * position before redrawing.
	 */
	public void turnState(boolean state) {
		this.isDeleteState = state;
		this.deleteState_button = false;
		backfilesList.clear();
		initStateMap();
		notifyDataSetChanged();
	}

	/**
	 * One false entry per current task, so getCheckedItemCount and the restore step in getView can
	 * read any visible position.
	 */
	private void initStateMap(){
		checkBoxStateMap.clear();
		if(filesDetailList != null && filesDetailList.size() > 0){
			int dataSize = filesDetailList.size();
			for(int i = 0; i < dataSize; i++){
				checkBoxStateMap.put(i, false);
			}
		}

	}
	
	/**
	 * Selects every task: the selection list becomes a copy of the data and every position is
	 * marked true before redrawing.
	 */
	public void chooseTotal() {
		
		backfilesList.clear();
		if (filesDetailList != null) {
			backfilesList.addAll(filesDetailList);
		}
			int dataSize = filesDetailList.size();
			for(int i = 0; i < dataSize; i++){
				checkBoxStateMap.put(i, true);
			}
			notifyDataSetChanged();
	}

	/**
	 * Clears the selection the same way turnState does, but stays in the current mode.
	 */
	public void chooseNull() {
		
		backfilesList.clear();
		initStateMap();

		notifyDataSetChanged();
	}
	
	/**
	 * Counts true entries by walking keys 0 to size-1; for example three rows flagged false, true,
	 * true give 2.
	 */
	public int getCheckedItemCount(){
		choosedTaskscount = 0;
		int dataSize = checkBoxStateMap.size();
		for(int i = 0; i < dataSize; i++){
			if(checkBoxStateMap.get(i).booleanValue()){
				choosedTaskscount++;
			}
		}

		return choosedTaskscount;
	}

	/**
	 * Called from the long-press timer, which runs on the Timer's own background thread rather
	 * than the UI thread.
	 */
	public interface onLongClickListener {
		void longClickListener();
	}

	/**
	 * Receives the position of a tapped row in normal mode.
	 */
	public interface PauseorStartListener {

		void changeState(int position);

	}

	/**
	 * intercept is called on every touch down so the host can take over event handling.
	 */
	public interface InterceptEventListener {

		public void release();

		public void intercept();
	}

	/**
	 * Receives the new checked count after each checkbox change.
	 */
	public interface chooseDelectFileChangeListener {

		public void FileCountChange(int count);

	}

	public void setLongClickListener(onLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setInterceptEventListener(
			InterceptEventListener interceptEventListener) {
		this.interceptEventListener = interceptEventListener;
	}

	public void setPauseorStartStateChangelistener(
			PauseorStartListener mChangelistener) {
		this.mChangelistener = mChangelistener;
	}

	public interface DeleteTaskListener {

		void delectTask(int position);
	}

	public void setDeleteTaskListener(DeleteTaskListener deleteTaskListener) {
		this.deleteTaskListener = deleteTaskListener;
	}

	

	/**
	 * Returns 0 instead of failing when there is no list.
	 */
	@Override
	public int getCount() {
		return filesDetailList != null ? filesDetailList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return filesDetailList != null ? filesDetailList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	// 以下是开启视频侧滑删除监听、手指与侧滑宽度监控，以及相关动画
	// ----------------------------------------------------------------------------
	// ----------------------------------------------------------------------------

	class ViewHolder {
		HorizontalScrollView scrollView;
		JustifyTextView mVideoNameTv;
		TextView mVideoSizeAndDate;
		CheckBox mchoosebox;
		ImageView mVideoDownloadStateTv;
		TextView deleteView;
		LinearLayout itemLayout;
		TextView transmition;
		TextView mVideoDeleting;
		TextView downloadCompleteSize;
		TextView downSpeedTxt;
		RelativeLayout contentLoutou;

		/**
		 * Caches the row's child views once per inflated layout so recycled rows skip the lookups.
		 */
		public ViewHolder(View convertView) {
			scrollView = (HorizontalScrollView) convertView.findViewById(R.id.scrollView);
			mVideoNameTv = (JustifyTextView) convertView.findViewById(R.id.mVideoNameTv);
			mVideoSizeAndDate = (TextView) convertView.findViewById(R.id.mVideoSizeAndDate);
			mchoosebox = (CheckBox) convertView.findViewById(R.id.mchoosebox);
			mchoosebox.setVisibility(View.GONE);
			mVideoDownloadStateTv = (ImageView) convertView.findViewById(R.id.mVideoDownloadStateTv);
			deleteView = (TextView) convertView.findViewById(R.id.deleteView);
			itemLayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
			contentLoutou = (RelativeLayout) convertView.findViewById(R.id.contentLoutou);
			// The content area is sized to the full display width, so the delete button beside it
			// stays off screen until the row slides left.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) contentLoutou.getLayoutParams();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			llp.width = width;
			contentLoutou.setLayoutParams(llp);
			transmition = (TextView) convertView.findViewById(R.id.transmitionicon);
			transmition.setVisibility(View.GONE);
			mVideoDeleting = (TextView) convertView.findViewById(R.id.txtDeleting);
			downloadCompleteSize = (TextView) convertView.findViewById(R.id.downloadCompleteSize);
			downSpeedTxt = (TextView) convertView.findViewById(R.id.downSpeedTxt);
			
		}
	}
		
	/**
	 * 删除（多选）状态
	 */
	private void deleteState(ViewHolder holder) {
		// Delete mode shows only the checkbox; the completed-size, speed and status views are
		// hidden.
		holder.mchoosebox.setVisibility(View.VISIBLE);
		holder.downloadCompleteSize.setVisibility(View.GONE);
		holder.downSpeedTxt.setVisibility(View.GONE);
		holder.mVideoDownloadStateTv.setVisibility(View.GONE);
		
	}

	/**
	 * Shows the speed, status icon and source tag for an unfinished task; the icon and speed
	 * colour depend on the task's status.
	 */
	private void normalDownloadingState(ViewHolder holder, RemoteFilesDetails task) {
		holder.mVideoDownloadStateTv.setVisibility(View.VISIBLE);	
		holder.transmition.setVisibility(View.VISIBLE);
		holder.mVideoDeleting.setVisibility(View.VISIBLE);
		
		holder.downSpeedTxt.setVisibility(View.VISIBLE);
		holder.downloadCompleteSize.setVisibility(View.GONE);
		// The speed is shown as two joined parts, a number and a unit, and only when the array is
		// not empty.
		String[] curSpeed = task.getDownloadSpeed();
		if (curSpeed != null && curSpeed.length > 0) {
			holder.downSpeedTxt.setText(curSpeed[0] + curSpeed[1]);
		}
		
		RemoteFilesDetailsFields.DownloadStatus downloadState = task.getTaskStatus();
		// DOWNLOADING keeps the speed text just set; WAITING and PAUSE overwrite it with a status
		// message.
		switch (downloadState) {
		case DOWNLOADING:
			holder.mVideoDownloadStateTv.setImageResource(R.mipmap.download_fransfer_icon);
			holder.downSpeedTxt.setTextColor(Global.getInstance().getCurActivity().getResources().getColor(R.color.tips_txt_blue_color));
			break;
		case WAITING:
			holder.mVideoDownloadStateTv.setImageResource(R.mipmap.wait);
			holder.downSpeedTxt.setText(R.string.tranfer_waitting);
			holder.downSpeedTxt.setTextColor(Global.getInstance().getCurActivity().getResources().getColor(R.color.tips_txt_color));
			break;
		case PAUSE:
			holder.mVideoDownloadStateTv.setImageResource(R.mipmap.pause_icon);
			holder.downSpeedTxt.setText(R.string.tranfer_paused);
			holder.downSpeedTxt.setTextColor(Global.getInstance().getCurActivity().getResources().getColor(R.color.tips_txt_color));
			break;
		case UNKNOWN:
			holder.mVideoDownloadStateTv.setImageResource(R.mipmap.pause_icon);
			break;
		default:
			break;
		}
		
		// UNKNOWN replaces the speed text with the task's own status message in red.
		if(downloadState == RemoteFilesDetailsFields.DownloadStatus.UNKNOWN){
			holder.downSpeedTxt.setText(task.getDownloadStatusMsg());
			holder.downSpeedTxt.setTextColor(Color.parseColor("#fe3824"));
		}
		
		holder.mVideoSizeAndDate.setText(task.getFileSize());
		
	}

	/**
	 * For a finished task the size view shows the total and the second line shows how long ago it
	 * completed.
	 */
	private void normalCompleteState(ViewHolder holder, RemoteFilesDetails task) {
		holder.downSpeedTxt.setVisibility(View.GONE);
		holder.transmition.setVisibility(View.GONE);
		holder.mVideoDeleting.setVisibility(View.GONE);
		holder.downloadCompleteSize.setVisibility(View.VISIBLE);
		// Expects the size as "done/total"; for example "12MB/300MB" shows "300MB".
		String[] fileSize = task.getFileSize().split("/");
		String tatolSize = fileSize[1];
		holder.downloadCompleteSize.setText(tatolSize);
		// 时间
		Long fileDate = task.getCompleteTime();
		Long nowDate = Calendar.getInstance().getTimeInMillis();
		String howLongTimeAgo = howDayToGo(fileDate, nowDate);
		holder.mVideoSizeAndDate.setText(howLongTimeAgo);
		holder.mVideoDownloadStateTv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Puts a source icon beside the name: always for XCLOUD tasks, and for other tasks only when
	 * their state equals 3.
	 */
	private void showTypeTag(ViewHolder holder, RemoteFilesDetails task) {
		Drawable xcloudIcon = Global.getInstance().getCurActivity().getResources().getDrawable(R.mipmap.xcloud_download);
		Drawable xunleiIcon = Global.getInstance().getCurActivity().getResources().getDrawable(R.mipmap.xunlei_download);
		// Compound drawables need bounds set before setCompoundDrawables, otherwise they are not
		// drawn.
		xcloudIcon.setBounds(0, 0, xcloudIcon.getMinimumWidth(), xcloudIcon.getMinimumHeight());
		xunleiIcon.setBounds(0, 0, xunleiIcon.getMinimumWidth(), xunleiIcon.getMinimumHeight());
		RemoteFilesDetailsFields.TaskType taskType = task.getTaskType();
		if (taskType.equals(RemoteFilesDetailsFields.TaskType.XCLOUD)) {	// xcloud下载
			holder.transmition.setText("");
			holder.transmition.setCompoundDrawables(xcloudIcon, null, null, null);
			holder.transmition.setVisibility(View.VISIBLE);
		} else {							// 迅雷下载  
			int xunleiState = task.getXunleiState();
			if(xunleiState == 3){
				holder.transmition.setText("");
				holder.transmition.setCompoundDrawables(xunleiIcon, null, null, null);
				holder.transmition.setVisibility(View.VISIBLE);
			}else{
				holder.transmition.setVisibility(View.GONE);
			}
		}
	}
	
	// layout内容更行
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 开启一个新建任务是非deleting状态，mPreItemLayout为预备删除的layout条目
		final ViewHolder holder;
		
		// Reuses the recycled row and its cached holder when available; every view's visibility is
		// set again below because a reused row keeps the previous task's settings.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_record_name, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The position must be inside the current list; getCount bounds what the ListView asks
		// for.
		RemoteFilesDetails task = filesDetailList.get(position);
		/** 界面上要显示出 视频名称 + 视频状态 + 视频类型标示 + 视频大小 **/
		// 1.加载是否是删除状态
		if (isDeleteState) {
			// 设置为删除状态
			deleteState(holder);
			// In delete mode a finished row still shows the relative completion time.
			if(state != 0){
				// 时间
				Long fileDate = task.getCompleteTime();
				Long nowDate = Calendar.getInstance().getTimeInMillis();
				String howLongTimeAgo = howDayToGo(fileDate, nowDate);
				holder.mVideoSizeAndDate.setText(howLongTimeAgo);
				holder.mVideoDownloadStateTv.setVisibility(View.INVISIBLE);
			}
		} else {
			// 设置为正常状态
			holder.mchoosebox.setVisibility(View.GONE);
			if(state == LOADING_STATE){
				 normalDownloadingState(holder, task);		// 正常状态的下载中状态
			}else{
				normalCompleteState(holder, task);	// 已经完成下载状态
			}

		}
		// 2.加载名字
		holder.mVideoNameTv.setText(task.getFileName());
		// 3.显示类型
		if(state == LOADING_STATE)
		{
			// Source icons appear only in the downloading list.
			showTypeTag(holder, task);
		}
		else
		{
			holder.transmition.setVisibility(View.GONE);
		}
		
		// A task being deleted always shows the deleting label, whichever mode set it before.
		if(task.isDeleting()){
			holder.mVideoDeleting.setVisibility(View.VISIBLE);
		}else{
			holder.mVideoDeleting.setVisibility(View.GONE);
		}
		
		// 此处设置多选框监听是报名该任务是否被多选了
		holder.mchoosebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// The position is captured when the row is bound, so a changed list can make it
				// stale.
				if(position < filesDetailList.size()){//某些条件下，会删除任务，此事若用户点击了checkbox，那么有可能越界发生异常
					if (arg1) { // 被勾选,将position传入容器
						// Checking before adding keeps the selection free of duplicates when the
						// same box is set again.
						if (!backfilesList.contains(filesDetailList.get(position))) 
						{
							backfilesList.add(filesDetailList.get(position));
						}

					} else { // 取消勾选
						if (backfilesList.contains(filesDetailList
								.get(position))) {
							backfilesList.remove(filesDetailList.get(position));
						}
					}
					
					// Records the flag so the box can be restored when this row is rebound or
					// recycled.
					checkBoxStateMap.put(position, arg1);
				}
				
				mChooseDelectFileChangeListener.FileCountChange(getCheckedItemCount());
			}
		});
		
		// The listener above is installed before restoring the box, so the setChecked here reports
		// to the current position, not to a stale one left by recycling; it only re-records the
		// same state.
		int dataStateSize = checkBoxStateMap.size();
		if(position < dataStateSize)
		{
			// Only visible checkboxes are restored, which in practice means delete mode.
			boolean boxVisibility = holder.mchoosebox.getVisibility() == View.VISIBLE;
			if(boxVisibility){
				boolean checkedState = checkBoxStateMap.get(position).booleanValue();
				holder.mchoosebox.setChecked(checkedState);
			}
		}
		
		final ViewHolder finalViewHolder = holder;

		// Normal mode installs swipe, tap and long-press handling; delete mode instead turns any
		// touch release into a checkbox toggle.
		if (!isDeleteState) {
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// Each touch down starts a fresh 600 ms timer; a move or release before it
						// fires cancels it, so only a still press counts as long.
						longClickTimer = new Timer();
						longClickTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								isLongClick = true;
								if (longClickListener != null) {
									longClickListener.longClickListener();
								}
							}
						}, 600);

						// Resets the swipe distance and closes any row that was left open, so a
						// new gesture always starts from a closed row.
						count = 0;
						if (interceptEventListener != null) {
							interceptEventListener.intercept();
						}
						
						action_state = false;
						startX = event.getX();
						startY = event.getY();
						if (mPreItemLayout != null) {
							mPreItemLayout.setTranslationX(0);
							mPreItemLayout = null;
						}

						finalViewHolder.itemLayout.setTranslationX(0);

					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

						// Moves are ignored once the long press has fired; the flag is then
						// cleared, so later moves in the same gesture count as swipes again.
						if (!isLongClick) {
							longClickTimer.cancel();
							action_state = true;
							moveX = event.getX();
							// With a delete button already open, the measured leftward distance is
							// reduced by the button width, 86 dp.
							if (deleteState_button) {
								moveX = moveX
										+ ScreenUtils.dp2px(context, 86);
							}
							// The row follows the finger only between 10 and 86 dp of leftward
							// travel; for example 50 dp translates it by -50 dp, and 90 dp leaves
							// it where it was.
							if (startX - moveX > ScreenUtils.dp2px(context, 10)
									&& startX - moveX < ScreenUtils.dp2px(
											context, 86)) {
								if (count < startX - moveX) {
									count = startX - moveX;
								}

								finalViewHolder.itemLayout.setTranslationX(-count);
							}

						}
						isLongClick = false;

					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						// On release or cancel the row either snaps open, counts as a tap, or
						// snaps closed.
						endY = event.getY();
						if (!isLongClick) {
							longClickTimer.cancel();
							endX = event.getX();

							if (finalViewHolder.itemLayout != null) {
								// More than 40 dp of leftward travel after a move snaps the row
								// open to -86 dp and records it as the open row; for example 50 dp
								// opens it and 30 dp does not.
								if ((startX - moveX) > ScreenUtils.dp2px(context, 40) && action_state) {

									finalViewHolder.itemLayout
											.setTranslationX(-ScreenUtils.dp2px(context, 86));
									deleteState_button = true;
									mPreItemLayout = finalViewHolder.itemLayout;
									

								} else if (((startX - moveX < ScreenUtils.dp2px(
										context, 3) && !deleteState_button)) || moveX == 0) {
									
									// 纵向移动过大时不当作点击，并且不消费该事件
									if(Math.abs(startY - endY) > 30){
										return false;
									}
									// Under 3 dp of travel with no button open, or no move at all,
									// counts as a tap unless the finger moved more than 30 pixels
									// vertically.
									if(mChangelistener != null){
										mChangelistener.changeState(position);
									}
									
									finalViewHolder.itemLayout.setTranslationX(0);
									mPreItemLayout = null;
									deleteState_button = false;

								} else {
									// Any other release closes the row and clears moveX, so the
									// next gesture's tap test is not skewed by this one.
									moveX = 0;
									finalViewHolder.itemLayout.setTranslationX(0);
									deleteState_button = false;
									mPreItemLayout = null;
								}
							}
						
						}
						isLongClick = false;
					}
					// Consuming every event keeps the following move and release events coming to
					// this listener.
					return true;
				}

			});

			// The delete button records an analytics count through UMengManager when an activity
			// is current, then passes the bound position to the listener.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Activity activity = Global.getInstance().getCurActivity();
					if(activity != null){
						UMengManager.setUMengSatisticsCount(activity, 64, 36);
					}
					deleteTaskListener.delectTask(position);
				}
			});

		} else {
			
			// Entering delete mode slides any open row back so its checkbox area is fully visible.
			if(mPreItemLayout != null){
				mPreItemLayout.setTranslationX(0);
			}
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// A release anywhere on the row flips the checkbox, which runs the selection
					// listener bound above.
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						boolean checkBoxSeleceted = finalViewHolder.mchoosebox.isChecked();
						finalViewHolder.mchoosebox.setChecked(!checkBoxSeleceted);
					}

					return true;
				}
			});

		}
		return convertView;
	}
	
	// ----------------------------------------------------------------------------
	// ----------------------------------------------------------------------------

	@Override
	public void updateUI() {
		
	}

	@Override
	public void addDataAndUpdateUI(List<? extends Domain> dataListTemp) {
		
	}

	/**
	 * synchronized only guards taking the copy; the swap itself runs later on the UI thread.
	 */
	@Override
	public synchronized void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		// Copies the caller's list at call time, so changes the caller makes afterwards do not
		// reach the adapter; every element must be a RemoteFilesDetails.
		final List<RemoteFilesDetails> newData = new ArrayList<RemoteFilesDetails>((Collection<? extends RemoteFilesDetails>) dataListTemp);
		
		// The list is replaced and the adapter is notified on the UI thread, so this method can be
		// called from a background thread.
		ThreadUtils.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				// New data invalidates any open delete button and the previous selection, so both are
				// reset when the list is replaced.
				if(mPreItemLayout != null){
					mPreItemLayout.setTranslationX(0);
					mPreItemLayout = null;
				}
				backfilesList.clear();
				filesDetailList.clear();
				filesDetailList.addAll(newData);
				initStateMap();
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public void setDataAndUpdateUI(List<? extends Domain> dataListTemp, CallBack callback) {

	}

	@Override
	public void clearDataAndUpdateUI() {
		
	}

    // 根据完成时间与当前时间，算出距今多久
    private String howDayToGo(Long lastDay, Long nowDay) {
    	// Picks the largest whole unit that fits, using 30-day months and 360-day years, and
    	// appends that unit's text resource.
    	String timeShow = "";
    	if(lastDay != null && nowDay != null){
    		// A completion time of 0 means it was never recorded.
    		if(lastDay == 0){
    			timeShow = context.getString(R.string.unknown_time);
    		}else{
				// For example a 90-minute gap is 5,400,000 ms, which falls in the hour band and
				// shows "1" followed by the hour text.
				Long take = nowDay - lastDay; // 获取毫秒差值
				// Each band divides the gap down to its unit and drops the fraction, so 700 days
				// shows 1 year.
				if (take >= (3600l * 24l * 30l * 12l * 1000l * 1l)) { // 相隔一年
					take = (take / 1000l / 60l / 60l / 24l / 30l / 12l);
					timeShow = take + context.getString(R.string.how_year);
				} else if (take < (3600l * 24l * 30l * 12l * 1000l* 1l)
						&& take >= (3600l * 24l * 30l * 1000l * 1l)) { // 小于1年，大于一月
					take = (take / 1000l / 60l / 60l / 24l / 30l);
					timeShow = take + context.getString(R.string.how_month);
				} else if (take < (3600l * 24l * 30l * 1000l * 1l)
						&& take >= (3600l * 24l * 7l * 1000l * 1l)) {
					take = (take / 1000l / 60l / 60l / 24l / 7l);
					timeShow = take + context.getString(R.string.how_week);
				} else if (take < (3600l * 24l * 7l * 1000l * 1l)
						&& take >= (3600l * 24l * 1000l * 1l)) {
					take = (take / 1000l / 60l / 60l / 24l);
					timeShow = take + context.getString(R.string.how_day);
				} else if (take < (3600l * 24l * 1000l * 1l)
						&& take >= (3600l * 1000l * 1l)) {
					take = (take / 60l / 60l / 1000l);
					timeShow = take + context.getString(R.string.how_hour);
				} else if (take < (3600l * 1000l * 1l) 
						&& take >= (60l * 1000l * 1l)) {
					take = (take / 1000l / 60l);
					timeShow = take + context.getString(R.string.how_min);
				} else if (take < (60l * 1000l * 1l) 
						&& take >= (1000l * 1l)) {
					take = (take / 1000l);
					timeShow = take + context.getString(R.string.how_sed);
				}else{
					// Gaps under one second, and negative gaps from a completion time after the
					// current time, show the unknown-time text.
					timeShow = context.getString(R.string.unknown_time);
				}
    		}
    	}else{
			timeShow = context.getString(R.string.unknown_time);
		}
		return timeShow;
	}
    
}
