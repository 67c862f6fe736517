/*
 * Builds one chat screen in code as a vertical stack of title, banner, divider, message list and
 * send panel. Overridable hooks supply each adapter, and defaults are used where a hook returns
 * null. In onCreate it registers with CurrentSession and as an IMClient receive and login
 * listener, and it undoes both in onDestroy. The shared items list feeds MessageListAdapter: the
 * first entry puts the kept messages from a local query in front, onReceived and showMessage
 * append, and removeMessage takes rows out, each change running on the main thread through
 * runOnMain before the list is notified.
 */
package com.sankuai.xm.imui.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.ImUiManager;
import com.sankuai.xm.imui.common.adapter.IBannerAdapter;
import com.sankuai.xm.imui.common.panel.adapter.DefaultSendPanelAdapter;
import com.sankuai.xm.imui.common.panel.adapter.ISendPanelAdapter;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;
import com.sankuai.xm.imui.common.view.message.AbstractMsgSideView;
import com.sankuai.xm.imui.common.util.MessageFactory;
import com.sankuai.xm.imui.common.view.titlebar.TitleBarAdapter;
import com.sankuai.xm.imui.CurrentSession;
import com.sankuai.xm.imui.session.entity.SessionParams;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ICommonAdapter;
import com.sankuai.xm.imui.session.view.adapter.ICommonStatusAdapter;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;
import com.sankuai.xm.imui.session.view.adapter.IGeneralMsgAdapter;
import com.sankuai.xm.imui.session.view.adapter.IMsgViewAdapter;
import com.sankuai.xm.imui.session.view.adapter.impl.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen of one chat: title bar, banner, the message list and the send panel, each from the
 * adapter the subclass gives. It shows the messages of the open chat as they are sent and
 * received.
 */
