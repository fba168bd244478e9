/*
 * Shows a modal list dialog with a title, a list and a close button, and dims the screen behind
 * it. The theme constructor builds the whole view through createDialog, so the list and title
 * exist before any setter is called. setAdapter attaches the data and sizes the list, and a data
 * observer resizes it again on each change. Row clicks and the close button are forwarded to the
 * optional listeners, which may be set at any time because they are read only when the event
 * fires.
 */
package com.priviren.xcloud.app.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnDialogListViewItemClickListener;
import com.priviren.xcloud.app.interfaces.OnDialogListener;
import com.priviren.xcloud.app.widget.adapter.RouterSwitchIAdapter;

public class ListViewDialog extends Dialog {
    private LayoutInflater inflater;
    private RouterSwitchIAdapter adapter;
    private OnDialogListener onDialogListener;
    private OnDialogListViewItemClickListener onDialogListViewItemClickListener;
    private TextView title;
    private ListView routerList;
    private ImageButton dialogCloseBtn;
    private Context context;

    /**
     * Delegates to the theme constructor with the dialog style, so the view is already built when
     * that call returns.
     */
    public ListViewDialog(final Context context) {
        this(context, R.style.dialogStyle);
        inflater = LayoutInflater.from(context);
    }

    public ListViewDialog(final Context context, final int theme) {
        super(context, theme);
        // createDialog needs the inflater and runs inside this constructor, before the
        // one-argument constructor's own assignment runs, so it must be set here.
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        createDialog(R.layout.dialog_switch_router);
    }

    public OnDialogListener getOnDialogListener() {
        return onDialogListener;
    }

    public void setOnDialogListener(final OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public void setOnDialogListViewItemClickListener(OnDialogListViewItemClickListener onDialogListViewItemClickListener) {
        this.onDialogListViewItemClickListener = onDialogListViewItemClickListener;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Each call registers a new observer on the given adapter, so later changes to the adapter's
     * data recompute the list height without another setAdapter call.
     */
    public void setAdapter(final RouterSwitchIAdapter adapter) {
        this.adapter = adapter;
        routerList.setAdapter(this.adapter);
        autoChangeHeigth();
        if (routerList == null)
            return;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                autoChangeHeigth();
            }
        });
    }

    /**
     * Caps the list height at three rows so the dialog does not grow with the data. With a row
     * size of d pixels, 5 items give 3*d, 2 items give 2*d and 0 items give 0. The product is
     * truncated to int, and requestLayout applies the changed params.
     */
    private void autoChangeHeigth() {
        if (null == routerList || routerList.getAdapter() == null)
            return;

        final int items = routerList.getAdapter().getCount();
        final ViewGroup.LayoutParams params = routerList.getLayoutParams();

        if (items >= 3) {
            params.height = (int) (3 * routerList.getResources().getDimension(R.dimen.dialogItemSize));
            routerList.requestLayout();
        } else if (items == 0) {
            params.height = 0;
            routerList.requestLayout();
        } else {
            params.height = (int) (items * routerList.getResources().getDimension(R.dimen.dialogItemSize));
            routerList.requestLayout();
        }
    }

    /**
     * The layout passed in must contain the selectRouterTip, routerList and dialogCloseBtn ids,
     * because each view is cast and used at once. Returns this so calls can be chained.
     */
    public ListViewDialog createDialog(final int rootViewId) {
        View rootView = inflater.inflate(rootViewId, null);
        title = (TextView) rootView.findViewById(R.id.selectRouterTip);
        // Placeholder title that stays until setDilogTitle gets a non-empty value.
        title.setText("对话框");
        routerList = (ListView) rootView.findViewById(R.id.routerList);
        routerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The adapter view, position and id are passed on and the clicked row view is dropped;
            // with no listener set the click is ignored.
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (onDialogListViewItemClickListener != null)
                    onDialogListViewItemClickListener.onItemClick(adapterView, position, id);
            }
        });
        dialogCloseBtn = (ImageButton) rootView.findViewById(R.id.dialogCloseBtn);
        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            // Dismisses before notifying, so the close callback runs with the dialog already gone
            // from the screen.
            public void onClick(View view) {
                ListViewDialog.this.dismiss();
                if (onDialogListener != null)
                    onDialogListener.close(ListViewDialog.this);
            }
        });
        setContentView(rootView);
        // A dimAmount of 0.8 with FLAG_DIM_BEHIND darkens the content behind the dialog to 80%.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    public String getDialogTitle() {
        return title.getText().toString();
    }

    /**
     * A null or empty title is ignored and the current text is kept.
     */
    public ListViewDialog setDilogTitle(final String title) {
        if (!TextUtils.isEmpty(title))
            this.title.setText(title);
        return this;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismiss();
    }
}
