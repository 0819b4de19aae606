/*
 * Shows the artists recommended for the stored artist id, loaded as a JSON array from the server.
 * The user can open an artist's detail page, remove an artist from the recommendations after a
 * confirmation dialog, or open the search screen to add more. onCreateView wires up the list,
 * navigation bar and search box, then starts the first load. getTuiJianArtListData is the only
 * place the list's data is replaced: it runs at start, after a delete the server confirms, and
 * when the search screen returns RESULT_OK. The inner adapter keeps the received JSONArray itself
 * and draws one row per object, each with a remove mark.
 */
package cn.nordenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.SearchArtistActivity;
import cn.nordenex.art1688.activity.UserDetailActivity;
import cn.nordenex.http.BaseHttpHandler;
import cn.nordenex.http.HttpRequest;
import cn.nordenex.item.artist.GetArtistList;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.ToolUtils;
import cn.nordenex.view.NavigationBar;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistListFragment extends Fragment {

    /**
     * Host callback for onButtonPressed; while it is null a press is dropped, and onDetach resets
     * it to null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Set by showSearchView and cleared as soon as a search action is handled, so each keyword
     * search needs the box to be shown again.
     */
    private boolean searchMode;
    private EditText edit;
    private PullToRefreshListView artistList;
    private TuiJianArtListAdapter adapter;
    /**
     * Last array received; the adapter holds this same reference.
     */
    private JSONArray tuijianArtArray;    // 推荐的美术家
    private ProgressBar loading;

    /**
     * Page size passed to the GetArtistList request.
     */
    private final int ONE_PAGE_SIZE = 20;
    /**
     * Request code for the search screen; onActivityResult checks only the result code, not this
     * value.
     */
    private final int REQUEST_CODE = 250;

    public ArtistListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_artist_list,
                container, false);
        edit = (EditText) view.findViewById(R.id.search_text);
        artistList = (PullToRefreshListView) view.findViewById(R.id.artist_list);
        adapter = new TuiJianArtListAdapter();
        artistList.setAdapter(adapter);
        // Pulling is turned off, so the rows change only when getTuiJianArtListData delivers new
        // data.
        artistList.setMode(PullToRefreshBase.Mode.DISABLED);
        // Must be found before getTuiJianArtListData runs below, because that call shows this bar
        // straight away.
        loading = (ProgressBar) view.findViewById(R.id.loading);
        artistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                // Read through the parent rather than the adapter, so any header rows the list
                // adds do not shift the index.
                JSONObject userJb = (JSONObject) parent.getItemAtPosition(position);
                // The detail screen gets the uid and username as strings and auth as an int;
                // missing keys give an empty string or 0.
                intent.putExtra("id", userJb.optString("uid"));
                intent.putExtra("name", userJb.optString("username"));
                intent.putExtra("auth", userJb.optInt("auth"));
                startActivity(intent);
            }
        });
        getTuiJianArtListData();
        NavigationBar navigationBar = new NavigationBar();
        // The back button closes the host activity.
        navigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        navigationBar.setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        SearchArtistActivity.class);
                intent.putExtra("isTuijian", true);
                // Opens the search screen flagged as a recommendation search; when it returns
                // RESULT_OK, onActivityResult reloads the list.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        navigationBar.setParentView(view);
        navigationBar.setTitle(ApplicationConfiguration.get_xxTuiJian_str(getActivity()));
        navigationBar.setLeftImage(R.drawable.ic_navigation_bar_dark_back);
        navigationBar.setRightImage(R.drawable.add_artist);


        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                edit.getText().toString().trim();

                // Reacts to the keyboard's search action or a hardware Enter key; event is null
                // for plain IME actions, hence the check. Returning true consumes the action,
                // while false lets other handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    ret = true;
                    // Acts only in search mode. The flag is cleared before the keyword is read, so
                    // a repeated Enter does nothing until showSearchView runs again.
                    if (searchMode && true) {
                        searchMode = false;
                        String keyword = edit.getText().toString();
                        // An empty box starts nothing and leaves the box visible; a non-empty
                        // keyword is passed untrimmed.
                        if (!TextUtils.isEmpty(keyword)) {
                            Intent intent = new Intent(getActivity(),
                                    SearchArtistActivity.class);
                            // The box is hidden as the search screen opens.
                            edit.setVisibility(View.GONE);
                            intent.putExtra("keyword", keyword);
                            startActivity(intent);
                        }
                    }
                }

                return ret;
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToolUtils.log_e("debug", "tuijian result!!!!!!");
        // A RESULT_OK from any request code triggers a reload; other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                getTuiJianArtListData();
                break;
        }
    }

    /**
     * Makes the search box visible and arms the editor action handler.
     */
    private void showSearchView() {
        edit.setVisibility(View.VISIBLE);
        searchMode = true;
    }

    /**
     * 获取推荐美术家列表
     */
    private void getTuiJianArtListData() {
        // The bar is hidden again in both Onsuccess and OnTimeout.
        loading.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("uid", ApplicationConfiguration.getArtistId(getActivity()));
        // The stored artist id goes out as the uid query parameter appended to the server URL.
        HttpRequest.get(
                getString(R.string.server_url) + "recpartner&uid=" + ApplicationConfiguration.getArtistId(getActivity())
                , getActivity(), new BaseHttpHandler() {

                    @Override
                    public void Onsuccess(Object json) {
                        ToolUtils.log_e("debug",
                                "tuijian art = " + json.toString());
                        // The handler's result must be a JSONArray here; any other type fails this
                        // cast.
                        tuijianArtArray = (JSONArray) json;
                        // Replaces the adapter's whole data set and redraws the list.
                        adapter.setData(tuijianArtArray);
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void OnTimeout() {
                        loading.setVisibility(View.GONE);
                        // A timeout keeps the current rows and shows a timeout toast.
                        ArtCircleApp.showToast("连接超时，请稍后再试");
                    }
                });
    }

    /**
     * 删除推荐美术家
     *
     * @param partnerid
     */
    private void deltuiJianArtist(String partnerid) {
        loading.setVisibility(View.VISIBLE);

        // Both the stored artist id and the chosen partner's uid are sent as query parameters.
        HttpRequest.get(
                getString(R.string.server_url) + "delrecpartner&uid=" + ApplicationConfiguration.getArtistId(getActivity()) + "&partnerid=" + partnerid
                , getActivity(), new BaseHttpHandler() {

                    @Override
                    public void Onsuccess(Object json) {
                        ToolUtils.log_e("debug",
                                "tuijian art = " + json.toString());
                        JSONObject result = (JSONObject) json;
                        // Only a result field equal to the string "true" counts as a removal and
                        // triggers a full reload; any other reply leaves the rows as they are.
                        if (result.has("result")) {
                            if (result.optString("result").equals("true")) {
                                getTuiJianArtListData();
                            }
                        }
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void OnTimeout() {
                        loading.setVisibility(View.GONE);
                        ArtCircleApp.showToast("连接超时，请稍后再试");
                    }
                });
    }

    private void getArtistList(int page) {
        String mfrom = ApplicationConfiguration.getUid(getActivity());
        // A missing or empty uid is sent as "0", so null or "" both become "0".
        if (mfrom == null || mfrom.length() <= 0)
            mfrom = "0";
        // Asks for the given page of ONE_PAGE_SIZE artists for the stored artist id, with mfrom as
        // the second argument.
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new GetArtistList(ApplicationConfiguration.getArtistId(getActivity()), mfrom, page, ONE_PAGE_SIZE), new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                if (response.entity != null) {
                    ArrayList returnValue = (ArrayList) response.entity;
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                // A failed request stops the list's refresh indicator.
                artistList.onRefreshComplete();
            }
        }, true);
    }

    // ----------------------------------
    // set adapter.
    // ----------------------------------
    public class TuiJianArtListAdapter extends BaseAdapter {

        /**
         * Null until setData is first called; until then getCount reports 0 and getItem returns
         * null.
         */
        private JSONArray dataArray = null;
        private LayoutInflater inflater;

        public TuiJianArtListAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        /**
         * Stores the given array by reference and redraws; a later change to that array shows up
         * on the next redraw.
         */
        public void setData(JSONArray data) {
            dataArray = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataArray != null ? dataArray.length() : 0;
        }

        @Override
        public JSONObject getItem(int position) {
            // optJSONObject gives null for a position out of range or for an entry that is not an
            // object.
            return dataArray != null ? dataArray.optJSONObject(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids do not follow an artist when the data
            // changes.
            return position;
        }

        /**
         * Caches a row's child views in its tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView avatar;
            TextView name;
            TextView info;
            ImageView mark;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_artist, null);
                viewHolder.avatar = (ImageView) convertView
                        .findViewById(R.id.avatar);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.info = (TextView) convertView.findViewById(R.id.info);
                viewHolder.mark = (ImageView) convertView.findViewById(R.id.mark);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Captured as final so that the mark's listener, which is set afresh on each bind,
            // always targets the artist this recycled row currently shows.
            final JSONObject artist = getItem(position);
            viewHolder.mark.setImageResource(R.drawable.jian);
            viewHolder.mark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Asks for confirmation before deleting. The positive button closes the dialog
                    // and removes the artist by uid, which reloads the list once the server
                    // agrees.
                    DialogUtils.showPositiveNegativeAlertDialog(getActivity(),
                            "提示", "您确定要删除 " + artist.optString("username")
                                    + " 吗？", "确定", getString(R.string.cancel),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DialogUtils.dismissDialog();
                                    deltuiJianArtist(artist.optString("uid"));
                                }
                            });

                }
            });

            viewHolder.name.setText(artist.optString("username"));
            viewHolder.info.setText(artist.optString("tag"));
            // Loads the avatar URL with the app-wide display options.
            ImageLoader.getInstance().displayImage(artist.optString("avatar"),
                    viewHolder.avatar, ArtCircleApp.options);
            return convertView;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Dropping the listener on detach stops the fragment from calling into a host it has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Hosts implement this to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
