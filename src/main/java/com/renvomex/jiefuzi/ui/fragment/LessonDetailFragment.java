/*
 * Shows one lesson's title and details, plus its user's name, role, about text and avatar. The
 * Lesson travels as a Serializable in the arguments: newInstance puts it under "lesson", onCreate
 * reads it back, and onViewCreated, which the lifecycle calls later, fills the views from it.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Lesson;

public class LessonDetailFragment extends Fragment {
    private Lesson lesson;
    private TextView titleView;
    private TextView nameView;
    private TextView roleView;
    private TextView detailsView;
    private TextView aboutView;
    private ImageView avatarView;

    /**
     * The Lesson must be Serializable for putSerializable, and onCreate reads it back under the
     * same "lesson" key.
     */
    public static LessonDetailFragment newInstance(Lesson lesson) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("lesson", lesson);
        LessonDetailFragment fragment = new LessonDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_detail, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.fragment_lesson_detail_title);
        // Every line below dereferences lesson and lesson.user, so a fragment made without
        // arguments, or a lesson with no user or role, throws here.
        titleView.setText(lesson.title);
        nameView = (TextView) view.findViewById(R.id.fragment_lesson_detail_name);
        nameView.setText(lesson.user.name);
        roleView = (TextView) view.findViewById(R.id.fragment_lesson_detail_role);
        // The role is shown as the text from its toName() method rather than as the enum constant.
        roleView.setText(lesson.user.role.toName());
        detailsView = (TextView) view.findViewById(R.id.fragment_lesson_detail_content);
        detailsView.setText(lesson.details);
        aboutView = (TextView) view.findViewById(R.id.fragment_lesson_detail_about);
        aboutView.setText(lesson.user.about);
        avatarView = (ImageView) view.findViewById(R.id.fragment_lesson_detail_avatar);
        // The avatar is loaded through the app-wide JieFuZi instance instead of being set on the
        // view directly.
        JieFuZi.getInstance().loadImage(lesson.user.avatar, avatarView);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lesson = (Lesson) getArguments().getSerializable("lesson");
        }
    }
}
