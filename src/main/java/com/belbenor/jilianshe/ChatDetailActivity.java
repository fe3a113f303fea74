/*
 * Runs the chat screen for one conversation, named by the "sessionUser" string passed to forward.
 * onCreate registers on EventBus and builds the views, then asks the socket to open the session;
 * the ChatSessionInitEvent reply sets mSessionId and requests page 1 of history. Each
 * ChatRecordEvent page is flattened into msgList, which the adapter shares; pull-to-refresh asks
 * for the next page. Text typed in a WebView editor reaches mMsgData through a JavaScript bridge,
 * and sent or received messages are appended locally. A global layout listener detects the soft
 * keyboard and moves the input bar; onDestroy removes it and unregisters from EventBus.
 */
package com.belbenor.jilianshe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.ChatJsBridge;
import com.belbenor.jilianshe.adpter.ChatViewAdapter;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.event.ChatRecordEvent;
import com.belbenor.jilianshe.event.ChatSessionInitEvent;
import com.belbenor.jilianshe.event.NewMessageEvent;
import com.belbenor.jilianshe.event.SocketFailEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.Emoji;
import com.belbenor.jilianshe.service.SocketUtil;
import com.belbenor.jilianshe.service.entity.AddSession;
import com.belbenor.jilianshe.service.entity.ChatBean;
import com.belbenor.jilianshe.service.entity.ChatRecord;
import com.belbenor.jilianshe.service.entity.ChatRecordData;
import com.belbenor.jilianshe.service.entity.ChatRecordItem;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyLog;
import com.belbenor.jilianshe.utils.PhotoUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息详情
 */
public class ChatDetailActivity extends BaseActivity{

    public static boolean needScrollToBottom;
    private View btn_send,container,emoji_box,comment_tool_box;
    private View btn_album,btn_camera,btn_add,btn_post_user;//图片,照相
    private Context mContext;
    private WebView edit_webview;
    private View edit_container;
    /**
     * Session id from the server; -1 means the session is not yet initialized. The send button
     * returns early while it is -1, and onChatInit replaces it.
     */
    private int mSessionId = -1;
    /**
     * Peer key from the starting Intent. It is compared with incoming messages' session user, and
     * its first "|"-separated token is parsed as the numeric user id for the profile and report
     * screens.
     */
    private String mSessionUser = "";
    /**
     * Latest history page received; supplies the peer avatar and the next_page marker.
     */
    private ChatRecord mChatRecord;

    private TextView text_username;

    /**
     * Next history page to request. It starts at 1 and is incremented after each page arrives;
     * page 1 is appended, later pages are prepended as older messages.
     */
    private int dataPage = 1;

    /**
     * Latest editor content reported by the bridge's onInput; read and trimmed by the send button.
     */
    private String mMsgData = "";
    private RecyclerView emoji_listview;
    private CommonViewAdapter<Emoji> emojiAdapter;
    private List<Emoji> emojiList;
    public static void forward(Context context, String sessionUser){
        Intent intent = new Intent(context,ChatDetailActivity.class);
        intent.putExtra("sessionUser",sessionUser);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        setStutaBarTextColorIsBlack(true);
        mSessionUser = getIntent().getStringExtra("sessionUser");

        EventBus.getDefault().register(this);
        mContext = this;
        initView();
    }

    private  ImageView btn_emoji;
    private int emoji_box_height = 0;
    /**
     * Wires every view, the editor bridge, both lists and the keyboard listener, then starts the
     * session and emoji loading. The order of the last two steps matters only in that the session
     * reply is handled later by onChatInit.
     */
    private void initView(){
        btn_send = findViewById(R.id.btn_send);
        edit_webview = (WebView) findViewById(R.id.edit_webview);
        edit_container =(View) findViewById(R.id.edit_container);
        text_username = (TextView) findViewById(R.id.text_username);
        btn_add =(View) findViewById(R.id.btn_add);
        btn_emoji =(ImageView) findViewById(R.id.btn_emoji);
        comment_tool_box =(View) findViewById(R.id.comment_tool_box);
        btn_camera =(View) findViewById(R.id.btn_camera);
        btn_album =(View) findViewById(R.id.btn_album);
        emoji_box =(View) findViewById(R.id.emoji_box);
        container =(View) findViewById(R.id.container);
        btn_post_user =(View) findViewById(R.id.btn_post_user);

        findViewById(R.id.back_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posted so the height is read after the first layout pass; read directly here it would
        // still be 0.
        emoji_box.post(new Runnable() {
            @Override
            public void run() {
                emoji_box_height = emoji_box.getHeight();
            }
        });

        btn_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the keyboard up and the emoji panel visible, the panel has been resized to
                // the keyboard's height by the layout listener, so the tap only drops the keyboard
                // and leaves the panel showing in its place.
                if(isKeyboardShow && emoji_box.getVisibility() == View.VISIBLE){
                    //键盘下也有表情
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);

                    return;
                }
                // Otherwise the button toggles the panel; opening it also hides the keyboard so
                // the two never stack.
                if(emoji_box.getVisibility() == View.VISIBLE){

                    emoji_box.setVisibility(View.GONE);
                }else{
                    emoji_box.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
        });


