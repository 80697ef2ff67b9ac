/*
 * RecyclerView adapter that shows each ResultInfo as a title and a checkbox, and flips the item's
 * success flag when its row is tapped. The list is the caller's own, so toggles change the
 * caller's items directly, and notifyItemChanged redraws just that row.
 */
package app.ads.feedback;

import android.content.Context;
import android.supprot.design.widgit.vo.ResultInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.AdLayoutIds;
import app.res.AdResourceIds;

import java.util.ArrayList;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {

    private ArrayList<ResultInfo> items;
    private Context context;

    public FeedbackAdapter(Context context2, ArrayList<ResultInfo> items2) {
        context = context2;
        items = items2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FeedbackViewHolder holder, int position) {
        ResultInfo item = items.get(position);
        holder.titleView.setText(item.getCode());
        holder.checkBox.setChecked(item.isSuccess());
    }

    @Override
    public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the layout parameters on the item's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(AdLayoutIds.item_feedback, null);
        FeedbackViewHolder viewHolder = new FeedbackViewHolder(view);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the position at click time rather than capturing it, since the holder is
                // reused for other rows.
                int position = viewHolder.getAdapterPosition();
                ResultInfo info = items.get(position);
                info.setSuccess(!info.isSuccess());
                notifyItemChanged(position);
            }
        });
        return viewHolder;
    }

    /**
     * Caches the three views, looked up once per inflated row.
     */
    static class FeedbackViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        CheckBox checkBox;
        TextView titleView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(AdResourceIds.item_layout);
            this.checkBox = (CheckBox) itemView.findViewById(AdResourceIds.check);
            this.titleView = (TextView) itemView.findViewById(AdResourceIds.title);
        }
    }

}
