/*
 * Searches for subtitles for one video and lets the user download one of the results. initView
 * reads the intent extras, strips the video extension and calls loaderCompanyServerSubtitle. That
 * method queries a server endpoint on a worker thread. A hit becomes one recommended entry; a miss
 * or an exception falls back to loaderInternetSubtitle, which runs one of two GetSubTitle lookups
 * depending on GetSubTitle's shared type flag. Results are appended to source and pushed to the
 * list adapter on the UI thread. Tapping a row's download icon starts the download and shows a
 * dialog; five seconds later the activity finishes with RESULT_OK.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.http.GetSubTitle;
import com.priviren.xcloud.app.interfaces.CallBackListString;
import com.priviren.xcloud.app.interfaces.SubtitleDetailInfo;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.xcloud.MovieInfo;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VideoDownloadSubTitlesActivity extends BaseActivity implements OnLayoutChangeListener, OnClickListener {
	
    private XProgressDialog mDialog;
	private String videoName = "";
	private String videoOldName = "";
    private String path = ""; //视频所在服务器路径
    private String videoProcessedName = "";//视频处理匹配过的名称
    private Timer timer;
    
	private ListView videosList;
    private List<MovieInfo> source = new ArrayList<MovieInfo>();     
	private DetailsSubTitleListAdapter mVideoAdapter;
    /**
     * Base query address, switched between a test and a production host by
     * ConnectionConstant.isTest; the URL-encoded video name is appended directly to it.
     */
    private String URL_HEAD = ConnectionConstant.isTest? "http://api.media-host.example/video/data/subtitle/filename/":"https://api.media-host.example/video/data/subtitle/filename/";
	private ImageButton subtitleTextCancelBtn;
	private View nothingSubtitleMsg;
    /**
     * Guards dealResult(int, List) so only the first lookup callback after a search is used;
     * searchSubtitle resets it to false.
     */
    private boolean isDealResult;
    
    private EditText m_SearchText = null;
	private LinearLayout m_ParentLayout = null;
	private LinearLayout m_LinerLayout = null;
	
	private int keyboardState;
	private View rootView;
	
	/**
	 * Values stored in keyboardState by onLayoutChange; the field starts at 0, which counts as
	 * neither shown nor hidden.
	 */
	private final int KEYBOaRD_SHOW = 1;
	private final int KEYBOaRD_HIDE = 2;
	
	/**
	 * False until the user runs a manual search; it decides whether the search box and the
	 * fallback lookup use the typed videoName or the intent's processed name.
	 */
	private boolean bUserInput = false;
	private List<MovieInfo> zimukuResult;
	private List<MovieInfo> subhdResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_download_subtitle);
		initView();
		// 将Toolbar的左键设置自己定义事件
        setToolbarIconEvent(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a large layout shrink has been seen, keyboardState is 0, so the back icon
				// finishes at once. While the keyboard is up, the first press only hides it.
				if(keyboardState == KEYBOaRD_SHOW)
				{
					colseKey(m_SearchText); 
				}
				else
				{
					finish();
				}
			}
		});
		
	}
	
	/**初始化界面
	 */
	public void initView(){
		mDialog = new XProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage(getResources().getString(R.string.video_search_subTiles));
		mDialog.setWindowSize((int)ScreenUtils.dp2px(global.getCurActivity(), 100), (int)ScreenUtils.dp2px(global.getCurActivity(), 100));
		
		if (getIntent().hasExtra("VideoName")) {
			videoName = getIntent().getStringExtra("VideoName");
			// Strips the listed extensions. The match is case-sensitive except for the MP4
			// alternative. For example, "Show.mkv" becomes "Show", while "Show.MKV" is left
			// unchanged. The stripped name is also kept in videoOldName for the missing-subtitle
			// report.
			videoName = videoName.replaceAll("\\.(rmvb|mp4|wmv|mkv|bdmv|avi|rm|mov|MP4|ts|iso)", "").trim();
			videoOldName = videoName;
		}
		if (getIntent().hasExtra("Path")) {
			this.path = getIntent().getStringExtra("Path");
		}
		if (getIntent().hasExtra("processedName")) {
			this.videoProcessedName = getIntent().getStringExtra("processedName");
		}		
		
		setToolbarTitle(R.string.video_download_subTiles);
		nothingSubtitleMsg = findViewById(R.id.nothingSubtitleMsg);
		subtitleTextCancelBtn = (ImageButton) findViewById(R.id.subtitleTextCancelBtn);
		subtitleTextCancelBtn.setVisibility(View.INVISIBLE);
		videosList = (ListView) findViewById(R.id.videoslist);
        source.clear();
        rootView = findViewById(R.id.rootView);
        
        m_LinerLayout = (LinearLayout)findViewById(R.id.SearchBar);
		m_ParentLayout = (LinearLayout)findViewById(R.id.layout1);	
		m_SearchText = (EditText)findViewById(R.id.SearchText);	
		findViewById(R.id.SearchBtn).setOnClickListener(this);
		findViewById(R.id.btnUploadSubtitle).setOnClickListener(this);
		m_SearchText.addTextChangedListener(new EditChangedListener()); 		
		
        mVideoAdapter = new DetailsSubTitleListAdapter(source, this);
		videosList.setAdapter(mVideoAdapter);
		rootView.addOnLayoutChangeListener(this);
		// Starts the first lookup with bUserInput false, so the processed name from the intent
		// fills the search box and drives the fallback.
		loaderCompanyServerSubtitle();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Treats a change of more than 300 px in the root view's bottom as the soft keyboard
		// opening or closing. For example, bottom going from 1920 to 1100 (a drop of 820) marks it
		// shown. Zero values from the first layout pass are ignored.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > 300)) {
			keyboardState = KEYBOaRD_SHOW;
		}else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > 300)) {
			keyboardState = KEYBOaRD_HIDE;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.SearchBtn:
			searchSubtitle();
			break;
		case R.id.btnUploadSubtitle:
			try {
				// Exceptions from building or sending the report are only printed, so the click
				// never crashes the screen.
				uploadWithoutSubtitleMsgToServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:break;
		}
	}
	//根据输入关键字进行搜索
	private void searchSubtitle(){
		source.clear();
		mDialog.setMessage(getResources().getString(R.string.video_search_subTiles));
		mDialog.show();
		
		// Later lookups now use the typed text, both in the search box and in the fallback query.
		bUserInput = true;
		videoName = m_SearchText.getText().toString();
    	isDealResult = false;
    	// Resets the shared GetSubTitle flag to false, so the fallback takes the
    	// GetMovieInfo_Zimuku branch.
    	GetSubTitle.setbGetSubtitleType(false);
		loaderCompanyServerSubtitle();
	}
	//上报服务器
	private void uploadWithoutSubtitleMsgToServer() throws Exception{
		if(NetWorkUtil.getNetStatus(getApplicationContext()) == CommonCode.NetworkType.NONE){
			XToast.showToast(getString(R.string.global_not_network), 1000);
		}else{

			// If no dialog is showing, mDialog is replaced with a new one sized to 33% of screen
			// width and 18% of height. Later code that uses mDialog then works with this instance.
			if(!mDialog.isShowing()){
				mDialog = new XProgressDialog(this);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setMessage(R.string.download_subtitle_reporting);
				mDialog.setWindowSize((int)(ScreenUtils.getScreenWidth(this)*0.33F), (int)(ScreenUtils.getScreenHeigth(this)*0.18F));
				mDialog.show();
			}
			StringBuffer stringBuffer = new StringBuffer("http://online-api.service-a.example/router/reported/subtitleReport");
			stringBuffer.append("?video_name=");
			// Reports the stripped intent name, not the search box text. URLEncoder.encode
			// form-encodes it, so "My Movie" is sent as "My+Movie".
			stringBuffer.append(URLEncoder.encode(videoOldName));
			HttpClientManager.getAsync(stringBuffer.toString(),new com.squareup.okhttp.Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
										
					if(VideoDownloadSubTitlesActivity.this != null && mDialog != null){
						VideoDownloadSubTitlesActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
							}
						});
						XToast.showToast(getString(com.priviren.xcloud.app.R.string.router_connect_not_network),1000);
					}
				}

				@Override
				public void onResponse(Response response) {
					
					try{
						if(VideoDownloadSubTitlesActivity.this != null){
							VideoDownloadSubTitlesActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mDialog.dismiss();
								}
							});
							
						    String result = response.body().string();
							JSONObject jsonResult = new JSONObject(result);
							// Only errorcode "0" shows the success toast; any other code shows
							// nothing, and a parse failure falls into the catch and shows the
							// network-error toast.
							if (jsonResult.has("errorcode") && jsonResult.getString("errorcode").equals("0")) {
								XToast.showToast(R.string.download_subtitle_report_success, 1000);
							}
						}
					}
					catch(Exception e){
						XToast.showToast(getString(com.priviren.xcloud.app.R.string.router_connect_not_network),1000);
					}
				}
			});
		}
	}
	
	/**获取服务器字幕信息*/
    public void loaderCompanyServerSubtitle() {
    	// The dialog is dismissed by the UI runnable posted from dealResult().
    	mDialog.show();
    	String fileName = "";
    	if(bUserInput){
    		fileName = videoName;
    	}else{
    		fileName = videoProcessedName;
    	}
    	
    	m_SearchText.setText(fileName);
    	// Places the cursor after the last character of the name just filled in.
    	m_SearchText.setSelection(fileName.length());
    	
    	final String tmpFileName = fileName;
		// The server query encodes videoName, while the fallback searches tmpFileName; before any
		// manual search these are the stripped name and the processed name respectively.
		final String tmp = URLEncoder.encode(videoName);
		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {

				try {
					HttpClientManager.Param param = new HttpClientManager.Param("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
					String result = HttpClientManager.getSync(URL_HEAD + tmp,param);
					JSONObject jsonObject = new JSONObject(result);
					
					// The errorcode string is URL-decoded before it is compared with "0"; a
					// missing key throws and lands in the fallback catch below.
					if (URLDecoder.decode(jsonObject.getString("errorcode")).equals("0")) {
						String url = jsonObject.getJSONObject("data").getString("caption");
						MovieInfo info = new MovieInfo();
						// The score column of this entry holds a localized recommendation label.
						// The VIDEORUNGO type makes the adapter pass it straight to
						// UBusAPI.downloadSubtitles.
						info.setScore(getString(R.string.download_subtitle_recommend));
						info.setTitle(videoName);
						info.setUrl(url);
						info.setFilePath(path);
						info.setType(MovieInfo.DownloadType.VIDEORUNGO);
						info.setReferer("");
						source.add(info);
						dealResult();
					} else {
						loaderInternetSubtitle(tmpFileName);
					}
				} catch (Exception e) {
					loaderInternetSubtitle(tmpFileName);
				}
			}
		});
		
	}
	
	/**获取互联网字幕信息*/
    public void loaderInternetSubtitle(final String searchFileName) {
    	// True selects GetMovieInfo_Subhd and reports as type 2; false selects GetMovieInfo_Zimuku
    	// and reports as type 1. Exceptions from either call are swallowed.
    	boolean isSubHDType = GetSubTitle.isbGetSubtitleType();
    	if(isSubHDType){
        	ThreadManager.getInstance().excuteTask(new Runnable() {
    			public void run() {
    				try {
    					GetSubTitle.GetMovieInfo_Subhd(searchFileName, path, new CallBackListString() {
    						@Override
    						public void setResult(List<MovieInfo> lst) {
    							dealResult(2, lst);
    						}
    					});
    				} catch (Exception e) {

    				}
    			}
    		});
    	}else{
        	ThreadManager.getInstance().excuteTask(new Runnable() {
    			public void run() {
    				try {
    					GetSubTitle.GetMovieInfo_Zimuku(searchFileName, path, new CallBackListString() {
    						@Override
    						public void setResult(List<MovieInfo> lst) {
    							dealResult(1, lst);
    						}
    					});
    				} catch (Exception e) {

    				}
    			}
    		});
    	}
	}
    /**获取字幕的网络结果*/
    private synchronized void dealResult(int subtitleType, List<MovieInfo> lst){
    	// Synchronized, so two callbacks arriving on different threads cannot both pass the check;
    	// every later callback is dropped until searchSubtitle clears isDealResult.
    	if(!isDealResult){
    		isDealResult = true;
    		if(subtitleType == 1){ //1:zimuku,2:subhd    		
    			this.zimukuResult = lst;
    		}else{
    			this.subhdResult = lst;
    		}
    		dealResult();
    	}
    }
    
	private void dealResult() {
    	// Chooses the stored list by reading the current GetSubTitle flag again, not by the
    	// subtitleType argument. Lists stored by earlier searches stay in the fields.
    	boolean isSubHDType = GetSubTitle.isbGetSubtitleType();
    	
		if (isSubHDType) {
			if (subhdResult != null && subhdResult.size() > 0) {
				source.addAll(subhdResult);						
			}	    		  
		}else{
			if (zimukuResult != null && zimukuResult.size() > 0) {
				source.addAll(zimukuResult);						
			}	    		  
		}
		
    	// With no entries, the list is hidden, the empty-result message is shown and an analytics
    	// event is recorded; either way, the progress dialog is closed.
    	if (source.size() > 0) {
    		runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			videosList.setVisibility(View.VISIBLE);
		    		nothingSubtitleMsg.setVisibility(View.GONE);		    		
		    		// The adapter copies source into its own list, so later changes to source
		    		// appear only after another call to setDataAndUpdateUI.
		    		mVideoAdapter.setDataAndUpdateUI(source);
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
	    		}
	    	});    		  
    	}else {
    		runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			videosList.setVisibility(View.GONE);
		    		nothingSubtitleMsg.setVisibility(View.VISIBLE);
		    		
		    		//友盟统计搜索不到字幕的频率
					UMengManager.setUMengSatisticsOtherEvent(getApplicationContext(), 80, 88);

					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
	    		}
	    	});    		  
    	}	    	
	}    

    /**
     * Keeps the search bar 33 dp tall for one line of text and 55 dp for two or more; a line count
     * of 0 leaves the height unchanged. It also shows the clear button only while there is text.
     * The same work runs before the change (old text) and after it (new text).
     */
    class EditChangedListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			int line = m_SearchText.getLineCount();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_LinerLayout.getLayoutParams();
			
			if (line == 1) {
				lp.height = (int) ScreenUtils.dp2px(getApplicationContext(), 33);
				m_ParentLayout.updateViewLayout(m_LinerLayout, lp);
			} else if (line >= 2) {
				lp.height = (int) ScreenUtils.dp2px(getApplicationContext(), 55);
				m_ParentLayout.updateViewLayout(m_LinerLayout, lp);
			}
			
			if (s.length() > 0) {
				subtitleTextCancelBtn.setVisibility(View.VISIBLE);
				subtitleTextCancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the text fires this watcher again, which hides the button.
						m_SearchText.setText("");
					}
				});
			} else {
				subtitleTextCancelBtn.setVisibility(View.INVISIBLE);
			}
		}

		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		public void afterTextChanged(Editable s) {
			int line = m_SearchText.getLineCount();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_LinerLayout.getLayoutParams();
			
			if (line == 1) {
				lp.height = (int) ScreenUtils.dp2px(getApplicationContext(), 33);
				m_ParentLayout.updateViewLayout(m_LinerLayout, lp);
			} else if (line >= 2) {
				lp.height = (int) ScreenUtils.dp2px(getApplicationContext(), 55);
				m_ParentLayout.updateViewLayout(m_LinerLayout, lp);
			}
			
			if (s.length() > 0) {
				subtitleTextCancelBtn.setVisibility(View.VISIBLE);
				subtitleTextCancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						m_SearchText.setText("");
					}
				});
			} else {
				subtitleTextCancelBtn.setVisibility(View.INVISIBLE);
			}
		}
	}
    
    /**设置字幕的ListAdapter*/
    class DetailsSubTitleListAdapter extends BaseAdapter {
        /**
         * The adapter's own list. The constructor copies the given list into it and leaves it
         * empty if that list is null.
         */
        List<MovieInfo> source = new ArrayList<MovieInfo>();
        private Context context;
        private LayoutInflater layoutInflater;
        private XProgressDialog adapterDialog;
		
        public DetailsSubTitleListAdapter(List<MovieInfo> source, Context context) {
            adapterDialog = new XProgressDialog(context);
            adapterDialog.setCancelable(false);
            adapterDialog.setCanceledOnTouchOutside(false);
			if(source != null){
				this.source.addAll(source);
			}		
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}
	    
		public int getCount() {
			return source.size();
		}

		public Object getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return position < source.size() ? source.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder mHolder = null;
			// View-holder pattern: a recycled row reuses the holder stored in its tag instead of
			// looking up its views again.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_subtitle, parent, false);
				mHolder = new ViewHolder(view);
				view.setTag(mHolder);
			} else
				mHolder = (ViewHolder) view.getTag();

			final MovieInfo movieInfo = source.get(position);
			mHolder.subTileName.setText(movieInfo.getTitle());
			mHolder.subTitleScore.setText(movieInfo.getScore());
			// The listener is replaced on every bind so it captures this row's movieInfo rather
			// than a recycled row's.
			mHolder.subTitleDownloadIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ThreadManager.getInstance().excuteTask(new Runnable() {
	                    @Override
	                    public void run() {
	                		// showDialog arms a five-second timer that finishes the activity;
	                		// closeDialog cancels it on the offline path.
	                		showDialog();
	    					// Sets the 3000 ms timeout before the isInternet check runs.
	    					NetWorkUtil.setTimeOut(3000);
	    					if(NetWorkUtil.getNetStatus(VideoDownloadSubTitlesActivity.this) == CommonCode.NetworkType.NONE || NetWorkUtil.isInternet() == false){
	    						closeDialog();
	    						XToast.showToast(R.string.video_download_subtitle_fail, 3000);
	    						return; 
	    					}
	                		// Dispatches by entry type. VIDEORUNGO downloads directly. INTERNET
	                		// first fetches download details and downloads the returned info only
	                		// if it is non-null. SUBHD fetches details and then passes the row's
	                		// own entry to the download call.
	                		if(movieInfo.getType().equals(MovieInfo.DownloadType.VIDEORUNGO)){
	                			UBusAPI.downloadSubtitles(movieInfo);
	                		}else if(movieInfo.getType().equals(MovieInfo.DownloadType.INTERNET)){
	                			GetSubTitle.getSubtitleDownloadDetail(movieInfo, new SubtitleDetailInfo() {
									@Override
									public void setResult(MovieInfo movieInfoTmp) {
										if (movieInfoTmp != null) {
											UBusAPI.downloadSubtitles(movieInfoTmp);
										}
									}
								});
	                		}else if(movieInfo.getType().equals(MovieInfo.DownloadType.SUBHD)){
	                			GetSubTitle.getSubtitleDownloadDetail(movieInfo, new SubtitleDetailInfo() {
									@Override
									public void setResult(MovieInfo movieInfoTmp) {
										UBusAPI.downloadSubtitles(movieInfo);
									}
								});
	                		}
	                    }
	                });
				}
			});
			
			return view;
		}
		
		/**
		 * Posts to the UI thread; a null list is ignored and leaves the current rows unchanged.
		 */
		public void setDataAndUpdateUI(final List<MovieInfo> dataListTemp) {
	        ThreadUtils.runOnUIThread(new Runnable() {
	            @Override
	            public void run() {
	                if (null != dataListTemp) {
	                	source.clear();
						source.addAll(dataListTemp);
	                    notifyDataSetChanged();
	                }
	            }
	        });
	    }
		
		private class ViewHolder {
	        TextView subTileName;
	        TextView subTitleScore;
	        TextView subTitleDownloadPercent;
	        ImageView subTitleDownloadIcon;
	        
	        public ViewHolder(View view) {
	        	subTileName = (TextView) view.findViewById(R.id.subTileName);
	        	subTitleScore = (TextView) view.findViewById(R.id.subTitleScore);
	        	// Starts each new row with an empty score until getView fills it.
	        	subTitleScore.setText("");
	        	subTitleDownloadPercent = (TextView) view.findViewById(R.id.subTitleDownloadPercent);
	        	subTitleDownloadIcon = (ImageView) view.findViewById(R.id.subTitleDownloadIcon);
	        }
	    }
		
		private void showDialog() {
			VideoDownloadSubTitlesActivity.this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	adapterDialog.setMessage(R.string.video_downloading_subTiles);
					adapterDialog.setWindowSize((int)(ScreenUtils.getScreenWidth(VideoDownloadSubTitlesActivity.this.global.getCurActivity())*0.33F), (int)(ScreenUtils.getScreenHeigth(VideoDownloadSubTitlesActivity.this.global.getCurActivity())*0.18F));
					adapterDialog.show();
	            }
	        });
			// Each call replaces the activity's timer field. After 5000 ms, the activity finishes
			// with RESULT_OK if the dialog is still showing, whatever became of the download.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
			    	VideoDownloadSubTitlesActivity.this.runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	if (adapterDialog != null && adapterDialog.isShowing()) {
			    				adapterDialog.dismiss();
								Intent resultIntent = new Intent();
				                VideoDownloadSubTitlesActivity.this.setResult(RESULT_OK, resultIntent);
				                VideoDownloadSubTitlesActivity.this.finish();
			    			}
			            }
			        });
				}
			}, 5000);
		}

		private void closeDialog() {
			// Cancelling first stops the pending task, so this path does not end the activity.
			timer.cancel();
			VideoDownloadSubTitlesActivity.this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	if (adapterDialog != null && adapterDialog.isShowing()) {
	    				adapterDialog.dismiss();
	    			}
	            }
	        });
		}
	}
    
  	//用来关闭软键盘 
    private void colseKey(EditText ev) 
    {
    	// Hides the soft keyboard attached to the given field's window; the toolbar back icon
    	// calls it when keyboardState is KEYBOaRD_SHOW.
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(ev.getWindowToken(),0); 
	}

}
