/*
 * Lets the user pick a nearby point of interest and returns it to the calling activity as a
 * result. Once location permission is granted, the location callback stores the city code and
 * coordinates and starts watching the search box. Each debounced text change, pull-to-refresh or
 * load-more then calls getData, which runs an asynchronous POI search around the stored point and
 * fills the adapter page by page. currentPage is shared state across these paths: it is reset to 1
 * for a new keyword or refresh, raised for load-more and rolled back when a page fails.
 */
package com.fenmerex.fenmerex.ui.home.dynamic.release;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.util.CommonUtils;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.Lists;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.map.LocationInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.LocationUitl;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChooseLocationActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    SmartRefreshLayout mSmartRefreshLayout;

    private TextView mTvNoDisplayPosition;
    private RxPermissions rxPermissions;
    private RecyclerView mRecyclerView;
    private BaseAdapter<PoiItem> adapter;
    private EditText mEtSearch;

    /**
     * Kept as strings from LocationInfo and converted with CommonUtils.getDouble when refresh or
     * load-more rebuild the query.
     */
    private String latitude;
    private String longitude;
    /**
     * Filled by the location callback; getData skips the search only when this is null.
     */
    String cityCode = "";
    /**
     * One-based page number sent with each query; page 1 also decides that results replace the
     * list instead of being appended.
     */
    private int currentPage = 1;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_location);
        initTitleBar("选择位置");

        initView();
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        rxPermissions = new RxPermissions(ChooseLocationActivity.this);
        // Both permissions are requested together, so the consumer receives a single boolean that
        // is true only when every one of them was granted.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //进行定位
                            LocationUitl.getInstance().positioning(AMapLocationClientOption.AMapLocationMode.Battery_Saving, new LocationUitl.LocationIn() {
                                @Override
                                public void onLocationChanged(LocationInfo locationInfo) {
                                    if (locationInfo != null) {
                                        cityCode = locationInfo.getCityCode();
                                        latitude = locationInfo.getLatitude();
                                        longitude = locationInfo.getLongitude();
                                        // Searching starts only from here, so no query runs until
                                        // a location has been delivered.
                                        timeSearch(locationInfo.getCityCode(), Double.valueOf(locationInfo.getLatitude()), Double.valueOf(locationInfo.getLongitude()));

                                        LogUtil.i("locationInfo===" + locationInfo.getAddress());
                                    }
                                }
                            });
                        }
                    }
                });

        // throttleFirst lets only the first tap within each 800 ms window through, so the result
        // is set and finish is called once.
        RxView.clicks(mTvNoDisplayPosition).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Returns RESULT_OK without the "poiItem" extra that a row tap sets, which
                        // is how this choice differs from picking an item.
                        setResult(Activity.RESULT_OK, null);
                        finish();
                    }
                });

        adapter = new BaseAdapter<PoiItem>(R.layout.item_choose_location) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                PoiItem poiItem = getListInfo().get(position);
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.mTvName.setText(poiItem.getTitle());
                // Shows the item's distance value followed by an "m" suffix.
                viewHolder.mTvDistance.setText(poiItem.getDistance() + "m");
                // City, area name and snippet are joined with no separator into one address line.
                viewHolder.mTvAddress.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());

                RxView.clicks(viewHolder.itemView)
                        .throttleFirst(800L, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Intent intent = new Intent();
                                // The item is passed back as a JSON string, so the caller must
                                // parse it back into a PoiItem with the same JSON utility.
                                intent.putExtra("poiItem", JsonUtil.getInstance().toJson(poiItem));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        };
        mRecyclerView.setAdapter(adapter);

    }

    private void initView() {
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mTvNoDisplayPosition = findViewById(R.id.tv_no_display_position);
        mRecyclerView = findViewById(R.id.recyclerView);
        mEtSearch = findViewById(R.id.et_search);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * Subscribes to the search box text. debounce waits until 500 ms pass without a change, so
     * typing four letters quickly gives one search. RxBinding's textChanges emits the current text
     * on subscribe, so a first search with the current, usually empty, keyword runs right after
     * the location arrives. bindToLifecycle disposes the subscription with the activity.
     */
    @SuppressLint("CheckResult")
    private void timeSearch(final String cityCode, final double latitude, final double longitude) {
        RxTextView.textChanges(mEtSearch)
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(this.<CharSequence>bindToLifecycle())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // A new keyword restarts at page 1, so the callback replaces the list
                        // instead of appending to the old keyword's results.
                        currentPage = 1;

                        // Reads the EditText again instead of using charSequence; empty text is
                        // passed on as an empty keyword.
                        getData(TextUtils.isEmpty(mEtSearch.getText().toString()) ? "" : mEtSearch.getText().toString(), cityCode, latitude, longitude);
                    }
                });
    }

    /**
     * Builds a query with the keyword, an empty type and the city code, asking for 20 items on
     * page currentPage. The query is limited to a 10000 m radius around the given point. Results
     * arrive later in onPoiSearched, which updates the adapter and stops the refresh or load-more
     * indicator.
     */
    private void getData(String keyWord, String cityCode, double latitude, double longitude) {
        if (cityCode == null) {
            return;
        }

        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityCode);
        query.setPageSize(20);
        query.setPageNum(currentPage);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000));

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // On failure, undo the load-more increment so the next load-more asks for the same
                // page again; for example, page 3 fails, currentPage goes back to 2, and the next
                // load-more requests 3. Both finish calls run because either indicator may be
                // active.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || poiResult == null) {
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadmore();
                    return;
                }
                LogUtil.i("onPoiSearched===========" + poiResult.toString());
                List<PoiItem> poiItems = poiResult.getPois();
                // Page 1 comes from a new keyword or a refresh and replaces the list; later pages
                // are appended, and an empty later page adds nothing.
                if (currentPage == 1) {
                    adapter.getListInfo().clear();
                    adapter.setListInfo(poiItems);
                } else {
                    if (Lists.isNotEmpty(poiItems)) {
                        adapter.addList(poiItems);
                    }
                }
                // A non-empty page shorter than the page size of 20, such as 13 items, is taken as
                // the last one, so load-more is turned off. A full page of 20, or an empty page,
                // leaves load-more on.
                if (!Lists.isEmpty(poiItems) && poiItems.size() < 20) {
                    mSmartRefreshLayout.setEnableLoadmore(false);
                    ToastUtil.showLongToast("数据已全部加载");
                } else {
                    //还有数据，可以进行上拉加载
                    mSmartRefreshLayout.setEnableLoadmore(true);
                }
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadmore();

                // Redraws the whole list after it was replaced or appended to above.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                LogUtil.i("onPoiItemSearched===========" + poiItem.toString());
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Opens the picker for a result with request code 101; the caller's onActivityResult must
     * match 101 to read the "poiItem" extra.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        activity.startActivityForResult(intent, 101);
    }




    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvAddressIco;
        TextView mTvDistance;
        TextView mTvName;
        TextView  mTvAddress;
        ItemViewHolder(View itemView) {
            super(itemView);
            mIvAddressIco = itemView.findViewById(R.id.iv_address_ico);
            mTvDistance = itemView.findViewById(R.id.tv_distance);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvAddress = itemView.findViewById(R.id.tv_address);

        }
    }

    /**
     * Same empty-to-empty-string handling as the debounced search, so refresh and load-more keep
     * the current keyword.
     */
    private String getSrarchText() {
        return TextUtils.isEmpty(mEtSearch.getText().toString()) ? "" : mEtSearch.getText().toString();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is raised before the request; onPoiSearched lowers it again if this page fails.
        currentPage++;
        getData(getSrarchText(), cityCode,
                CommonUtils.getDouble(latitude), CommonUtils.getDouble(longitude));
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Restarts from page 1 with the current keyword and the stored coordinates, so the
        // callback replaces the list.
        currentPage = 1;
        getData(getSrarchText(), cityCode,
                CommonUtils.getDouble(latitude), CommonUtils.getDouble(longitude));
    }
}