        // The editor is an asset HTML page driven by script, so JavaScript must be on; the
        // dark-theme setting picks the night variant of the page.
        edit_webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps any page navigation inside this WebView instead of handing
        // it to an external browser.
        edit_webview.setWebViewClient(new WebViewClient());
        if(LocalStorageUtils.checkIsDarkTheme(this)){
            edit_webview.loadUrl("file:///android_asset/chat_night.html");
        }else{
            edit_webview.loadUrl("file:///android_asset/chat.html");
        }


        // The bridge reports editor content on each change. Empty or null content shows the plus
        // button and hides send; anything else does the reverse. View changes are posted with
        // runOnUiThread so they run on the UI thread. Whitespace-only content still shows send,
        // but the send click trims it and ignores it.
        ChatJsBridge chatJsBridge = new ChatJsBridge(mContext, edit_webview, new ChatJsBridge.ContentListner() {
            @Override
            public void onInput(String data) {
                MyLog.logErrorC("onInput:"+data);
                mMsgData = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mMsgData==null || "".equals(mMsgData)){
                            btn_send.setVisibility(View.GONE);
                            btn_add.setVisibility(View.VISIBLE);
                        }else{
                            btn_send.setVisibility(View.VISIBLE);
                            btn_add.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
        // The page script reaches the bridge through the global object named "Android".
        edit_webview.addJavascriptInterface(chatJsBridge, "Android");

        // Gaining focus in the editor closes the emoji panel, since the keyboard takes that space.
        edit_webview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    emoji_box.setVisibility(View.GONE);
                }
            }
        });

        emojiList = new ArrayList<>();

        emoji_listview = (RecyclerView)findViewById(R.id.emoji_listview);
        // Eight emoji per row, with an 8dp gap added above each cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,8);
        final int emojiSpace = CommonUtils.dip2px(mContext,8);
        emoji_listview.addItemDecoration( new RecyclerView.ItemDecoration()  {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)  {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = emojiSpace;
            }
        });
        emoji_listview.setLayoutManager(gridLayoutManager);
        emojiAdapter = new CommonViewAdapter<>(R.layout.item_emoji, emojiList, new CommonViewAdapter.BindViewListener<Emoji>() {
            @Override
            public void onConvert(BaseViewHolder holder, Emoji data) {
                ImageView imageView = holder.findView(R.id.img_box);
                Glide.with(mContext).load(data.getUrl()).into(imageView);

                // A second load delivers the Drawable itself and stores it on the Emoji if it has
                // none yet. The loop matches by reference, so only the bound Emoji object receives
                // it; the loop walks the current emojiList field.
                Glide.with(mContext).load(data.getUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if(data.getmDrawable()==null){
                            for(Emoji emoji:emojiList){
                                if(emoji == data){
                                    emoji.setmDrawable(resource);
                                }
                            }
                        }
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a cell inserts that emoji's URL into the editor through the
                        // bridge.
                        chatJsBridge.insertEmoji(data.getUrl());
                    }
                });
            }
        });
        emoji_listview.setAdapter(emojiAdapter);

        btn_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks a photo and uploads it. On success the URL is sent as an image message,
                // and a local "me" row holding the image tag built from the URL is appended at
                // once. Start and completion toggle the loading indicator, and completion closes
                // the tool box.
                PhotoUtils.pickAndUploadForChat(getActivity(), new PhotoUtils.UploadListner() {
                    @Override
                    public void success(String url) {
                        SocketUtil.sendImg(mSessionId,url);

                        String my_avatar = LocalStorageUtils.getMyUserInfo(mContext).getAvatar();
                        ChatRecordData chat_record = new ChatRecordData();
                        chat_record.setMessage(SocketUtil.createImgTag(url));
                        chat_record.setSender("me");
                        // First argument 1 marks a message row, in contrast to the 0 rows built
                        // from record dates in onRecordLoaded; "me" as sender places it on the own
                        // side.
                        ChatBean chatBean = new ChatBean(1,null,chat_record,my_avatar,"me");
                        msgList.add(chatBean);

                        // The adapter is handed the same shared list so it redraws with the new
                        // row.
                        msgAdapter.setList(msgList);

                        scrollToBottom();

                    }

                    @Override
                    public void onUploadStart() {
                        showLoading();
                    }

                    @Override
                    public void onUploadComplete() {
                        hideLoading();
                        comment_tool_box.setVisibility(View.GONE);
                    }
                });
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the album button, but the photo comes from the camera.
                PhotoUtils.takeAndUploadForChat(getActivity(), new PhotoUtils.UploadListner() {
                    @Override
                    public void success(String url) {
                        SocketUtil.sendImg(mSessionId,url);

                        String my_avatar = LocalStorageUtils.getMyUserInfo(mContext).getAvatar();
                        ChatRecordData chat_record = new ChatRecordData();
                        chat_record.setMessage(SocketUtil.createImgTag(url));
                        chat_record.setSender("me");
                        ChatBean chatBean = new ChatBean(1,null,chat_record,my_avatar,"me");
                        msgList.add(chatBean);

                        msgAdapter.setList(msgList);

                        scrollToBottom();
                    }

                    @Override
                    public void onUploadStart() {
                        showLoading();

                    }

                    @Override
                    public void onUploadComplete() {
                        comment_tool_box.setVisibility(View.GONE);
                        hideLoading();

                    }
                });
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus button toggle: when the tool box is open, it closes it and the emoji panel
                // and focuses the editor; when closed, it opens the tool box and blurs the editor
                // so the keyboard leaves.
                if(comment_tool_box.getVisibility() == View.VISIBLE){
                    //隐藏所有
                    comment_tool_box.setVisibility(View.GONE);
                    emoji_box.setVisibility(View.GONE);
                    //展开输入框
                    chatJsBridge.focus();

                }else{
                    //加号
                    //显示图片等功能
                    comment_tool_box.setVisibility(View.VISIBLE);
                    //关闭输入框
                    chatJsBridge.blur();
                }
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards run in order: session not yet initialized, no content, blank after
                // trimming, then no login token. Only the last shows a dialog, offering the login
                // screen; the others return silently.
                if(mSessionId == -1){
                    return;
                }
                if(mMsgData == null){
                    return;
                }
                // The trimmed text is what gets sent and shown, so "  hi " goes out as "hi".
                mMsgData = mMsgData.trim();
                if("".equals(mMsgData)){
                    return;
                }
                String token = LocalStorageUtils.getToken(mContext);
                if(token == null || "".equals(token)){
                    DialogUtils.showDialog((Activity)mContext, "温馨提示", "请先登录", "前往登录", new DialogUtils.Listener() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.forward(mContext);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }


                // The message goes over the socket and a local "me" row is appended right away,
                // without waiting for any server echo; then the editor is cleared and the emoji
                // panel closed.
                SocketUtil.sendMsg(mSessionId,mMsgData);

                String my_avatar = LocalStorageUtils.getMyUserInfo(mContext).getAvatar();
                ChatRecordData chat_record = new ChatRecordData();
                chat_record.setMessage(mMsgData);
                chat_record.setSender("me");
                ChatBean chatBean = new ChatBean(1,null,chat_record,my_avatar,"me");
                msgList.add(chatBean);
                msgAdapter.setList(msgList);

                chatJsBridge.clearContent();
                emoji_box.setVisibility(View.GONE);
                scrollToBottom();
            }
        });
        // A LinkedList because older history pages are inserted at the head with addFirst.
        msgList = new LinkedList<>();
        msg_recyclerview = (RecyclerView) findViewById(R.id.msg_recyclerview);
        final int space = CommonUtils.dip2px(mContext,16);
        msg_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });

        msgAdapter = new ChatViewAdapter(mContext,msgList);
        msgAdapter.setmListener(new ChatViewAdapter.Listener() {
            @Override
            public void onAvatarClick() {
                // split takes a regex, so "|" is escaped. The first token must be a number:
                // "42|abc" opens the profile of user 42, while an empty first token does nothing.
                String[] tokens = mSessionUser.split("\\|");
                if(tokens.length>0){
                    String idS = tokens[0];
                    if(!idS.isEmpty()){
                        int id = Integer.parseInt(idS);
                        UserHomePageActivity.forward(mContext,id);
                    }
                }

            }

            @Override
            public void onImgLoaded() {

            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pinned to the bottom, as a chat
        // expects.
        mLinearLayoutManager.setStackFromEnd(true);
        msg_recyclerview.setLayoutManager(mLinearLayoutManager);
        msg_recyclerview.setHasFixedSize(false);
        msg_recyclerview.setAdapter(msgAdapter);
        msg_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                RecyclerView.LayoutManager lm=recyclerView.getLayoutManager();
                // The last visible position is kept so onRecordLoaded can hold the viewport steady
                // after older rows are prepended.
                lastVisibleItemPosition = ((LinearLayoutManager)lm).findLastVisibleItemPosition();


            }
        });


        fresh_box = (SmartRefreshLayout)findViewById(R.id.fresh_box);
        fresh_box.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The refresh indicator is dismissed at once; the page arrives later through
                // onRecordLoaded. Because dataPage was already advanced after page 1, the first
                // pull requests page 2.
                fresh_box.finishRefresh();
                SocketUtil.sendActionGetMsgList(mSessionId,dataPage);
            }
        });

        final int dp16px = CommonUtils.dip2px(this,16);
        // Keyboard detection compares the visible frame's bottom with the root view height. A gap
        // over 15% counts as a keyboard: on a 2000px screen, r.bottom 1200 gives 800 > 300, so it
        // is shown; a 100px navigation bar stays under 300, so it is not.
        keyBoardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ChatDetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = ChatDetailActivity.this.getWindow().getDecorView().getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {

                    isKeyboardShow = true;

                    // With the emoji panel open, the panel is resized to the keyboard height minus
                    // 16dp. After relayout, the bar moves up only by what the panel does not
                    // cover: keypad 800, 16dp = 48 and a panel laid out at 752 give a shift of 0.
                    if(emoji_box.getVisibility() == View.VISIBLE){
                        emoji_box.getLayoutParams().height = keypadHeight - dp16px;
                        emoji_box.post(new Runnable() {
                            @Override
                            public void run() {

                                edit_container.animate().translationY(-(keypadHeight - dp16px - emoji_box.getHeight())).setDuration(100).start();

                            }
                        });

                    }else{

                        // Without the panel, the input bar is lifted by the keyboard height minus
                        // 16dp.
                        edit_container.animate().translationY(-(keypadHeight - dp16px)).setDuration(100).start();
                    }

                    // keyboard is opened
                } else {
                    isKeyboardShow = false;

                    // When the keyboard closes, the bar snaps back with zero duration.
                    edit_container.animate().translationY(0).setDuration(0).start();
                    // keyboard is closed

                }
            }
        };

        // This same listener instance is removed in onDestroy, so the reference must stay in
        // keyBoardListener.
        ChatDetailActivity.this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyBoardListener);

        // Touching the background blurs the editor and closes the tool box; returning true
        // consumes the touch.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatJsBridge.blur();
                comment_tool_box.setVisibility(View.GONE);
                return true;
            }
        });

        // Touching the message list also closes the emoji panel. The event is then passed to the
        // RecyclerView's own onTouchEvent, so scrolling still works.
        msg_recyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatJsBridge.blur();
                comment_tool_box.setVisibility(View.GONE);
                if(emoji_box.getVisibility() == View.VISIBLE){
                    emoji_box.setVisibility(View.GONE);

                }

                return msg_recyclerview.onTouchEvent(event);
            }
        });

        // Asks the server to open the session for this peer; the reply is handled in onChatInit.
        SocketUtil.sendActionAddSession(mSessionUser);


        loadEmoji();
    }

    private boolean isKeyboardShow = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyBoardListener;
    private RecyclerView msg_recyclerview;
    private LinkedList<ChatBean> msgList;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatViewAdapter msgAdapter;
    private SmartRefreshLayout fresh_box;
    //上一次的最后可见位置
    private int lastVisibleItemPosition;
    private InputMethodManager imm;
    private void scrollToBottom(){
        // Targets the last index; Integer.MIN_VALUE is LinearLayoutManager's "no offset" marker,
        // so only the position applies.
        mLinearLayoutManager.scrollToPositionWithOffset(msgList.size() - 1, Integer.MIN_VALUE);

    }

    private boolean isLoadingEmoji = false;
    /**
     * Fetches the emoji set and replaces emojiList with the result. Each emoji gets a local path
     * from the last URL segment: ".../img/smile.png" becomes "emoji/emoji-_smile.png". Both
     * adapters receive the same list, so message rows and the picker share it.
     */
    private void loadEmoji(){

        HttpUtil.getEmoji(mContext, new HttpCallBackImp<List<Emoji>>() {
            @Override
            public void success(List<Emoji> data) {
                super.success(data);
                emojiList = data;

                for(Emoji emoji:emojiList){
                    String[] tokens = emoji.getUrl().split("/");
                    String filename = tokens[tokens.length-1];
                    emoji.setLocalUrl("emoji/emoji-_"+filename);

                }

                emojiAdapter.setList(emojiList);
                msgAdapter.setEmojiList(emojiList);
            }
        });


    }
    /**
     * Handles the session-open reply: stores the id, shows the nickname, requests page dataPage (1
     * at this point) and only now wires the report button. That button parses the peer id from
     * mSessionUser the same way as the avatar click and passes the nickname along.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatInit(ChatSessionInitEvent event){

        AddSession data = event.getData();
        mSessionId = data.getId();
        String nickName = data.getNickname();
        text_username.setText(data.getNickname());
        SocketUtil.sendActionGetMsgList(mSessionId,dataPage);

        btn_post_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] tokens = mSessionUser.split("\\|");
                if(tokens.length>0){
                    String idS = tokens[0];
                    if(!idS.isEmpty()){
                        int id = Integer.parseInt(idS);
                        SubReportForUserActivity.forward(mContext,id,nickName);
                    }
                }


            }
        });

    }

    /**
     * Flattens a history page. Each record item gives a date row (type 0) followed by one message
     * row per entry, all using the session's avatar, with the sender taken from the entry. For
     * example, items with 3 and 1 messages yield 6 rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordLoaded(ChatRecordEvent event){
        mChatRecord = event.getData();

        //构造appendlist

        List<ChatBean> appendList = new ArrayList<>();
        for(int i=0;i<mChatRecord.getChat_record().size();i++){
            ChatRecordItem chatRecordItem = mChatRecord.getChat_record().get(i);

            ChatBean chatBean = new ChatBean(0,chatRecordItem.getDatetime(),null,mChatRecord.getSession_info().getAvatar(),null);
            appendList.add(chatBean);

            for(ChatRecordData chatRecordData:chatRecordItem.getData()){
                ChatBean chatBean2 = new ChatBean(1,null,chatRecordData,mChatRecord.getSession_info().getAvatar(),chatRecordData.getSender());
                appendList.add(chatBean2);

            }


        }
        // Page 1 holds the newest messages, so it is appended and the list jumps to the bottom.
        if(dataPage == 1) {//首次消息不需要逆转

            msgList.addAll(appendList);
            msgAdapter.setList(msgList);
            scrollToBottom();

        }else{

            // Reversing and then adding each row at the head restores the page's order at the
            // front: [A,B,C] becomes [C,B,A], and addFirst C, B, A leaves the list starting A,B,C.
            Collections.reverse(appendList) ;
            for(ChatBean chatBean:appendList){
                msgList.addFirst(chatBean);
            }
            //更新滚动记录
            msgAdapter.setList(msgList);
            // Shifting the saved position by the number of inserted rows keeps the same message on
            // screen.
            msg_recyclerview.scrollToPosition(lastVisibleItemPosition+appendList.size());

        }



        // A "done" next_page marker disables pull-to-refresh, so no further pages are requested.
        if("done".equals(mChatRecord.getNext_page())){
            fresh_box.setEnableRefresh(false);
        }
        dataPage++;



    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFail(SocketFailEvent event){
        // Socket failures are shown only as a short toast with the server's message.
        Toast.makeText(mContext,event.getMsg(),Toast.LENGTH_SHORT).show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageIn(NewMessageEvent event){



        // Messages for other conversations are ignored; a match requires the event's session user
        // to equal this screen's key exactly.
        if(!event.getData().getSession_user().equals(mSessionUser)){
            return;
        }

        ChatRecordData chatRecordData = new ChatRecordData();
        // "you" places the row on the peer's side, opposite the local "me" rows.
        chatRecordData.setSender("you");
        chatRecordData.setMessage(event.getData().getMessage());
        // The avatar comes from mChatRecord, which is only set once the first record page has
        // arrived; before that the row has no avatar.
        String avatar = mChatRecord != null ? mChatRecord.getSession_info().getAvatar() : null;
        ChatBean chatBean2 = new ChatBean(1,null,chatRecordData,avatar,event.getData().getSession_user());
        msgList.add(chatBean2);
        msgAdapter.setList(msgList);

        scrollToBottom();

    }

    @Override
    protected void onDestroy(){

        super.onDestroy();

        // The keyboard listener holds this activity, so it is removed from the decor view's
        // observer. Unregistering stops EventBus from delivering socket events to a destroyed
        // screen.
        ChatDetailActivity.this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardListener);

        EventBus.getDefault().unregister(this);
    }


}
