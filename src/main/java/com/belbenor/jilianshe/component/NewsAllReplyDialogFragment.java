/*
 * Shows one first-level comment in a bottom-anchored, full-screen dialog: avatar, nickname, text,
 * time, an optional image and a reply count. A CustomInputLayout below it takes replies under the
 * given news item. The caller must create the dialog through the two-argument constructor, because
 * initView reads the comment stored there. The view is inflated once into rootView, and initView
 * runs once, on the first onStart, guarded by isInitView. When a reply succeeds with a positive
 * token or points reward, a notice reports both values.
 */
package com.belbenor.jilianshe.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.AnyViewAdapter;
import com.belbenor.jilianshe.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.CommentItemEntity;
import com.belbenor.jilianshe.layout.CustomInputLayout;
import com.belbenor.jilianshe.utils.DialogUtils;

import java.util.List;

/**
 * 所有回复弹窗组件
 */
public class NewsAllReplyDialogFragment extends DialogFragment {
    //当前上下文对象
    private Context mContext;
    //根View
    private View rootView;
    //确定是否已经渲染过布局
    private boolean isInitView = false;
    //回复数据
    private List<BaseEntity> mList;
    //列表适配器
    private AnyViewAdapter commentAdapter;
    // 评论框
    private CustomInputLayout comment_box;
    //当前一级评论
    private CommentItemEntity mCommentItemEntity;
    //当前新闻 ID
    private String mNewsId;

    /**
     * Stores the comment and news id in fields only, not in fragment arguments, so they are not
     * restored when the fragment is rebuilt.
     */
    @SuppressLint("ValidFragment")
    public NewsAllReplyDialogFragment(CommentItemEntity commentItemEntity,String newsId){
        this.mCommentItemEntity = commentItemEntity;
        this.mNewsId = newsId;
    }

    /**
     * Leaves mCommentItemEntity null, which onCreate checks for.
     */
    public NewsAllReplyDialogFragment() {
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置去除弹窗内边距
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Re-created by the system through the no-argument constructor, the dialog has lost what its
        // caller handed it (the comment), so it closes.
        if (mCommentItemEntity == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //只在首次进入时渲染
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_all_replay_dialog_fragment, container, false);
            // getDialog() is only set when the fragment is shown as a dialog, so it must be opened
            // with show().
            Window window = getDialog().getWindow();
            // 透明背景
            window.setBackgroundDrawable(new ColorDrawable(0));

            // 去掉padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            // 获取 dialog 布局 params
            WindowManager.LayoutParams params = window.getAttributes();
            //将位置需要设置为底部
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.BottomDialogAnimation;
            window.setAttributes(params);
        }
        return rootView;
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart repeats whenever the dialog comes back to the foreground, and the flag limits
        // setup to the first start.
        if (!isInitView) {
            initView();
        }
    }

    /**
     * Reads mCommentItemEntity and its user without null checks, so both must be present.
     */
    private void initView() {
        //防止重复渲染
        isInitView = true;

        comment_box = rootView.findViewById(R.id.comment_box);

        // 头像
        ImageView avatar_img = rootView.findViewById(R.id.avatar_img);
        // An empty avatar string skips loading and leaves the image view as the layout defines it.
        if (!"".equals(mCommentItemEntity.getUser().getAvatar())) {
            Glide.with(mContext).load(mCommentItemEntity.getUser().getAvatar()).into(avatar_img);
        }

        // 昵称
        TextView nickname_textview = rootView.findViewById(R.id.nickname_textview);
        nickname_textview.setText(mCommentItemEntity.getUser().getNickname());
        // 内容
        TextView text_textview = rootView.findViewById(R.id.text_textview);
        text_textview.setText(mCommentItemEntity.getContent());

        // 评论时间
        TextView time_texview = rootView.findViewById(R.id.time_texview);
        time_texview.setText(mCommentItemEntity.getCreatetime_text());

        // 评论图片
        ImageView image_view = rootView.findViewById(R.id.image_view);
        // The image view is shown only when the image string is non-empty. An empty string hides
        // it and frees its space.
        if (!"".equals(mCommentItemEntity.getImage())) {
            Glide.with(mContext).load(mCommentItemEntity.getImage()).into(image_view);
            image_view.setVisibility(View.VISIBLE);
        } else {
            image_view.setVisibility(View.GONE);
        }

        TextView title_textview = rootView.findViewById(R.id.title_textview);
        // The count is the size of the child_comment list, so three child comments give "3条回复".
        title_textview.setText(mCommentItemEntity.getChild_comment().size() + "条回复");

        rootView.findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                dismiss();
            }
        });

        // 新闻评论框
        comment_box = rootView.findViewById(R.id.comment_box);
        // The listener handles a successful reply. Once it is set, the input box is given this
        // comment and the news id.
        comment_box.setActivity(getActivity(), new CustomInputLayout.Listener() {
            @Override
            public void onCommentSuccess(String cent, String integral) {
                // A null value counts as 0, and a non-numeric string makes Integer.parseInt throw
                // NumberFormatException.
                int centInt = 0;
                int integralInt = 0;
                if (cent != null) {
                    centInt = Integer.parseInt(cent);
                }
                if (integral != null) {
                    integralInt = Integer.parseInt(integral);
                }
                // The notice appears only when at least one reward is positive: cent "5" and
                // integral "0" give "发布成功：代币+5,积分+0", while "0" and "0" show nothing.
                if (centInt > 0 || integralInt > 0) {
                    String message = "发布成功" + "：代币" + "+" + cent + "," + "积分" + "+" + integral;
                    // The confirm callback is empty, so confirming triggers no further action
                    // here.
                    DialogUtils.showSuccess(mContext, "温馨提示", message, new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                }
            }
        });
        // 重新赋值
        comment_box.setCommentItemEntity(mCommentItemEntity, mNewsId);

    }
}