public abstract class SessionFragment extends Fragment implements IMClient.ReceiveMessageListener,
        IMClient.LoginStatusListener {

    /** How many of the chat's kept messages show when it is entered. */
    private static final int KEPT_MESSAGES_SHOWN = 20;

    /**
     * Main-looper handler used by runOnMain and by the deferred first entry, so every change to
     * items happens on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rows in display order, kept messages from entry first. getMessages hands out copies, while
     * MessageListAdapter reads this list directly.
     */
    private final List<UIMessage> items = new ArrayList<>();
    private final MessageListAdapter listAdapter = new MessageListAdapter();
    /**
     * Captured once from CurrentSession in onCreate; while it is null, entry loads nothing and no
     * received message matches.
     */
    private SessionId sessionId;
    private TitleBarAdapter titleBarAdapter;
    private IBannerAdapter bannerAdapter;
    private ISendPanelAdapter sendPanelAdapter;
    private ICommonAdapter commonAdapter;
    private IMsgViewAdapter msgViewAdapter;
    /**
     * General-message adapters keyed by message type. They are filled lazily by generalAdapter,
     * then released and cleared in onDestroyView.
     */
    private final Map<Integer, IGeneralMsgAdapter> generalAdapters = new HashMap<>();
    /**
     * Set on the first deferred entry, so only the first view creation calls a(true); views
     * recreated later call a(false) and reload nothing.
     */
    private boolean entered;
    /**
     * Plugin waiting for the outstanding activity result; a second plugin request before the
     * result arrives replaces it.
     */
    private Plugin resultPlugin;
    private FrameLayout panelContainer;
    /**
     * Tips view made lazily by setSendEnabled for the current panel container.
     */
    private TextView forbiddenView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once from whatever CurrentSession holds at creation and never refreshed.
        sessionId = CurrentSession.getInstance().getSessionId();
        // Registering as the current fragment lets SessionUtils, SessionHelper and CommonAdapter's
        // menu reach this screen from its views.
        CurrentSession.getInstance().setFragment(this);
        // Listeners stay registered past onDestroyView until onDestroy, so callbacks can arrive
        // while there is no view; they only touch items and the list adapter, or check isAdded
        // first.
        IMClient.getInstance().registerReceiveMessageListener(this);
        IMClient.getInstance().registerLoginStatusListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout titleContainer = new FrameLayout(context);
        root.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The default a() returns null, leaving the title container empty.
        titleBarAdapter = a();
        if (titleBarAdapter != null) {
            titleBarAdapter.onAttach(getActivity());
            View title = titleBarAdapter.createView(context, titleContainer);
            // Adds the view only if the adapter did not already attach it or return the container
            // itself, since adding a view that already has a parent throws IllegalStateException.
            if (title != null && title.getParent() == null && title != titleContainer) {
                titleContainer.addView(title);
            }
        }

        // Holds a non-overlay banner; with no banner it stays empty and wrap-content, so it takes
        // no height.
        FrameLayout bannerContainer = new FrameLayout(context);
        root.addView(bannerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        // The divider and the wrapper get ids by resource name, with a generated id when the app
        // defines none.
        divider.setId(idOf(context, "xm_sdk_msg_list_top_divider"));
        divider.setBackgroundColor(0xFFE0E0E0);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setId(idOf(context, "xm_sdk_msg_list_wrapper"));
        // Height 0 with weight 1 gives the list all the height left after title, banner, divider
        // and panel.
        root.addView(wrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        wrapper.addView(listView);

        // The banner is made after the ListView is added, so an overlay banner is added to the
        // wrapper later and draws above the list.
        bannerAdapter = C_();
        if (bannerAdapter != null) {
            // isOverlay true puts the banner inside the wrapper, floating over the list; otherwise
            // it gets its own row above the divider.
            ViewGroup bannerParent = bannerAdapter.isOverlay() ? wrapper : bannerContainer;
            View banner = bannerAdapter.onCreateView(inflater, bannerParent);
            if (banner != null && banner.getParent() == null) {
                bannerParent.addView(banner);
            }
        }

        panelContainer = new FrameLayout(context);
        // Reset because the panel container is new for this view, and the old tips view belonged
        // to the old container.
        forbiddenView = null;
        root.addView(panelContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sendPanelAdapter = b();
        // A null b() gives the plain EditText and send button from createInputBar.
        View panel = sendPanelAdapter != null ? sendPanelAdapter.createView(context, panelContainer) : createInputBar(context);
        if (panel != null && panel.getParent() == null) {
            panelContainer.addView(panel);
        }
        return root;
    }

    /**
     * The id the app's resources give name; subclasses find these views by it.
     */
    private static int idOf(Context context, String name) {
        // getIdentifier returns 0 when the package defines no id of that name.
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        // Falls back to a runtime-generated id so the view never keeps 0 as its id.
        return id != 0 ? id : View.generateViewId();
    }

    private View createInputBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Blank or whitespace-only input is dropped without sending, but the text that is
                // sent keeps its surrounding spaces.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                // The field is cleared only when sendMessage returns 0; any other result leaves
                // the text in place. The status adapter passes true here when it resends.
                if (ImUiManager.getInstance().sendMessage(MessageFactory.createTextMessage(text), false) == 0) {
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        return bar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset first so a recreated view never keeps the adapter of an earlier view.
        commonAdapter = null;
        msgViewAdapter = c();
        if (msgViewAdapter != null) {
            commonAdapter = msgViewAdapter.getCommonAdapter();
        }
        // Covers c() returning null as well as its getCommonAdapter returning null, so
        // commonAdapter is non-null once this method ends.
        if (commonAdapter == null) {
            commonAdapter = new CommonAdapter();
        }
        // Entry is posted to run after view creation finishes; isAdded skips it if the fragment
        // was removed in between.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    a(!entered);
                    entered = true;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases each view-bound adapter. items and the IM listeners survive until onDestroy, so
        // the list outlives a view recreation.
        if (titleBarAdapter != null) {
            titleBarAdapter.onDetach();
        }
        if (bannerAdapter != null) {
            bannerAdapter.onDestroy();
        }
        if (sendPanelAdapter != null) {
            sendPanelAdapter.destroy();
        }
        for (IGeneralMsgAdapter adapter : generalAdapters.values()) {
            adapter.release();
        }
        // Cleared so that generalAdapter asks msgViewAdapter again and inits a new adapter for the
        // next view.
        generalAdapters.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs the two registrations made in onCreate.
        IMClient.getInstance().unregisterReceiveMessageListener(this);
        IMClient.getInstance().unregisterLoginStatusListener(this);
        // Clears CurrentSession only when it still points here, so a newer chat fragment that
        // registered since stays set.
        if (CurrentSession.getInstance().getFragment() == this) {
            CurrentSession.getInstance().setFragment(null);
        }
        super.onDestroy();
    }

    /** The title bar; none by default. */
    public TitleBarAdapter a() {
        return null;
    }

    /** The send panel; null gives a plain text input. */
    public ISendPanelAdapter b() {
        return null;
    }

    /** How the messages are shown. */
    public IMsgViewAdapter c() {
        return new IMsgViewAdapter() {
            @Override
            public ICommonAdapter getCommonAdapter() {
                return new CommonAdapter();
            }

            @Override
            public IExtraAdapter getExtraAdapter(int cmdType) {
                return null;
            }
        };
    }

    /** The banner above the messages; none by default. */
    public IBannerAdapter C_() {
        // C_ defers to getBannerAdapter, so a subclass may override either name.
        return getBannerAdapter();
    }

    public IBannerAdapter getBannerAdapter() {
        return null;
    }

    /**
     * Called when the chat is shown, first with true: entering it shows the messages kept for it
     * (the newest ones, within the chat's time window) ahead of those shown since.
     */
    public void a(boolean isEnter) {
        // Only the entry call with a known session loads; calls with false do nothing.
        if (!isEnter || sessionId == null) {
            return;
        }
        // Captured now, so the results are filtered by the time window that was in force when the
        // query started.
        final SessionParams params = CurrentSession.getInstance().getParams();
        // The callback's thread is not fixed, so the results are passed to runOnMain before items
        // is touched.
        IMClient.getInstance().queryLocalMessages(sessionId, Long.MAX_VALUE, 0, KEPT_MESSAGES_SHOWN,
                new IMClient.OperationCallback<List<IMMessage>>() {
                    @Override
                    public void onResult(final List<IMMessage> messages) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                showKept(messages, params);
                            }
                        });
                    }
                });
    }

    private void showKept(List<IMMessage> messages, SessionParams params) {
        List<UIMessage> kept = new ArrayList<>();
        for (IMMessage message : messages) {
            // A message is kept when there are no params or its sts is in the window (sts 0 always
            // passes), and it is not already shown, for example after onReceived added it before
            // the query returned.
            if ((params == null || params.inTimeWindow(message.getSts())) && !isShown(message)) {
                // A sender equal to the logged-in uid gives DIRECTION_SENT (2); anyone else gives
                // DIRECTION_RECEIVED (1).
                kept.add(new UIMessage<>(message, message.getFromUid() == IMClient.getInstance().getUid()
                        ? UIMessage.DIRECTION_SENT : UIMessage.DIRECTION_RECEIVED));
            }
        }
        // Inserted at index 0 in query order, so rows shown since entry stay after them; for
        // example, items [X] and kept [A, B] give [A, B, X].
        items.addAll(0, kept);
        listAdapter.notifyDataSetChanged();
    }

    private boolean isShown(IMMessage message) {
        for (UIMessage item : items) {
            // Matches the same object or an equal non-null msg UUID, so a reloaded copy of a
            // message already on screen is not added twice.
            if (item.a() == message || (message.getMsgUuid() != null && message.getMsgUuid().equals(item.a().getMsgUuid()))) {
                return true;
            }
        }
        return false;
    }

    /** The screen's adapter of general messages (type 16), made and set up once; null when it has none. */
    private IGeneralMsgAdapter generalAdapter(Context context) {
        // A cached adapter is returned at once; msgViewAdapter is asked only when nothing is
        // cached.
        IGeneralMsgAdapter adapter = generalAdapters.get(GeneralMessage.TYPE);
        IExtraAdapter extra = adapter == null && msgViewAdapter != null ? msgViewAdapter.getExtraAdapter(GeneralMessage.TYPE) : null;
        // instanceof also rejects null, so with no general adapter nothing is cached and the next
        // GeneralMessage row asks again.
        if (extra instanceof IGeneralMsgAdapter) {
            adapter = (IGeneralMsgAdapter) extra;
            // init runs once per cached adapter, before its first createView.
            adapter.init(context);
            generalAdapters.put(GeneralMessage.TYPE, adapter);
        }
        return adapter;
    }

    /** Looks at a message before it is sent; true keeps it back. */
    public boolean a_(UIMessage message) {
        // a_ defers to prepareMessage, whose default holds back no message.
        return prepareMessage(message);
    }

    public boolean prepareMessage(UIMessage message) {
        return false;
    }

    /** A choice of the long-press menu; true when the screen handled it. */
    public boolean a(int menuId, UIMessage message) {
        // The default handles no choice, so CommonAdapter falls back to its own copy and delete.
        return false;
    }

    /** Called when the connection to the IM server is lost while the chat is shown. */
    public void d() {
    }

    /**
     * Starts intent for plugin; the result goes to the plugin's onActivityResult.
     */
    public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
        // Remembered so that onActivityResult can hand the result to this plugin.
        resultPlugin = plugin;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Taken and cleared before dispatch, so each remembered plugin receives at most one
        // result.
        Plugin plugin = resultPlugin;
        resultPlugin = null;
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Leaves dialog mode: the chat takes the whole screen.
     */
    public void showFullChat() {
        SessionParams params = CurrentSession.getInstance().getParams();
        if (params != null) {
            // Turns dialog mode off with a height ratio of 0 before the window is widened.
            params.a(false, 0.0F);
        }
        if (getActivity() != null) {
            // Makes the activity window match the parent in both width and height.
            getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Closes the chat shown as a dialog.
     */
    public void closeDialog() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The status line of the messages: shown under the messages this user sent; a tap on a failed
     * one sends it again.
     */
    public ICommonStatusAdapter getCommonStatusAdapter() {
        return new ICommonStatusAdapter() {
            @Override
            public int getMsgStatusVisibility(UIMessage message) {
                // Visible only on DIRECTION_SENT rows, which showKept and showMessage assign when
                // the sender is the logged-in user.
                return message != null && message.g() == UIMessage.DIRECTION_SENT ? View.VISIBLE : View.GONE;
            }

            @Override
            public void onMsgStatusClick(View view, UIMessage message) {
                // Only a message whose send failed is sent again, passing the same message object
                // with true; taps in any other state do nothing.
                if (message != null && message.a().getMsgStatus() == IMMessage.STATUS_SEND_FAILED) {
                    ImUiManager.getInstance().sendMessage(message.a(), true);
                }
            }
        };
    }

    public List<UIMessage> getMessages() {
        // A copy, so callers cannot change the list the adapter shows, although the UIMessage
        // objects are shared.
        return new ArrayList<>(items);
    }

    /** The messages shown (seen under a shortened name). */
    public List<UIMessage> w() {
        return getMessages();
    }

    /** setSendEnabled (seen under a shortened name). */
    public void a(boolean enabled, String tips) {
        setSendEnabled(enabled, tips);
    }

    /** Closes the chat shown as a dialog (seen under a shortened name). */
    public void u() {
        closeDialog();
    }

    /** Leaves the chat screen as the back key does (seen under a shortened name). */
    public void v() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Lets the user send in this chat or not; when not, the send panel gives way to tips.
     */
    public void setSendEnabled(boolean enabled, String tips) {
        // Does nothing before onCreateView has run or once the fragment has no context; a state
        // asked for then is not applied later.
        if (panelContainer == null || getContext() == null) {
            return;
        }
        // The tips view is made once per view and then reused. A DefaultSendPanelAdapter may
        // supply it, but only a TextView result is used; otherwise a plain TextView is made.
        if (forbiddenView == null) {
            View forbidden = sendPanelAdapter instanceof DefaultSendPanelAdapter
                    ? ((DefaultSendPanelAdapter) sendPanelAdapter).createForbiddenView(getContext(), panelContainer) : null;
            forbiddenView = forbidden instanceof TextView ? (TextView) forbidden : new TextView(getContext());
            forbiddenView.setGravity(Gravity.CENTER);
            // Added after the panel, so the loop below can tell the tips view from the panel by
            // identity.
            panelContainer.addView(forbiddenView);
        }
        forbiddenView.setText(tips);
        forbiddenView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        // Every child other than the tips view does the opposite of the tips: enabled false hides
        // the panel and shows the tips, and true does the reverse.
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            View child = panelContainer.getChildAt(i);
            if (child != forbiddenView) {
                child.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showMessage(final IMMessage message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Duplicates are found by object identity only, which differs from the UUID check
                // in isShown.
                for (UIMessage item : items) {
                    if (item.a() == message) {
                        return;
                    }
                }
                // Appended at the end as the newest row.
                items.add(new UIMessage<>(message, message.getFromUid() == IMClient.getInstance().getUid()
                        ? UIMessage.DIRECTION_SENT : UIMessage.DIRECTION_RECEIVED));
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onMessageStatusChanged(IMMessage message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // items does not change; the rows are rebuilt so each one reads the message's
                // current status.
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    public void removeMessage(final IMMessage message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Walks backwards so a removal does not shift the indexes still to visit; every
                // row holding that object is removed.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).a() == message) {
                        items.remove(i);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onReceived(List<IMMessage> messages, boolean isOffline) {
        // The window used is the one CurrentSession holds when the messages are delivered.
        SessionParams params = CurrentSession.getInstance().getParams();
        boolean shown = false;
        for (IMMessage message : messages) {
            // A message matches when its chat id equals the session's and its sts passes the
            // window; other chats' messages are skipped.
            if (sessionId != null && message.getChatId() == sessionId.getChatId()
                    && (params == null || params.inTimeWindow(message.getSts()))) {
                showMessage(message);
                shown = true;
            }
        }
        // Marks the chat read only when at least one message was shown and the fragment is
        // resumed. The id is rebuilt from chat id, category and channel, with the other fields set
        // to 0.
        if (shown && isResumed()) {
            IMClient.getInstance().readSession(SessionId.create(sessionId.getChatId(), 0, sessionId.getCategory(),
                    (short) 0, sessionId.getChannel()));
        }
    }

    @Override
    public void onStatusChanged(ConnectStatus status) {
        // Only DISCONNECTED leads to d(); every other status is ignored.
        if (status == ConnectStatus.DISCONNECTED) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Skips d() when the callback arrives after the fragment has left its
                    // activity.
                    if (isAdded()) {
                        d();
                    }
                }
            });
        }
    }

    /**
     * The remaining login callbacks are not used by this screen.
     */
    @Override
    public void onConnected(long uid, String xmToken, String alToken, String extra) {
    }

    @Override
    public void onAuthError(int errCode) {
    }

    @Override
    public void onLogoff(boolean logoffByService) {
    }

    @Override
    public void onKickedOut(long operatorUid, int operatorTerminal) {
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline on the main thread, so the change is seen at once; from any other thread it
        // is posted and runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String textOf(IMMessage message) {
        // A text message shows its text; an image and anything else show a fixed placeholder
        // label.
        if (message instanceof TextMessage) {
            return ((TextMessage) message).getText();
        }
        if (message instanceof ImageMessage) {
            return "[图片]";
        }
        return "[消息]";
    }

    private class MessageListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids move when kept rows are inserted at the front.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a fresh row and does not reuse convertView.
            final UIMessage item = items.get(position);
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Sent rows align to the end edge and received rows to the start.
            row.setGravity(item.g() == UIMessage.DIRECTION_SENT ? Gravity.END : Gravity.START);
            // A GeneralMessage uses the screen's general adapter when there is one; otherwise it
            // falls through to the text row with the placeholder label.
            IGeneralMsgAdapter general = item.a() instanceof GeneralMessage ? generalAdapter(context) : null;
            if (general != null) {
                // The unchecked casts hold because item.a() was just checked to be a
                // GeneralMessage.
                View card = general.createView(context, (UIMessage<GeneralMessage>) item, row);
                general.bindView(card, (UIMessage<GeneralMessage>) item);
                row.addView(card);
                return row;
            }
            TextView text = new TextView(context);
            text.setText(textOf(item.a()));
            // commonAdapter is null only before onViewCreated has run, and a default is used then.
            ICommonAdapter adapter = commonAdapter != null ? commonAdapter : new CommonAdapter();
            int background = adapter.getBackgroundResource(item);
            // 0, which CommonAdapter returns, means the row sets no background.
            if (background > 0) {
                text.setBackgroundResource(background);
            }
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Looked up again at click time, so the adapter of the current view is used
                    // rather than the one seen at bind.
                    ICommonAdapter current = commonAdapter != null ? commonAdapter : new CommonAdapter();
                    return current.onLongClick(v, item);
                }
            });
            row.addView(text);
            int bottomLayout = adapter.getBottomSideLayout(context, item);
            // A positive layout id is inflated under the text. A side view that is an
            // AbstractMsgSideView gets setMessage and then bindMessage with the row's item.
            if (bottomLayout > 0) {
                View bottom = LayoutInflater.from(context).inflate(bottomLayout, row, false);
                row.addView(bottom);
                if (bottom instanceof AbstractMsgSideView) {
                    ((AbstractMsgSideView) bottom).setMessage(item);
                    ((AbstractMsgSideView) bottom).bindMessage(item);
                }
            }
            return row;
        }
    }
}
