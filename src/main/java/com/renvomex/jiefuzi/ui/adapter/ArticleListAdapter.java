/*
 * Shows articles in a RecyclerView with one of two row layouts per article: a cover layout when
 * the article has a non-empty cover URL, and a picture layout otherwise. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills the holder
 * after checking its class. Both layouts get title, description, formatted time, reply count,
 * avatar and user name. The cover row gets one cover image, and the picture row gets up to three
 * images. setArticles replaces the whole list and redraws every row, and getArticles hands back
 * that same list object.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Article;

import java.util.ArrayList;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder, so the two
     * values must stay distinct.
     */
    private static int TYPE_COVER = 1;
    private static int TYPE_PIC = 2;

    /**
     * Starts empty so that getItemCount and getItemViewType work before setArticles is first
     * called.
     */
    private ArrayList<Article> articles = new ArrayList<>();

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class, not the article, picks the branch, and it matches because
        // onCreateViewHolder built it from the same article's view type.
        final Article article = articles.get(position);
        if (viewHolder instanceof CoverViewHolder) {
            final CoverViewHolder holder = (CoverViewHolder) viewHolder;
            holder.title.setText(article.title);
            holder.desc.setText(article.desc);
            holder.time.setText(JieFuZi.getInstance().formatTime(article.time));
            // A count below 1 hides the label rather than showing zero. For example, replySum 3
            // makes it visible and shows "3" followed by the comments suffix.
            if (article.replySum < 1) {
                holder.replySum.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches because a recycled row may still be hidden
                // from an earlier article.
                holder.replySum.setVisibility(View.VISIBLE);
                holder.replySum.setText(String.valueOf(article.replySum) + "个评论");
            }
            // Image loading goes through the JieFuZi singleton, which takes a URL and the target
            // view.
            JieFuZi.getInstance().loadImage(article.cover, holder.cover);
            JieFuZi.getInstance().loadImage(article.user.avatar, holder.userAvatar);
            holder.userName.setText(article.user.name);
        } else if (viewHolder instanceof PicViewHolder) {
            final PicViewHolder holder = (PicViewHolder) viewHolder;
            holder.title.setText(article.title);
            holder.desc.setText(article.desc);
            holder.time.setText(JieFuZi.getInstance().formatTime(article.time));
            if (article.replySum < 1) {
                holder.replySum.setVisibility(View.GONE);
            } else {
                holder.replySum.setVisibility(View.VISIBLE);
                holder.replySum.setText(String.valueOf(article.replySum) + "个评论");
            }
            JieFuZi.getInstance().loadImage(article.user.avatar, holder.userAvatar);
            holder.userName.setText(article.user.name);
            // Only the first three URLs are loaded, into picA, picB and picC; further entries are
            // passed over. With fewer than three, the remaining slots are hidden, so a recycled row
            // shows none of its earlier images.
            holder.picA.setVisibility(article.pics.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.picB.setVisibility(article.pics.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            holder.picC.setVisibility(article.pics.size() > 2 ? View.VISIBLE : View.INVISIBLE);
            for (int i = 0; i < article.pics.size(); i++) {
                String url = article.pics.get(i);
                if (i == 0) {
                    JieFuZi.getInstance().loadImage(url, holder.picA);
                }
                if (i == 1) {
                    JieFuZi.getInstance().loadImage(url, holder.picB);
                }
                if (i == 2) {
                    JieFuZi.getInstance().loadImage(url, holder.picC);
                }
            }
        }
    }

    /**
     * Stores the given list itself, so getArticles returns the caller's object.
     * notifyDataSetChanged then rebinds every visible row, because the rows cannot be matched one
     * by one.
     */
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Article article = articles.get(position);
        // For example, a cover of "a.jpg" gives TYPE_COVER, while a null or empty cover gives
        // TYPE_PIC, because TextUtils.isEmpty treats both as empty.
        return !TextUtils.isEmpty(article.cover) ? TYPE_COVER : TYPE_PIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than TYPE_COVER gets the picture layout. Inflating with attachToRoot
        // false leaves adding the row to RecyclerView.
        return viewType == TYPE_COVER ?
                new CoverViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fragment_article_list_item_cover, viewGroup, false)) :
                new PicViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fragment_article_list_item_pic, viewGroup, false));

    }

    public ArrayList<Article> getArticles() {
        return articles;
    }
}
