/*
 * Shows a home news page with an optional image banner, a vertical list of hot news and a
 * two-column grid of news, all filled from one HomeEntity fetched through HttpUtil.getHome. The
 * first onStart builds the lists, the adapters and pull-to-refresh, then loads. Later starts
 * reload only when the static MainNewsFragmentRoot.needFresh flag is set. A successful load stores
 * the response, swaps in its news list, refills the hot list in place, rebinds both adapters and
 * scrolls back to the top. The complete callback then ends the refresh indicator, and tapping any
 * item opens NewsDetailActivity with that item's id.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeEntity;
import com.belbenor.jilianshe.http.entity.HomeNewsEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.MyImgSwiper;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MainNewsHotTopicFragment extends Fragment {
    /**
     * Latest successful response. It stays null until the first load succeeds, and initPageData
     * reads it without a check.
     */
    private HomeEntity mHomeEntity ;
    /**
     * Kept across view recreation so the views that initView wired up stay in use after the
     * fragment's view is destroyed and created again.
     */
    private View rootView ;
    /**
     * Guards initView so lists, decorations and listeners are set up only once per fragment
     * instance, not on every onStart.
     */
    private boolean isInitView = false ;
    private Context mContext ;
    private SmartRefreshLayout smart_layout;
    private RecyclerView hotnews_list;
    private RecyclerView news_list;
    /**
     * Replaced by reference on each load with the response's own list, unlike heatNewsList.
     */
    private List<HomeNewsEntity> newsList;
    /**
     * The same instance handed to hotNewsAdapter, cleared and refilled on each load rather than
     * replaced.
     */
    private List<HomeNewsEntity> heatNewsList;
    private CommonViewAdapter< HomeNewsEntity > newsAdapter ;
    private CommonViewAdapter< HomeNewsEntity > hotNewsAdapter ;
    private MyImgSwiper myImgSwiper ;

    public MainNewsHotTopicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if( rootView == null ){
            rootView = inflater.inflate( R.layout.fragment_main_news , container, false);
        }
        return rootView ;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here because onAttach runs before onStart, so mContext is set before initView
        // passes it to Glide, the layout managers and the HTTP call.
        this.mContext = context ;
    }


    @Override
    public void onStart() {
        super.onStart();
        if( ! isInitView ){
            initView();
        }else{
            // The flag is cleared before autoRefresh so later starts do not reload again until
            // something sets it once more. autoRefresh goes through the listener set in initView
            // and ends up in loadData.
            if( MainNewsFragmentRoot.needFresh ){
                MainNewsFragmentRoot.needFresh = false ;
                smart_layout.autoRefresh();
            }
        }
    }

    public void initView(){

        isInitView = true ;

        myImgSwiper = rootView.findViewById( R.id.banner );

        newsList = new ArrayList<>();
        news_list = rootView.findViewById(R.id.news_list);
        // Two items per row, so adapter positions 0 and 1 share the first row, 2 and 3 the second,
        // and so on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager( mContext , 2 );
        news_list.setLayoutManager( gridLayoutManager );

        int space = CommonUtils.dip2px( mContext , 4 );
        news_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int postion = parent.getChildAdapterPosition( view ) ;
                //偶数位置在左列，右侧留白；奇数位置左侧留白
                if( postion % 2 == 0 ){
                    outRect.right =  space ;
                }else{
                    outRect.left = space ;
                }
                // Every item gets the top gap, including the first row.
                outRect.top =   space ;
            }
        });

        newsAdapter = new CommonViewAdapter<>( R.layout.item_news, newsList, new CommonViewAdapter.BindViewListener< HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, HomeNewsEntity data) {


                RoundedImageView imageView = holder.findView( R.id.image_view ) ;
                // DiskCacheStrategy.ALL keeps both the fetched image and its resized form on disk,
                // so rebinding a recycled row does not refetch.
                Glide.with( mContext ).load( data.getImage()  ).diskCacheStrategy( DiskCacheStrategy.ALL ).into( imageView );

                //标题
                TextView title_textview = holder.findView( R.id.title_textview );
                title_textview.setText(data.getTitle());

                //评论数
                TextView comment_num_textview = holder.findView(R.id.comment_num_textview);
                String commentNum = "" + data.getComment_num() ;
                // Counts up to and including 100 are shown as the number. For example 57 shows
                // "57", while 150 shows the server's preformatted string instead.
                if( data.getComment_num() > 100 ){
                    commentNum = data.getComment_num_str() ;
                }
                comment_num_textview.setText( commentNum );

                //录入分类
                MyTextView tag_view = holder.findView(R.id.tag_view);
                // INVISIBLE keeps the tag's space so grid items without a category keep the same
                // layout height. Only the first category is shown.
                tag_view.setVisibility( data.getCate().size() > 0 ? View.VISIBLE : View.INVISIBLE );
                if( data.getCate().size() > 0 ){
                    String colorValue = data.getCate().get( 0 ).getColorvalue() ;
                    int color = 0 ;
                    try{
                        color = Color.parseColor( colorValue.trim() );
                    }catch ( IllegalArgumentException | StringIndexOutOfBoundsException exception ){
                        exception.printStackTrace();
                    }
                    // A value that fails to parse leaves color at 0, and the layout's own
                    // colour is set again. A parsed fully transparent black also equals 0 and is
                    // handled the same way.
                    if( color != 0 ){
                        tag_view.setBackgroundColor( color );
                    }else{
                        tag_view.setBackgroundColor( getResources().getColor( R.color.text_blue ) );
                    }
                    tag_view.setText( data.getCate().get( 0 ).getName() );
                }

                //跳转到详情
                holder.findView( R.id.item_box ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsDetailActivity.forward( mContext , data.getId() );
                    }
                });

            }
        });
        news_list.setAdapter( newsAdapter );


        heatNewsList = new ArrayList<>();
        hotnews_list = rootView.findViewById(R.id.hotnews_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( mContext  );
        hotnews_list.setLayoutManager( linearLayoutManager );
        // Vertical gap above each hot news row, twice the grid's gap in dp.
        int hotSpace = CommonUtils.dip2px( mContext , 8 );
        hotnews_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //统一上边距
                outRect.top =  hotSpace ;
            }
        });

        hotNewsAdapter = new CommonViewAdapter<>( R.layout.item_hot_news, heatNewsList, new CommonViewAdapter.BindViewListener< HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, HomeNewsEntity data) {
                RoundedImageView imageView = holder.findView( R.id.image_view ) ;
                Glide.with( mContext ).load( data.getImage()  ).diskCacheStrategy( DiskCacheStrategy.ALL ).into( imageView );

                //标题
                TextView title_textview = holder.findView( R.id.title_textview );
                title_textview.setText(data.getTitle());

                //评论数
                TextView comment_num_textview = holder.findView(R.id.comment_num_textview);
                String commentNum = "" + data.getComment_num() ;
                // Unlike the grid, which uses the server's string, the hot list caps the display
                // at the fixed text "100+".
                if( data.getComment_num() > 100 ){
                    commentNum = "100+" ;
                }
                comment_num_textview.setText( commentNum );

                //分类，tag
                LinearLayoutCompat tag_container = holder.findView( R.id.tag_container );

                //解决列表复用问题，tag 增加前先全部删除
                tag_container.removeAllViews();
                // One tag view per category, in list order. The loop index is passed to TagUtils
                // along with the colour string.
                for(int i = 0 ; i < data.getCate().size() ; i++ ){
                    NewsCateEntity newsCateEntity =data.getCate().get( i );
                    MyTextView tagTextview = new MyTextView( mContext );
                    tagTextview.setText( newsCateEntity.getName() );
                    tag_container.addView( tagTextview );

                    //适配 tag 样式
                    TagUtils.fixTagParam( mContext , tagTextview , newsCateEntity.getColorvalue() , i );

                }

                //跳转到详情
                holder.findView( R.id.container ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       NewsDetailActivity.forward( mContext , data.getId() );
                    }
                });


            }
        });
        hotnews_list.setAdapter( hotNewsAdapter );

        // The refresh layout must be assigned before loadData runs, because the complete callback
        // calls finishRefresh on it.
        smart_layout = rootView.findViewById( R.id.smart_layout );
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Only pull-to-refresh is used. The whole page reloads in one request, so there is no
        // paging.
        smart_layout.setEnableLoadMore( false );
        loadData();


    }


    /**
     * Must only run after mHomeEntity has been set; loadData's success callback is its only
     * caller.
     */
    private void initPageData() {

        //Bannner 数据显示
        if( mHomeEntity.getBanner().isEmpty() ){
            myImgSwiper.setVisibility( View.GONE );
        }else{
            // Passes this fragment's child fragment manager and lifecycle, so the banner's pages
            // are tied to this fragment.
            myImgSwiper.initView( getChildFragmentManager() ,  getLifecycle() , mHomeEntity.getBanner() , true );
            myImgSwiper.setVisibility( View.VISIBLE );
        }

        // newsList now refers to the response's list, so the adapter is given that new list here.
        newsAdapter.setList( newsList );

        // heatNewsList was refilled in place, so this hands the adapter the same instance it was
        // built with.
        hotNewsAdapter.setList( heatNewsList );



    }



    private void loadData() {
        HttpUtil.getHome( mContext, new HttpCallBackImp<HomeEntity>(){
            @Override
            public void success(HomeEntity data) {
                super.success(data);
                mHomeEntity = data ;

                // The grid list is swapped by reference while the hot list below is copied into
                // the existing instance.
                newsList = mHomeEntity.getNews();
                heatNewsList.clear();
                heatNewsList.addAll(  mHomeEntity.getHeat_news() ) ;
                initPageData() ;

                //数据刷新后滚动回顶部
                NestedScrollView nestedScrollView = rootView.findViewById( R.id.nestedScrollView );
                // Posted so the scroll runs after the queued layout of the new items instead of
                // before their heights are known.
                nestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedScrollView.scrollTo( 0 ,0 );
                    }
                });

            }

            @Override
            public void complete() {
                super.complete();
                // Stops the refresh indicator, whether the load came from a pull, from autoRefresh
                // or from the first call in initView.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();;
            }


        } );
    }



}
