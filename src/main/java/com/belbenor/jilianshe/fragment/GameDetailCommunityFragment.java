package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.PostSheetDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the posts for one game in a pull-to-refresh list. Every load replaces the whole list, and
 * there is no paging.
 */
public class GameDetailCommunityFragment extends Fragment {
    private final String TAG = "GameDetailCommunityFragment";

    private Context mContext;
    private View rootView;
    private int mGameId;
    private RecyclerView page_list_view;
    private SmartRefreshLayout smart_layout;
    private CommonViewAdapter<HomeCommunityPaperEntity> pageAdapter;
    private View empty_layout;
    private List<HomeCommunityPaperEntity> listData;
    private HomeCommunityPaperWrapEntity mHomeCommunityPaperWrapEntity;

    private boolean isInitView = false;

    /**
     * The game id is fixed for the fragment's life and is used by every loadData call.
     */
    public GameDetailCommunityFragment(int gameId){
        mGameId = gameId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so the adapter and
        // listeners set in initView remain on the displayed view.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_detail_community, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground. The flag keeps initView, and its first
        // load, to a single run.
        if(!isInitView){
            initView();
        }
    }

    private void initView(){
        isInitView = true;

        empty_layout = (View) rootView.findViewById(R.id.empty_layout);
        listData = new ArrayList<>();
        page_list_view =  (RecyclerView) rootView.findViewById(R.id.page_list_view);
        page_list_view.setLayoutManager(new LinearLayoutManager(mContext));

        final int space = CommonUtils.dip2px(mContext, 8);
        page_list_view.addItemDecoration(new RecyclerView.ItemDecoration(){
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });

        pageAdapter = new CommonViewAdapter(R.layout.item_post_sheet, listData, new CommonViewAdapter.BindViewListener<HomeCommunityPaperEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, final HomeCommunityPaperEntity data) {
                ImageView btn_del =  holder.findView(R.id.btn_del);
                // The delete button appears only when the post's user id equals the stored user's
                // id.
                if(LocalStorageUtils.getMyUserInfo(mContext).getUser_id() ==data.getUser_id()){
                    btn_del.setVisibility(View.VISIBLE);
                }else{
                    btn_del.setVisibility(View.GONE);
                }

                RoundedImageView user_avatar_img = (RoundedImageView) holder.findView(R.id.user_avatar_img);
                // An empty avatar URL is not passed to Glide.
                if(!"".equals(data.getUser().getAvatar())){
                    Glide.with(mContext).load(data.getUser().getAvatar()).into(user_avatar_img);
                }

                TextView user_name =  holder.findView(R.id.user_name);
                user_name.setText(data.getUser().getNickname());

                TextView publish_time =  holder.findView(R.id.publish_time);
                publish_time.setText(data.getCreatetime_text());

                TextView content =  holder.findView(R.id.content);
                content.setText(data.getContent());

                RecyclerView img_listview =  holder.findView(R.id.img_listview);
                GridLayoutManager manager1 = new GridLayoutManager(mContext, 2);
                final int dip2px = CommonUtils.dip2px(mContext, 4);
                img_listview.setLayoutManager(manager1);

                RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        // In the 2-column grid, even adapter positions fall in the left column and
                        // get a right gap, and odd positions get a left gap. With 4dp on each
                        // side, the columns end up 8dp apart. Positions 0 and 1 form the first
                        // row.
                        if (parent.getChildAdapterPosition(view) % 2 ==0) {
                            outRect.right = dip2px;
                        }else{
                            outRect.left = dip2px;
                        }
                        outRect.top =dip2px;
                    }
                };

                // Holders are reused on rebind. Existing decorations are removed first so the
                // offsets do not stack on each bind.
                for (int i = 0; i < img_listview.getItemDecorationCount(); i++) {
                    img_listview.removeItemDecorationAt(i);
                }
                img_listview.addItemDecoration(itemDecoration);

