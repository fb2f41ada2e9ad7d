/*
 * Shows one reply with its author, role, time, content and praise count, and lets the user praise
 * it. bind stores the reply and its position and sets the praise look. A praised reply gets the
 * red icon, the primary colour, visible status text and a disabled counter; any other reply gets
 * the plain icon, the secondary colour and an enabled counter. Tapping the counter opens
 * LoginActivity when no token is stored, or otherwise sends a praise request through ApiClient
 * with this holder as callback. onResult then updates the stored reply in the adapter and redraws
 * the list.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.model.Reply;
import com.renvomex.jiefuzi.ui.LoginActivity;

public class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ResultCallback {

    ImageView avatar;
    TextView name;
    TextView role;
    TextView content;
    TextView praiseView;
    TextView praiseStatus;
    TextView time;
    ImageButton moreButton;

    /**
     * Adapter whose replies list onResult updates in place.
     */
    final ReplyListAdapter adapter;

    /**
     * Position from the last bind, used by onResult to find the reply in the adapter's list.
     */
    int position;
    Reply reply;

    public ReplyViewHolder(ReplyListAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        avatar = (ImageView) itemView.findViewById(R.id.fragment_lesson_reply_list_item_avatar);
        name = (TextView) itemView.findViewById(R.id.fragment_lesson_reply_list_item_name);
        role = (TextView) itemView.findViewById(R.id.fragment_lesson_reply_list_item_role);
        content = (TextView) itemView.findViewById(R.id.fragment_lesson_reply_list_item_content);
        praiseView = (TextView) itemView.findViewById(R.id.fragment_lesson_reply_list_item_praise_sum);
        praiseStatus = (TextView) itemView.findViewById(R.id.fragment_lesson_reply_list_item_praise_status);
        praiseView.setOnClickListener(this);
        time = (TextView) itemView.findViewById(R.id.fragment_lesson_reply_list_item_time);
        moreButton = (ImageButton) itemView.findViewById(R.id.fragment_lesson_reply_list_item_more);
    }

    @Override
    public void onResult(Bean bean) {
        // The counter is re-enabled first, so after a failed request the user can tap again. On
        // status 200 the reply is marked praised, its count rises by one (for example 4 to 5) and
        // the counter is disabled again before the redraw. The server message is shown in either
        // case.
        praiseView.setEnabled(true);
        if (bean.status == 200) {
            adapter.replies.get(position).isPraise = true;
            adapter.replies.get(position).praiseSum++;
            praiseView.setEnabled(false);
            adapter.notifyDataSetChanged();
        }

        Snackbar.make(praiseView, bean.message, Snackbar.LENGTH_SHORT).show();
    }

    public void bind(Reply reply, int position) {
        this.position = position;
        this.reply = reply;

        time.setText(JieFuZi.getInstance().formatTime(reply.time));
        content.setText(reply.content);

        if (reply.isPraise) {
            praiseStatus.setVisibility(View.VISIBLE);

            Drawable drawable = AppCompatDrawableManager.get().getDrawable(itemView.getContext(),
                    R.mipmap.praise_red);
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseView.setCompoundDrawables(drawable, null, null, null);
            praiseView.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));

            praiseView.setText(String.valueOf(reply.praiseSum));
            praiseView.setEnabled(false);
        } else {
            Drawable drawable = AppCompatDrawableManager.get().getDrawable(itemView.getContext(),
                    R.mipmap.praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseView.setCompoundDrawables(drawable, null, null, null);
            praiseView.setTextColor(itemView.getContext().getResources().getColor(R.color.colorSecondaryText));

            praiseView.setText(String.valueOf(reply.praiseSum));
            praiseView.setEnabled(true);
            praiseStatus.setVisibility(View.INVISIBLE);
        }


        JieFuZi.getInstance().loadImage(reply.user.avatar, avatar);
        name.setText(reply.user.name);
        role.setText(reply.user.role.toName());
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
            view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
        } else {
            // The view is disabled before the request, so repeated taps cannot send it again while
            // it is pending. The lesson id is checked first, so a reply carrying both ids is
            // praised as a lesson reply.
            view.setEnabled(false);
            if (!TextUtils.isEmpty(reply.lessonId)) {
                ApiClient.getInstance().praiseLessonReply(null, reply.lessonId, reply.id, true, this);
            } else if (!TextUtils.isEmpty(reply.articleId)) {
                ApiClient.getInstance().praiseArticleReply(null, reply.articleId, reply.id, true, this);
            }
        }
    }
}
