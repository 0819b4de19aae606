/*
 * Backs a two-page pager: page 0 lists notification messages and page 1 lists private-message
 * conversations, each in a pull-to-refresh list fed by its own adapter. Building a page creates
 * its list, wires pull-down to reload from page 1 and pull-up to load the next page, and starts
 * the first load at once. Server replies replace or extend the adapter's data, and tapping a row
 * opens a detail activity, the adapter type telling the two lists apart.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.RecentDeatilActivity;
import cn.nordenex.entity.MessageResult;
import cn.nordenex.entity.PrivateMessage;
import cn.nordenex.item.message.GetMessage;
import cn.nordenex.item.message.PrivateMessageRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * One item-click listener serves both lists.
 */
public class NoticePagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
    private Context context;

    public NoticePagerAdapter(Context context) {
        this.context = context;
        // Both adapters are made with the pager, before any page exists, so instantiateItem can
        // hand them to each new list view.
        msgListAdapter = new MsgListAdapter(context);
        letterListAdapter = new PrivateMessageGroup(context);
    }

    @Override
    public int getCount() {
        // instantiateItem handles positions 0 and 1 only.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }
    private MsgListAdapter msgListAdapter;
    private PrivateMessageGroup letterListAdapter;

    /**
     * Kept so the async callbacks can end the refresh indicator; each is assigned before its first
     * query starts.
     */
    private PullToRefreshListView msgListView;
    private PullToRefreshListView letterListView;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        switch (position) {
            case 0:
                msgListView = new PullToRefreshListView(context);
                // BOTH enables pull-down and pull-up, which the listener below maps to a reload
                // and to the next page.
                msgListView.setMode(PullToRefreshBase.Mode.BOTH);
                msgListView.setAdapter(msgListAdapter);
                // The same listener is set on both lists; onItemClick tells them apart by adapter
                // type.
                msgListView.setOnItemClickListener(this);
                msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        queryMessages(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        queryMessages(false);
                    }
                });
                // The first load starts as soon as the list is built, before it is added to the
                // container; the reply comes back through the callback.
                queryMessages(true);
                container.addView(msgListView);
                return msgListView;
            case 1:
                letterListView = new PullToRefreshListView(context);
                letterListView.setMode(PullToRefreshBase.Mode.BOTH);
                letterListView.setAdapter(letterListAdapter);
                letterListView.setOnItemClickListener(this);
                letterListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        queryLetters(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        queryLetters(false);
                    }
                });
                queryLetters(true);
                container.addView(letterListView);
                return letterListView;
        }
        // Any position other than 0 or 1 gives null.
        return null;
    }

    private void queryMessages(boolean isRestart) {
        // Pages are 10 items. With 20 items loaded, pull-up asks for page 3, and with 15 too: the
        // last page loaded was partial, so asking for it again would add its items twice.
        int pageNo;
        if (isRestart) {
            pageNo = 1;
        } else {
            // next page after the ones already loaded
            pageNo = (msgListAdapter.getCount() + 9) / 10 + 1;
        }
        // Asks for 10 items per page, the same size the page arithmetic above divides by.
        final GetMessage getMessage = new GetMessage(ApplicationConfiguration.getUid(context), pageNo, 10);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(getMessage, new HttpEngineCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleSuccess(HttpEngineResponse result) {
                // Page 1 replaces the adapter's data with the reply; a later page is appended to
                // the list getData returns, and that grown list is set again.
                if (result.success()) {
                    ArrayList<MessageResult> data = (ArrayList<MessageResult>) result.entity;
                    if (pageNo > 1) {
                        data = msgListAdapter.getData();
                        data.addAll((ArrayList<MessageResult>) result.entity);
                    }
                    msgListAdapter.setData(data);
                } else {
                    ArtCircleApp.showToast(result.message);
                }
                // Called on every server reply so the pull indicator stops.
                msgListView.onRefreshComplete();
            }

            @Override
            public void handleFailure(HttpEngineResponse result) {
                // A transport failure shows a generic toast and still stops the indicator, leaving
                // the data as it was.
                ArtCircleApp.showToast(R.string.invoke_failed);
                msgListView.onRefreshComplete();
            }
        }, true);

    }

    private void queryLetters(boolean isRestart) {
        int pageNo;
        if (isRestart) {
            pageNo = 1;
        } else {
            // next page after the ones already loaded, a partial one counting as whole
            pageNo = (letterListAdapter.getCount() + 9) / 10 + 1;
        }
        PrivateMessageRequest privateMessageRequest = new PrivateMessageRequest(context, ApplicationConfiguration.getUid(context), pageNo, 10);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(privateMessageRequest, new HttpEngineCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleSuccess(HttpEngineResponse result) {
                // Same merge as for messages: page 1 replaces, a later page is appended to the
                // list getData returns.
                if (result.success()) {
                    ArrayList<PrivateMessage> data = (ArrayList<PrivateMessage>) result.entity;
                    if (pageNo > 1) {
                        data = letterListAdapter.getData();
                        data.addAll((ArrayList<PrivateMessage>) result.entity);
                    }
                    letterListAdapter.setData(data);
                } else {
                    ArtCircleApp.showToast(result.message);
                }
                letterListView.onRefreshComplete();
            }

            @Override
            public void handleFailure(HttpEngineResponse result) {
                ArtCircleApp.showToast(R.string.invoke_failed);
                letterListView.onRefreshComplete();
            }
        }, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list hands its adapter back wrapped in a HeaderViewListAdapter; the
        // wrapped adapter shows which page was tapped.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
        Adapter wrappedAdapter = adapter.getWrappedAdapter();
        if (wrappedAdapter instanceof PrivateMessageGroup) {
            Intent intent = new Intent(context, cn.nordenex.art1688.activity.PrivateMessage.class);
            // getItemAtPosition goes through the header-aware adapter, so the raw position from
            // the click can be used as is.
            PrivateMessage privateMessage = (PrivateMessage) parent.getItemAtPosition(position);
            intent.putExtra("touid", privateMessage.touid);
            intent.putExtra("subject", privateMessage.subject);
            intent.putExtra("title", privateMessage.user.username);
            context.startActivity(intent);
        } else if (wrappedAdapter instanceof MsgListAdapter) {
            MessageResult messageResult = (MessageResult) parent.getItemAtPosition(position);
            // Only messages with a positive toid open a detail; tapping any other does nothing.
            if (messageResult.toid > 0) {
                Intent intent = new Intent(context, RecentDeatilActivity.class);
                // Cast to long so the extra is stored as a long and must be read back with
                // getLongExtra.
                intent.putExtra("id", (long) messageResult.toid);
                context.startActivity(intent);
            }
        }
    }
}
