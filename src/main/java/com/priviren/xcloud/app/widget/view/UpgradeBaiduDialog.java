/*
 * A dialog whose Builder inflates one of four layouts: a general upgrade prompt, an app update, or
 * one of two system-update layouts. It sizes the window to a fraction of the screen width. It
 * wires a close view and an upgrade view to Builder listeners, which receive the dialog with
 * BUTTON_NEGATIVE or BUTTON_POSITIVE. The Builder's back flag is copied onto each dialog at
 * creation, and onBackPressed consults it. Touches outside a built dialog never cancel it, and
 * show displays it only for an Activity context that is not finishing.
 */
package com.priviren.xcloud.app.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priviren.xcloud.app.R;

public class UpgradeBaiduDialog extends Dialog {

	private Context context;

	@Override
	public void show() {
		// With a context that is not an Activity, nothing is shown at all. With an Activity,
		// showing is skipped once it is finishing.
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			if(activity == null || activity.isFinishing()){
				return;
			}
			super.show();
		}
	}
	
	public UpgradeBaiduDialog(Context context, int theme) {
		super(context, theme);
    	this.context = context;
    }

    public UpgradeBaiduDialog(Context context) {
		super(context);
		this.context = context;
	}
    
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching the window also dismisses the dialog.
		dismiss();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Defaults to true, so Back closes a dialog created directly. Every Builder create method
	 * overwrites it with the Builder's value.
	 */
	private boolean mBCanBack = true; 

    public boolean ismBCanBack() {
		return mBCanBack;
	}

	public void setmBCanBack(boolean mBCanBack) {
		this.mBCanBack = mBCanBack;
	}


	@Override
    public void onBackPressed() {
        // When false, the Back key is swallowed and Dialog's default back handling is skipped.
        if(mBCanBack)
            super.onBackPressed();
    }
	
    /**
     * Each create method builds a new dialog from the same stored context, listeners and texts, so
     * one Builder can produce several dialogs sharing the same listeners.
     */
    public static class Builder {
        private Context context;
        /**
         * Left at the Java default of false, so dialogs built without calling setmBCanBack or
         * SetDialogCanBack ignore the Back key.
         */
        private boolean mBCanBack;  
        private DialogInterface.OnClickListener closeListener;
        private DialogInterface.OnClickListener upgradeListener;
        
        /**
         * Only create() reads routerOsUpdate and updateLog; the other create methods take their
         * texts as arguments.
         */
        private boolean routerOsUpdate = false;
        private String updateLog = "";
        private boolean isAutoDismiss = true;
        
        public Builder(Context context) {
            this.context = context;
            routerOsUpdate = false;
        }

        /**
         * Switches create() to the system-update title, content and button texts, and keeps
         * updateLog as the scrollable content.
         */
        public Builder(Context context, boolean routerOsUpdate, String updateLog) {
            this.context = context;
            this.routerOsUpdate = true;
            this.updateLog = updateLog;
        }

        /**
         * Same effect as setmBCanBack, but it returns void, so it cannot be chained like the
         * listener setters.
         */
        public void SetDialogCanBack(boolean aBCanBack) {
        	setmBCanBack(aBCanBack);
        }
        
        public boolean ismBCanBack() {
			return mBCanBack;
		}

		public void setmBCanBack(boolean mBCanBack) {
			this.mBCanBack = mBCanBack;
		}

        public boolean isAutoDismiss() {
            return isAutoDismiss;
        }

        public Builder setAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        @SuppressLint("InflateParams")
		public UpgradeBaiduDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpgradeBaiduDialog dialog = new UpgradeBaiduDialog(context, R.style.transprentDialogStyle);
            View layout = inflater.inflate(R.layout.dialog_upgrde_baidu, null);
            // A window feature has to be requested before any content is added, so this call stays
            // ahead of addContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            // With a 1080 px wide screen the window becomes 918 px wide. Any failure here is only
            // logged, and the default window size is kept.
            try {
                DisplayMetrics d = context.getResources().getDisplayMetrics();
                android.view.WindowManager.LayoutParams p = dialog.getWindow()
                        .getAttributes();
                p.x = 0;
                p.y = 0;
                p.width = (int) (d.widthPixels * 0.85);
                p.gravity = Gravity.CENTER_HORIZONTAL;
                dialog.getWindow().setAttributes(p);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((View)layout.findViewById(R.id.upgrdeBaiduClose)).setOnClickListener(new View.OnClickListener() {
                // closeListener is read from the Builder at click time, so a listener set after
                // create still applies. Nothing here dismisses the dialog; the listener has to do
                // it.
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            ((View)layout.findViewById(R.id.upgradeBaiduBtn)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(upgradeListener != null) {
                    	upgradeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            // With routerOsUpdate, the titles, button label and content switch to the
            // system-update strings, and the content scrolls for long logs.
            if(routerOsUpdate){
                ((TextView)layout.findViewById(R.id.txtTitle1)).setText(R.string.upgrade_os_title1);
                ((TextView)layout.findViewById(R.id.txtTitle2)).setText(R.string.upgrade_os_title2);
                ((TextView)layout.findViewById(R.id.txtContent)).setMovementMethod(ScrollingMovementMethod.getInstance());
                ((TextView)layout.findViewById(R.id.txtContent)).setText(updateLog);
                ((Button)layout.findViewById(R.id.upgradeBaiduBtn)).setText(R.string.upgrade_os_submit);
            }
            dialog.setContentView(layout);
            // The back flag is copied now, so changing it on the Builder later does not affect
            // dialogs already built.
            dialog.setmBCanBack(this.ismBCanBack());
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @SuppressLint({ "InflateParams", "SetTextI18n" })
        public UpgradeBaiduDialog createAppUpdate(String content, String version) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpgradeBaiduDialog dialog = new UpgradeBaiduDialog(context, R.style.transprentDialogStyle);
            View layout = inflater.inflate(R.layout.update_content_view_ask, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

            try {
                DisplayMetrics d = context.getResources().getDisplayMetrics();
                android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.x = 0;
                p.y = 0;
                // At 1080 px screen width this gives 756 px.
                p.width = (int) (d.widthPixels * 0.7);
                p.gravity = Gravity.CENTER_HORIZONTAL;
                dialog.getWindow().setAttributes(p);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((View)layout.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            ((View)layout.findViewById(R.id.upgradeBtn)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(upgradeListener != null) {
                    	upgradeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        	((TextView)layout.findViewById(R.id.tv_update_text)).setText(content);
        	((TextView)layout.findViewById(R.id.tv_update_text)).setMovementMethod(ScrollingMovementMethod.getInstance());
			((TextView)layout.findViewById(R.id.tv_version)).setText("v"+version);

            dialog.setContentView(layout);
            dialog.setmBCanBack(this.ismBCanBack());
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @SuppressLint({ "InflateParams", "SetTextI18n" })
		public UpgradeBaiduDialog createOSPreUpdate(String updateLogs, String version) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpgradeBaiduDialog dialog = new UpgradeBaiduDialog(context, R.style.transprentDialogStyle);
            View layout = inflater.inflate(R.layout.update_os_view, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

            try {
                DisplayMetrics d = context.getResources().getDisplayMetrics();
                android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.x = 0;
                p.y = 0;
                p.width = (int) (d.widthPixels * 0.7);
                p.gravity = Gravity.CENTER_HORIZONTAL;
                dialog.getWindow().setAttributes(p);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((View)layout.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            ((View)layout.findViewById(R.id.upgradeBtn)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(upgradeListener != null) {
                    	upgradeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        	((TextView)layout.findViewById(R.id.tv_update_text)).setMovementMethod(ScrollingMovementMethod.getInstance());
        	((TextView)layout.findViewById(R.id.tv_update_text)).setText(updateLogs);
        	((TextView)layout.findViewById(R.id.tv_version)).setText("v"+version);

            dialog.setContentView(layout);
            dialog.setmBCanBack(this.ismBCanBack());
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @SuppressLint({ "InflateParams", "SetTextI18n" })
		public UpgradeBaiduDialog createOSUpdate(String updateLogs, String version) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpgradeBaiduDialog dialog = new UpgradeBaiduDialog(context, R.style.transprentDialogStyle);
            View layout = inflater.inflate(R.layout.update_os_down_view, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

            try {
                DisplayMetrics d = context.getResources().getDisplayMetrics();
                android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.x = 0;
                p.y = 0;
                p.width = (int) (d.widthPixels * 0.7);
                p.gravity = Gravity.CENTER_HORIZONTAL;
                dialog.getWindow().setAttributes(p);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((View)layout.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            ((View)layout.findViewById(R.id.upgradeBtn)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(upgradeListener != null) {
                    	upgradeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        	((TextView)layout.findViewById(R.id.tv_update_text)).setMovementMethod(ScrollingMovementMethod.getInstance());
        	((TextView)layout.findViewById(R.id.tv_update_text)).setText(updateLogs);
        	((TextView)layout.findViewById(R.id.tv_version)).setText("v"+version);

            dialog.setContentView(layout);
            dialog.setmBCanBack(this.ismBCanBack());
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Returns the Builder for chaining. Passing null makes the close click do nothing.
         */
        public Builder setCloseListener(DialogInterface.OnClickListener listener) {
        	closeListener = listener;
            return this;
        }
        
        public Builder setUpgradeListener(DialogInterface.OnClickListener listener) {
        	upgradeListener = listener;
        	return this;
        }
    }
}
