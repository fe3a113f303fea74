/*
 * Shows the user's block list page by page and lets each entry be unblocked. loadData fetches the
 * page in dataPage, appends it to mBlackUserList, hands the list to the adapter and moves to the
 * next page; the pull-up load-more listener calls it again. Unblocking an entry sends a "del"
 * request, and on success freshData clears the list and reloads from page 1. A login callback on
 * either request opens LoginActivity and closes this screen.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.BlackUser;
import com.belbenor.jilianshe.http.entity.BlackUserWrap;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {

	private Context mContext;

	private SmartRefreshLayout smart_layout;

	public static void forward(Context context) {
		context.startActivity(new Intent(context, BlackListActivity.class));
	}

	private BlackUserWrap mBlackUserWrap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);

		mContext = this;

		setStutaBarTextColorIsBlack(true);

		HttpUtil.getBlackList(mContext, dataPage, new HttpCallBackImp<BlackUserWrap>());

		initView();
	}

	private CommonViewAdapter<BlackUser> blackAdapter;
	private List<BlackUser> mBlackUserList;
	private View empty_layout;
	private void initView() {
		empty_layout = findViewById(R.id.empty_layout);

		mBlackUserList = new ArrayList<>();

		LinearRecyclerView linearRecyclerView = findViewById(R.id.list_view);
		// The listener's init hands back the adapter that the view creates; it is kept in
		// blackAdapter so loadData can push lists into it.
		linearRecyclerView.init(8, R.layout.item_black_user, mBlackUserList, true, new LinearRecyclerView.Listener<BlackUser>() {
			@Override
			public void init(CommonViewAdapter<BlackUser> adapter) {
				blackAdapter = adapter;
			}

			@Override
			public void onConvert(BaseViewHolder holder, BlackUser data, int position) {
				ImageView image_view = holder.findView(R.id.image_view);
				// An empty avatar clears any Glide load and drawable left on a recycled holder, so
				// the row does not show a previous user's image.
				if (!"".equals(data.getUser().getAvatar())) {
					Glide.with(mContext).load(data.getUser().getAvatar()).into(image_view);
				} else {
					Glide.with(mContext).clear(image_view);
					image_view.setImageDrawable(null);
				}
				((TextView) holder.findView(R.id.nickname_textview)).setText(data.getUser().getNickname());
				((TextView) holder.findView(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoading();
						// The user id is converted to a string and sent together with the "del"
						// action.
						HttpUtil.setBlack(mContext, data.getUser().getId() + "", "del", new HttpCallBackImp<BaseEntity>() {
							@Override
							public void success(BaseEntity data) {
								super.success(data);
								DialogUtils.showSuccess(mContext);
								freshData();
							}

							@Override
							public void complete() {
								super.complete();
								hideLoading();
							}

							@Override
							public void login() {
								super.login();
								LoginActivity.forward(mContext);
								finish();
							}
						});
					}
				});
			}
		});

		smart_layout = findViewById(R.id.smart_layout);
		smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadData();
			}
		});
		// Pull-to-refresh is turned off, so the list is only reset through freshData after an
		// unblock.
		smart_layout.setEnableRefresh(false);

		loadData();
	}

	/**
	 * The next page to request, starting at 1; it is incremented only after a successful load.
	 */
	private int dataPage = 1;
	private void freshData() {
		// A new list is needed because loadData appends to whatever list it finds; the adapter
		// picks up the new list on the next setList.
		mBlackUserList = new ArrayList<>();
		dataPage = 1;
		loadData();
	}

	private void loadData() {
		HttpUtil.getBlackList(mContext, dataPage, new HttpCallBackImp<BlackUserWrap>() {
			@Override
			public void success(BlackUserWrap data) {
				super.success(data);
				mBlackUserWrap = data;

				// Pages accumulate: after pages 1 and 2 have loaded, the list holds the entries of
				// both.
				mBlackUserList.addAll(mBlackUserWrap.getData());

				blackAdapter.setList(mBlackUserList);

				dataPage++;

				if (mBlackUserList.size() == 0) {
					empty_layout.setVisibility(View.VISIBLE);
				} else {
					empty_layout.setVisibility(View.GONE);
				}

				// Load-more stays enabled while pages remain: current_page 2 of last_page 3
				// enables it, and 3 of 3 disables it.
				smart_layout.setEnableLoadMore(mBlackUserWrap.getCurrent_page() < mBlackUserWrap.getLast_page());
			}

			@Override
			public void complete() {
				super.complete();
				// The load-more animation is ended in complete rather than in success, so closing
				// it does not depend on the success path.
				smart_layout.finishLoadMore();
			}

			@Override
			public void login() {
				super.login();
				LoginActivity.forward(mContext);
				finish();
			}
		});
	}
}
