/*
 * Builds a dialog from one fixed layout. Builder collects the title, message, icon, custom view,
 * input mode and button texts with listeners; create inflates the layout, shows or hides each
 * section to match, wires the buttons and sizes the window. The dialog keeps references to the
 * message text, buttons and input field so callers can change the message or read input
 * afterwards. Only create fills these, so a dialog made through the public constructor alone has
 * them all null. The Builder remembers the last dialog it created, and its getEditText reads from
 * that one.
 */
package com.priviren.xcloud.app.widget.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;

/**
 * 通用提示对话框：标题、图标加消息（或自定义内容、输入框）以及取消/确定两个按钮。
 * 按钮点击先通知监听，再关闭对话框。
 */
public class XAlertDialog extends Dialog {

    private TextView messageTxv;
    private Button positiveBtn;
    private Button negativeBtn;
    private EditText editText;
    /**
     * Read by onBackPressed; create copies the Builder's value here.
     */
    private boolean mBCanBack = true;

    public XAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        // SetDialogCanBack(false) 时返回键不关闭对话框
        if (mBCanBack) {
            super.onBackPressed();
        }
    }

    public void setMessage(CharSequence message) {
        // Null until create has run, and the call is then ignored. Showing the parent also brings
        // back the message row when create hid it because no message was given.
        if (messageTxv != null) {
            messageTxv.setText(message);
            ((View) messageTxv.getParent()).setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(int resId) {
        // Resolves the string through the dialog's context and then takes the same path as a text
        // message.
        setMessage(getContext().getString(resId));
    }

    /**
     * 取按钮，whichButton 为 DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE
     */
    public Button getButton(int whichButton) {
        // Returns null for any other value, and for both buttons before create.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            return positiveBtn;
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            return negativeBtn;
        }
        return null;
    }

    /**
     * 输入模式下的输入框，非输入模式为 null
     */
    public EditText getEditText() {
        return editText;
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private int leftDrawable;
        private boolean showMode = false;
        private boolean editMode = false;
        private String editHint;
        private boolean mBCanBack = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Last dialog returned by create; each create call replaces it.
         */
        private XAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        /**
         * 自定义内容，显示在消息位置
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * 消息左侧的图标
         */
        public Builder setLeftDrawable(int resId) {
            this.leftDrawable = resId;
            return this;
        }

        /**
         * 长文本模式：消息左对齐显示，默认居中
         */
        public Builder setShowMode(boolean showMode) {
            this.showMode = showMode;
            return this;
        }

        /**
         * 输入模式：显示一个输入框
         */
        public Builder setEditMode() {
            this.editMode = true;
            return this;
        }

        /**
         * 输入模式，hint 为输入框提示
         */
        public Builder setEditMode(String hint) {
            this.editMode = true;
            this.editHint = hint;
            return this;
        }

        /**
         * 输入框中的文字（去掉首尾空白），create 之前或非输入模式为 ""
         */
        public String getEditText() {
            if (dialog == null || dialog.getEditText() == null) {
                // Returns "" rather than null, so callers can use the result without checks.
                return "";
            }
            return dialog.getEditText().getText().toString().trim();
        }

        /**
         * false 时返回键不能关闭对话框
         */
        public void SetDialogCanBack(boolean aBCanBack) {
            // Returns void, so it cannot be chained. It must be called before create, which copies
            // the value into the dialog.
            this.mBCanBack = aBCanBack;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(resId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(resId), listener);
        }

        @SuppressLint("InflateParams")
        public XAlertDialog create() {
            // Each call builds a new dialog and layout; changes made on the Builder afterwards do
            // not reach dialogs already created.
            final XAlertDialog dlg = new XAlertDialog(context, R.style.dialogStyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.x_alert_dialog, null);

            TextView titleTxv = (TextView) layout.findViewById(R.id.xDialogTitle);
            if (!TextUtils.isEmpty(title)) {
                titleTxv.setText(title);
                titleTxv.setVisibility(View.VISIBLE);
            } else {
                titleTxv.setVisibility(View.GONE);
            }

            View messageLayout = layout.findViewById(R.id.xDialogMessageLayout);
            dlg.messageTxv = (TextView) layout.findViewById(R.id.xDialogMessage);
            // showMode true aligns the message to the start and centers it vertically; false
            // centers it both ways.
            dlg.messageTxv.setGravity(showMode ? (Gravity.START | Gravity.CENTER_VERTICAL) : Gravity.CENTER);
            ImageView leftImg = (ImageView) layout.findViewById(R.id.xDialogLeftImg);
            if (leftDrawable != 0) {
                leftImg.setImageResource(leftDrawable);
                leftImg.setVisibility(View.VISIBLE);
            } else {
                leftImg.setVisibility(View.GONE);
            }
            // The order of checks matters. A non-empty message always shows the row. With no
            // message, the row stays visible only for an icon without a custom view, and otherwise
            // it is hidden.
            if (!TextUtils.isEmpty(message)) {
                dlg.messageTxv.setText(message);
                messageLayout.setVisibility(View.VISIBLE);
            } else if (leftDrawable != 0 && contentView == null) {
                messageLayout.setVisibility(View.VISIBLE);
            } else {
                messageLayout.setVisibility(View.GONE);
            }

            FrameLayout contentLayout = (FrameLayout) layout.findViewById(R.id.xDialogContent);
            if (contentView != null) {
                // A view can have only one parent and addView throws if it already has one, so the
                // view is detached first. Calling create twice therefore moves the same view into
                // the newer dialog.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                contentLayout.addView(contentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }

            EditText edit = (EditText) layout.findViewById(R.id.xDialogEdit);
            if (editMode) {
                edit.setVisibility(View.VISIBLE);
                if (editHint != null) {
                    edit.setHint(editHint);
                }
                // Only input mode stores the field, so the dialog's getEditText returns null in
                // every other mode.
                dlg.editText = edit;
            } else {
                edit.setVisibility(View.GONE);
            }

            dlg.positiveBtn = (Button) layout.findViewById(R.id.xDialogPositiveBtn);
            dlg.negativeBtn = (Button) layout.findViewById(R.id.xDialogNegativeBtn);
            initButton(dlg, dlg.positiveBtn, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            initButton(dlg, dlg.negativeBtn, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // A button is shown whenever its text is non-null, even an empty one; the button row
            // and its divider are hidden only when neither text was set.
            boolean hasButton = positiveText != null || negativeText != null;
            layout.findViewById(R.id.xDialogBtnLayout).setVisibility(hasButton ? View.VISIBLE : View.GONE);
            layout.findViewById(R.id.xDialogBtnLine).setVisibility(hasButton ? View.VISIBLE : View.GONE);

            dlg.setContentView(layout);
            dlg.mBCanBack = mBCanBack;

            // 对话框宽度为屏幕宽度的 85%
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
            // Example: a screen 1080 px wide gives a dialog 918 px wide, centered; the height is
            // not changed here.
            p.width = (int) (d.widthPixels * 0.85);
            p.gravity = Gravity.CENTER;
            dlg.getWindow().setAttributes(p);

            dialog = dlg;
            return dlg;
        }

        private void initButton(final XAlertDialog dlg, Button btn, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button and leaves it without a click handler.
            if (text == null) {
                btn.setVisibility(View.GONE);
                return;
            }
            btn.setText(text);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The
                    // dialog is dismissed after the listener returns, even when there is no
                    // listener, so a listener cannot keep it open.
                    if (listener != null) {
                        listener.onClick(dlg, which);
                    }
                    dlg.dismiss();
                }
            });
        }
    }
}
