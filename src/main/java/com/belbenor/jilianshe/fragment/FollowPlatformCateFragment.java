/*
 * Shows the entries the user follows, keeping only those whose type equals the type string given
 * at construction, in a vertical list with an image, name and follower count per row. Views, the
 * adapter and the first load are set up once on the first onStart and are guarded by isInitView.
 * The inflated root view is kept for the life of the fragment. loadData fetches the whole
 * attention page and filters it locally. Each row's cancel button sends the unfollow request that
 * matches the row's type and reloads the list once the request finishes.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.GameDetailActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.AttentionItem;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowPlatformCateFragment extends Fragment {

    private Context mContext;
    private View rootView;
    private RecyclerView list_view;
    private List<AttentionItem> listData;
    private CommonViewAdapter<AttentionItem> listViewAdapter;
    private View empty_layout;

    /**
     * Set by initView so setup runs once per fragment instance, although onStart runs every time
     * the fragment becomes visible again.
     */
    private boolean isInitView = false;
    /**
     * Compared with AttentionItem.getType() in loadData to decide which fetched entries are shown.
     */
    private String pcate;

    /**
     * The type is not put into the fragment arguments, so onSaveInstanceState is the only place
     * that carries it across re-creation.
     */
    public  FollowPlatformCateFragment (String pcate){
        this.pcate = pcate;
    }

    public FollowPlatformCateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // follow type back from the saved state.
        if (savedInstanceState != null) {
            pcate = savedInstanceState.getString("pcate");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pcate", pcate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated view is reused on later calls, so the list and its adapter set up in
        // initView survive a view re-creation; attachToRoot is false because the fragment manager
        // adds the view to the container itself.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_platform_cate, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for Glide, dip-to-pixel conversion and the HTTP calls, all of which run after
        // attach.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView, so rootView already exists when initView looks up its
        // children.
        if(!isInitView){
            initView();
        }
    }

    private void initView(){
        isInitView = true;
        // Captured once for the click handlers, which check it for null before showing or hiding
        // the loading indicator.
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        empty_layout = rootView.findViewById(R.id.empty_layout);
        listData = new ArrayList<>();
        list_view =  rootView.findViewById(R.id.list_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        list_view.setLayoutManager(manager);

        // Eight dp is converted to pixels once, and the decoration puts that gap above every row,
        // including the first.
        final int space = CommonUtils.dip2px(mContext, 8);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration(){
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });

        // The adapter starts on the empty listData; loadData later hands it a new list through
        // setList.
        listViewAdapter = new CommonViewAdapter(R.layout.item_follow_platform_cate, listData, new CommonViewAdapter.BindViewListener<AttentionItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, final AttentionItem data) {
                ImageView image_view = holder.findView(R.id.image_view);
                Glide.with(mContext).load(data.getImage()).into(image_view);

                TextView cate_name_textview = holder.findView(R.id.cate_name_textview);
                cate_name_textview.setText(data.getName());

                TextView follow_num_textview = holder.findView(R.id.follow_num_textview);
                follow_num_textview.setText(data.getFollow_num_str());

                holder.findView(R.id.contentbox).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows of type "game" open a detail screen; a tap on any other row
                        // does nothing.
                        if("game".equals(data.getType())){
                            GameDetailActivity.forward(mContext, data.getId());
                        }
                    }
                });

                ((View)holder.findView(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The unfollow endpoint depends on the row type: "pcate" uses
                        // delCateFollow and "game" uses delGameFollow, and a row of any other type
                        // sends no request.
                        if("pcate".equals(data.getType())){
                            if(baseActivity !=null){
                                baseActivity.showLoading();
                            }
                            HttpUtil.delCateFollow(mContext, data.getId(), new HttpCallBackImp<BaseEntity>(){
                                @Override
                                public void complete() {
                                    super.complete();
                                    if(baseActivity !=null){
                                        baseActivity.hideLoading();
                                    }
                                    // The list is reloaded after the request finishes, so the
                                    // unfollowed entry drops out without the row being removed
                                    // locally.
                                    loadData();
                                }
                            });
                        }
                        if("game".equals(data.getType())){
                            if(baseActivity !=null){
                                baseActivity.showLoading();
                            }
                            HttpUtil.delGameFollow(mContext, data.getId(), new HttpCallBackImp<BaseEntity>(){
                                @Override
                                public void complete() {
                                    super.complete();
                                    if(baseActivity !=null){
                                        baseActivity.hideLoading();
                                    }
                                    loadData();
                                }
                            });
                        }
                    }
                });
            }
        });
        list_view.setAdapter(listViewAdapter);

        loadData();
    }

    private void loadData(){
        HttpUtil.getCommunityAttentionPage( mContext, new HttpCallBackImp<List<AttentionItem>>() {
            @Override
            public void success(List<AttentionItem> data) {
                super.success(data);

                // A new list is built on each load, so the filtered result replaces the earlier
                // one instead of being appended to it.
                listData = new ArrayList<>();
                for(AttentionItem item : data){
                    // With pcate set to "game", for example, a fetched page holding two "game"
                    // items and three "pcate" items shows only the two games.
                    if(pcate.equals(item.getType())){
                        listData.add(item);
                    }
                }

                listViewAdapter.setList(listData);
                // The empty placeholder appears when the fetched page has no entry of this
                // fragment's type, even if it has entries of other types.
                if(listData.isEmpty()){
                    empty_layout.setVisibility(View.VISIBLE);
                }else{
                    empty_layout.setVisibility(View.GONE);
                }
            }
            @Override
            public void complete() {
                super.complete();
            }
            @Override
            public void login() {
                super.login();
                // When the server asks for login, the login screen opens and the host activity is
                // closed, so the user does not return to this list.
                LoginActivity.forward(mContext);
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
    }
}
