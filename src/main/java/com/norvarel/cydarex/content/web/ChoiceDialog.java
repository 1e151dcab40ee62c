/*
 * Shows a dismissible dialog that lists strings as centered, 50dp-tall rows in a vertical
 * RecyclerView, four fifths of the screen wide. Clicking a row may report its position through
 * OnItemSelectedListener, and the click then cancels the dialog. Touching outside the dialog or
 * pressing back also cancels it.
 */
package com.norvarel.cydarex.content.web;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.ui.recycler.decoration.DividerDecoration;

@Deprecated
public class ChoiceDialog extends BaseDialog {

    String[] items;
    OnItemSelectedListener listener;

    public ChoiceDialog(Context context, String[] items) {
        this(context, R.style.AlphaDialog, items);
    }

    public ChoiceDialog(Context context, int theme, String[] items) {
        super(context, theme);
        this.items = items;
        // items must be assigned before initView, because the adapter reads items for both its
        // count and its row text.
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(0xffffffff);
        setContentView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        recyclerView.setAdapter(new ItemAdapter());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width example: a 1080px-wide screen gives 1080 * 4 / 5 = 864px; the multiplication runs
        // first, so integer division loses at most one pixel.
        params.width = ScreenUtil.getScreenWidth(getContext()) * 4 / 5;
        getWindow().setAttributes(params);
    }

    private void onItemSelected(int position) {
        // The dialog is cancelled on every click. Only positions that pass this check are reported
        // to the listener, and only if one is set.
        if (0 <= position && position < items.length - 1) {
            if (listener != null) {
                listener.onItemSelected(position);
            }
            cancel();
        } else {
            cancel();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // Rows are built in code with no XML layout; the ViewHolder is an empty anonymous
            // subclass because RecyclerView.ViewHolder is abstract.
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(parent.getContext(), 50)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            textView.setTextColor(0xff000000);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_white_gray);

            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(textView) {
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time instead of capturing the bound
                    // position, so the current position is reported after rebinding; while an
                    // adapter update is pending it returns NO_POSITION (-1).
                    onItemSelected(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // items must be non-null; an empty array shows an empty list.
            return items.length;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int item);
    }

}