                // a short tap on the image grid opens the post
                img_listview.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The press time is recorded on down so the matching up can be measured
                        // against it. The times are kept in fields because down and up arrive as
                        // separate calls.
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            mDownTime = System.currentTimeMillis();
                        }
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            mUpTime = System.currentTimeMillis();

                            // A tap counts as short when up follows down within 200 ms. For
                            // example, down at 1000 ms and up at 1150 ms gives 150 ms and opens
                            // the post. A short tap returns false so the grid can still handle the
                            // event. All other events return true and are consumed here.
                            if(mUpTime - mDownTime < 200){
                                PostSheetDetailActivity.forward(mContext, data.getId());
                                // Both times are reset so the next tap is measured from a fresh
                                // down.
                                mDownTime = 0;
                                mUpTime = 0;
                                return false;
                            }
                        }
                        return true;
                    }
                });
                img_listview.setAdapter(new CommonViewAdapter(R.layout.item_post_sheet_imgs, data.getImage(), new CommonViewAdapter.BindViewListener<String>() {
                    @Override
                    public void onConvert(BaseViewHolder holder2, final String imgUrl) {
                        ImageView img_box =  holder2.findView(R.id.img_box);
                        Glide.with(mContext).load(imgUrl).into(img_box);
                        img_box.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreviewPicDialog dialog = new PreviewPicDialog(mContext, imgUrl);
                                dialog.show();
                            }
                        });
                    }
                }));

                View root_content_view =  holder.findView(R.id.root_view);
                root_content_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostSheetDetailActivity.forward(mContext, data.getId());
                    }
                });

                LinearLayoutCompat tag_container = (LinearLayoutCompat) holder.findView(R.id.tag_container);
                // A reused holder still carries the previous post's tags, so they are cleared
                // before this post's categories are added.
                tag_container.removeAllViews();
                for(int i =0; i<data.getCate().size(); i++){
                    NewsCateEntity newsCateEntity = data.getCate().get(i);

                    MyTextView mTextView = new MyTextView(mContext);
                    mTextView.setText(newsCateEntity.getName());
                    tag_container.addView(mTextView);
                    TagUtils.fixTagParam(mContext, mTextView, newsCateEntity.getColorvalue(), i);
                }

                TextView collection_text = holder.findView(R.id.collection_text);
                // Appending "" turns the count into text. Passing an int to setText would treat it
                // as a string resource id.
                collection_text.setText(data.getCollection_num() + "");

                TextView like_text = holder.findView(R.id.like_text);
                like_text.setText(data.getLike_num() + "");

                TextView comment_num_textview = holder.findView(R.id.comment_num_textview);
                comment_num_textview.setText(data.getComment_num() + "");

                View attention_container = holder.findView(R.id.attention_container);
                View cancel_attention_container = holder.findView(R.id.cancel_attention_container);
                // Exactly one of the follow and unfollow containers is visible, chosen by
                // isIs_follow.
                if(data.isIs_follow()){
                    attention_container.setVisibility(View.GONE);
                    cancel_attention_container.setVisibility(View.VISIBLE);
                }else{
                    attention_container.setVisibility(View.VISIBLE);
                    cancel_attention_container.setVisibility(View.GONE);
                }
            }
        });
        page_list_view.setAdapter(pageAdapter);

        smart_layout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Only pull-to-refresh is enabled, because loadData always fetches the same full list.
        smart_layout.setEnableLoadMore(false);

        loadData();
    }
    private static long mDownTime = 0;
    private static long mUpTime = 0;
    private void loadData(){
        HttpUtil.getGamePosts( mContext, mGameId,  new HttpCallBackImp<HomeCommunityPaperWrapEntity>() {
            @Override
            public void success(HomeCommunityPaperWrapEntity data) {
                super.success(data);
                mHomeCommunityPaperWrapEntity = data;
                listData = data.getData();
                // The server list replaces the adapter contents. Nothing is merged with earlier
                // data.
                pageAdapter.setList(listData);

                if(listData.size() ==0){
                    empty_layout.setVisibility(View.VISIBLE);
                }else{
                    empty_layout.setVisibility(View.GONE);
                }
            }
            @Override
            public void complete() {
                // Stops the refresh indicator started by the pull gesture. finishLoadMore is also
                // called even though load-more is disabled.
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }

}
