/*
 * Drives the fixed five-row home screen. Each position has its own view type, and that type picks
 * the holder class in onCreateViewHolder. Only the two card rows are filled in onBindViewHolder.
 * The notice and job carousel holders start their own data requests when they are constructed. The
 * about row stays as inflated. Every holder gets this adapter so it can ask for a refresh later.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.R;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public int getItemCount() {
        // The count is fixed at 5 and must match the five view types below. A larger count would
        // give every extra row type 104, the about row.
        return 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardViewHolder) {
            CardViewHolder cardHolder = (CardViewHolder) holder;
            // Position 2 (type 102) gets the index_curriculum image and its texts. The other card,
            // position 3 with type 103, takes the else branch and gets the index_rticle image.
            if (getItemViewType(position) == 102) {
                cardHolder.cover.setBackgroundResource(R.mipmap.index_curriculum);
                cardHolder.title.setText("课程");
                cardHolder.desc.setText("名师授课，课堂视频同步到网络发布，免费在线观看");
            } else {
                cardHolder.cover.setBackgroundResource(R.mipmap.index_rticle);
                cardHolder.title.setText("社区");
                cardHolder.desc.setText("精彩的文章分享社区，满满的都是干货，不定期更新福利，你懂得!");
            }
        }
    }

    // One fixed view type per row: notify, jobs, two cards, about
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 100 : position == 1 ? 101 : position == 2 ? 102 : position == 3 ? 103 : 104;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Types 100 and 101 build holders that start a job search in their constructors, so each
        // newly created holder sends its own request.
        if (type == 100) {
            return new NotifyViewHolder(this,
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.fragment_home_list_item_notify, viewGroup, false));
        } else if (type == 101) {
            return new JobCarouselViewHolder(this,
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.fragment_home_list_item_job, viewGroup, false));
        } else if (type == 102 || type == 103) {
            return new CardViewHolder(this,
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.fragment_home_list_item_card, viewGroup, false));
        } else {
            return new AboutViewHolder(this,
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.fragment_home_list_item_about, viewGroup, false));
        }
    }
}
