/*
 * Shows a list of strings as a vertical RecyclerView of centred 50dp text rows, inside a dialog
 * four fifths of the screen wide. Tapping a row reports its position to the listener and then
 * cancels the dialog. Back press and a touch outside also cancel it.
 */
package com.zenlarex.cydarex.content.web;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.ui.recycler.decoration.LineItemDecoration;

@Deprecated
public class ListChoiceDialog extends BaseDialog {

    String[] items;

    public ListChoiceDialog(Context context, String[] items) {
        this(context, R.style.AlphaDialog, items);
    }

    public ListChoiceDialog(Context context, int themeResId, String[] items) {
        super(context, themeResId);
        this.items = items;
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        RecyclerView rv = new RecyclerView(getContext());
        rv.setBackgroundColor(0xffffffff);
        setContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv.addItemDecoration(new LineItemDecoration(getContext()));
        rv.setAdapter(new ItemAdapter());
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The multiply comes before the division, so a 1080px screen gives 1080 * 4 / 5 = 864px.
        attrs.width = ScreenUtil.getScreenWidth(getContext()) * 4 / 5;
        getWindow().setAttributes(attrs);
    }

    OnItemSelectedListener listener;

    private void onItemClicked(int pos) {
        // Only positions 0 to items.length - 2 reach the listener. The last row, and -1 from a
        // holder that is no longer bound, just cancel; with three items, tapping index 2 only
        // closes the dialog.
        if (pos < 0 || pos >= items.length - 1) {
            cancel();
            return;
        }
        if (listener != null) {
            listener.onItemSelected(pos);
        }
        cancel();
    }

    class ItemAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dip2px(parent.getContext(), 50.0F)));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tv.setTextColor(0xff000000);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(com.zenlarex.kuailaikan.news.R.drawable.selector_white_gray);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(items[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct if rows shift.
                    ListChoiceDialog.this.onItemClicked(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // items must be non-null; an empty array shows an empty list.
            return items.length;
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }
}
