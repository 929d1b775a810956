/*
 * Lets the user pick a place: it locates the device, runs paged keyword POI searches through the
 * AMap search SDK, and returns the tapped PoiItem as JSON to the caller. The launching title picks
 * the category keywords. Three checkbox menus narrow results by category, radius and order, and a
 * picker built from the bundled city.plist switches city. Shared fields (keyWord, distance,
 * distanceSort, city, page) hold the current query. Each filter change, refresh or load-more
 * updates them and calls timeSearch, whose callback replaces or appends the adapter's list;
 * location and the first search start only after permissions are granted.
 */
package com.fenmerex.fenmerex.ui.home.dating.release;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.map.LocationInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.LocationUitl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 选择地点
 */
public class PlaceChooseActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    private RxPermissions rxPermissions;

    private TextView mTvChooseCity;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private CheckBox mCbType;
    private CheckBox mCbNear;
    private CheckBox mCbSort;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private RecyclerView mRvChoose;
    private RelativeLayout mRlChoose;
    private View mViewCloseRv;

    /**
     * Result list: a page-1 response replaces its contents and later pages are appended.
     */
    private BaseAdapter<PoiItem> adapter;
    /**
     * Dropdown adapter created lazily in showMenu and reused by all three filter menus.
     */
    private BaseAdapter adapterType;

    /**
     * 1-based page number passed to setPageNum; reset to 1 for every new query, incremented by
     * load-more and rolled back when that page fails.
     */
    private int page = 1;

    /**
     * Title extra from jump; besides the page title it selects which category keywords fill
     * typeList.
     */
    private String title;

    private List<String> typeList;
    private List<String> nearList;
    private List<String> sortList;

    /**
     * Every typeList entry, each followed by "|"; used whenever no single category or search text
     * is chosen.
     */
    private String keyWordAll = "";
    /**
     * Keyword sent with the next query: keyWordAll, one category label, or the typed search text.
     */
    private String keyWord;

    /**
     * True only while the sort menu holds "离我最近"; passed to setDistanceSort.
     */
    boolean distanceSort = false;
    /**
     * Search radius in metres, 20000 after locating or after clearing the distance menu; applied
     * only while the searched city is the located one.
     */
    int distance;

    /**
     * 0 when no menu is open, 1 category, 2 distance, 3 sort; the dropdown's bind and click code
     * read it to decide which checkbox and which field they change.
     */
    private int showMenuType = 0;

    /**
     * Set only by the location callback; latitude and longitude belong to this city, while city
     * below is the one actually searched and can be changed by the picker.
     */
    String cityOld;
    String city;
    double latitude;
    double longitude;

    private OptionsPickerView pvOptionsRegion;
    /**
     * Parallel lists: pvOptionsRegionCityList.get(i) holds the cities of the province at index i.
     */
    private List<String> pvOptionsRegionProvinceList;
    private List<List<String>> pvOptionsRegionCityList;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        initSuccessfulView(R.layout.activity_place_choose, title);

        initView();

        // Only a granted result (true) starts location; on denial nothing is searched and the list
        // stays empty.
        rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            stateLayout.showLoadingView();

                            // Each non-null fix resets city, cityOld, coordinates and a 20 km
                            // radius, then restarts at page 1, so city equals cityOld and
                            // timeSearch applies the radius bound.
                            LocationUitl.getInstance().positioning(AMapLocationClientOption.AMapLocationMode.Battery_Saving, new LocationUitl.LocationIn() {
                                @Override
                                public void onLocationChanged(LocationInfo locationInfo) {
                                    if (locationInfo != null) {
                                        mTvChooseCity.setText(locationInfo.getCity());
                                        city = locationInfo.getCity();
                                        cityOld = locationInfo.getCity();
                                        latitude = Double.valueOf(locationInfo.getLatitude());
                                        longitude = Double.valueOf(locationInfo.getLongitude());
                                        distance = 20000;
                                        page = 1;
                                        timeSearch();
                                    }
                                }
                            });
                        }
                    }
                });

    }

    @SuppressLint("CheckResult")
    private void initView() {
        mTvChooseCity = findViewById(R.id.tv_choose_city);
        mEtSearch = findViewById(R.id.et_search);
        mTvSearch = findViewById(R.id.tv_search);
        mCbType = findViewById(R.id.cb_type);
        mCbNear = findViewById(R.id.cb_near);
        mCbSort = findViewById(R.id.cb_sort);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mRvChoose = findViewById(R.id.rv_choose);
        mRvChoose.setLayoutManager(new LinearLayoutManager(this));
        mRlChoose = findViewById(R.id.rl_choose);
        mViewCloseRv = findViewById(R.id.view_close_rv);

        // Plist parsing and list building run inside this Observable through applySchedulers; all
        // click bindings are made in the subscriber after its single onNext, so the picker and
        // menus can't open before their lists exist.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {

            //省市
            pvOptionsRegionProvinceList = new ArrayList<>();
            pvOptionsRegionCityList = new ArrayList<>();
            // Expected layout: an array of dictionaries whose key is a province and whose value is
            // an array of city names; only the first key of each dictionary is read.
            NSArray nsArray = (NSArray) PropertyListParser.parse(getAssets().open("city.plist"));
            for (int i = 0; i < nsArray.count(); i++) {
                NSDictionary dic = (NSDictionary) nsArray.objectAtIndex(i);
                String[] dicKey = dic.allKeys();
                pvOptionsRegionProvinceList.add(dicKey[0]);
                NSObject obj = dic.objectForKey(dicKey[0]);
                Object[] objs = (Object[]) obj.toJavaObject();
                List<String> list = new ArrayList<>();
                for (Object str : objs) {
                    list.add(str.toString());
                }
                pvOptionsRegionCityList.add(list);
            }
            //类型
            typeList = new ArrayList<>();
            // A title matching none of these strings leaves typeList, and so the category menu,
            // empty.
            if ("唱歌".equals(title)) {
                typeList.add("KTV");
            } else if ("吃饭".equals(title)) {
                typeList.add("全部菜系");
                typeList.add("火锅");
                typeList.add("川菜");
                typeList.add("粤菜");
                typeList.add("海鲜");
            } else if ("电影".equals(title)) {
                typeList.add("电影院");
            } else if ("喝一杯".equals(title)) {
                typeList.add("酒吧");
                typeList.add("KTV");
                typeList.add("club");
            } else if ("运动".equals(title)) {
                typeList.add("运动健身");
                typeList.add("羽毛球馆");
                typeList.add("网球场");
                typeList.add("高尔夫球场");
                typeList.add("保龄球馆");
            } else if ("其他".equals(title)) {
                typeList.add("美食");
                typeList.add("电影院");
                typeList.add("酒吧");
                typeList.add("运动健身");
                typeList.add("KTV");
            } else if ("下午茶".equals(title)) {
                typeList.add("咖啡馆");
                typeList.add("奶茶店");
                typeList.add("甜品屋");
                typeList.add("西餐店");
            }
            // Example: title "吃饭" adds five entries, giving "全部菜系|火锅|川菜|粤菜|海鲜|".
            for (String str : typeList) {
                keyWordAll += str + "|";
            }
            keyWord = keyWordAll;
            //距离
            nearList = new ArrayList<>();
            // These labels are parsed back into metres in the menu click handler, so each must
            // keep the number-then-"km" form.
            nearList.add("2km");
            nearList.add("3km");
            nearList.add("5km");
            nearList.add("10km");
            nearList.add("20km");
            //排序
            sortList = new ArrayList<>();
            // The click handler compares against the first label literally; any other label turns
            // distance sorting off.
            sortList.add("离我最近");
            sortList.add("智能排序");
            emitter.onNext("");
        }).compose(applySchedulers())
                .subscribe(o1 -> {

                    // Each binding drops taps within 800 ms of the last handled one, so a double
                    // tap can't open the picker twice or start two searches.
                    RxView.clicks(mTvChooseCity)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(o -> {
                                // Built on the first tap and reused afterwards, with the first
                                // province and city preselected.
                                if (pvOptionsRegion == null) {
                                    //实例化
                                    pvOptionsRegion = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                                        @Override
                                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                            // options1 indexes provinces and options2 that
                                            // province's city list; the third index is unused
                                            // since only two levels are set.
                                            mTvChooseCity.setText(pvOptionsRegionCityList.get(options1).get(options2));
                                            city = mTvChooseCity.getText().toString();

                                            // The radius only makes sense around the device
                                            // position, so the distance checkbox is hidden for any
                                            // other city; timeSearch likewise drops the bound
                                            // there.
                                            if (city.equals(cityOld)) {
                                                mCbNear.setVisibility(View.VISIBLE);
                                            } else {
                                                mCbNear.setVisibility(View.INVISIBLE);
                                            }

                                            page = 1;
                                            timeSearch();
                                        }
                                    }).setTitleText("地区").setCyclic(true, true, true)
                                            .build();
                                    pvOptionsRegion.setPicker(pvOptionsRegionProvinceList, pvOptionsRegionCityList);
                                    pvOptionsRegion.setSelectOptions(0, 0);
                                }
                                pvOptionsRegion.show();
                            });

                    RxView.clicks(mViewCloseRv)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(o -> viewGone());

                    RxView.clicks(mRlChoose)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(o -> viewGone());

                    RxView.clicks(mCbType)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(o -> {
                                // Tapping the checkbox whose menu is already open closes it; with
                                // no menu or a different one open, the dropdown is rebound with
                                // this checkbox's options.
                                if (1 == showMenuType && mRlChoose.getVisibility() == View.VISIBLE) {
                                    viewGone();
                                } else {
                                    showMenu(1);
                                }
                            });

                    RxView.clicks(mCbNear)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(o -> {
                                if (2 == showMenuType && mRlChoose.getVisibility() == View.VISIBLE) {
                                    viewGone();
                                } else {
                                    showMenu(2);
                                }
                            });

                    RxView.clicks(mCbSort)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(o -> {
                                if (3 == showMenuType && mRlChoose.getVisibility() == View.VISIBLE) {
                                    viewGone();
                                } else {
                                    showMenu(3);
                                }
                            });

                    RxView.clicks(mTvSearch)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(o -> {
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(PlaceChooseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                // An empty box falls back to all category keywords instead of
                                // sending a blank query.
                                if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                                    keyWord = keyWordAll;
                                } else {
                                    keyWord = mEtSearch.getText().toString();
                                }
                                page = 1;
                                timeSearch();
                            });
                });

        adapter = new BaseAdapter<PoiItem>(R.layout.item_place_choose) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), viewGroup, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
                PoiItem poiItem = getListInfo().get(i);
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.mTvName.setText(poiItem.getTitle());
                // getDistance is shown with an "m" suffix, as metres.
                viewHolder.mTvDistance.setText(poiItem.getDistance() + "m");
                viewHolder.mTvAddress.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());

                // First photo's URL when the POI has photos; otherwise an empty string goes to
                // LoadImage.
                String imgUrl = "";
                if (poiItem.getPhotos() != null && poiItem.getPhotos().size() > 0) {
                    imgUrl = poiItem.getPhotos().get(0).getUrl();
                }
                LoadImage.getInstance().load(PlaceChooseActivity.this, viewHolder.mIvAddressIco, imgUrl, 0, 0);

                RxView.clicks(viewHolder.itemView)
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(o -> {
                            // Tapping a result ends the screen: the PoiItem, serialized by
                            // JsonUtil, goes in the "poiItem" extra with RESULT_OK for the
                            // activity that called jump.
                            Intent intent = new Intent();
                            intent.putExtra("poiItem", JsonUtil.getInstance().toJson(poiItem));
                            setResult(RESULT_OK, intent);
                            finish();
                        });
            }
        };
        mRecyclerView.setAdapter(adapter);
    }


    @SuppressLint("CheckResult")
    private void timeSearch() {
        // "全部菜系" is a menu label rather than a search term, so picking it searches with every
        // category keyword instead.
        if ("全部菜系".equals(keyWord)) {
            keyWord = keyWordAll;
        }

        // The query combines keyWord, a fixed "|"-separated list of POI category names and city,
        // fetching 20 results for the current page.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", city);
        query.setPageSize(20);
        query.setPageNum(page);
        query.setDistanceSort(distanceSort);

        PoiSearch poiSearch = new PoiSearch(PlaceChooseActivity.this, query);
        // The bound is set only when searching the located city, since the coordinates belong to
        // cityOld; after picking another city the whole city is searched, and before the first fix
        // (city null) no bound is set.
        if (city != null && city.equals(cityOld)) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), distance));
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // The loading view and any running refresh or load-more gesture are ended before
                // the result is checked, so a failed search doesn't leave a spinner.
                stateLayout.showSuccessView();
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                } else if (mSmartRefreshLayout.isLoading()) {
                    mSmartRefreshLayout.finishLoadmore();
                }

                // On an error code or null result, a load-more page is rolled back (page 3 fails,
                // so page returns to 2) so the next load-more asks for page 3 again; the list is
                // left as it was.
                if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null) {
                    if (page > 1) {
                        page -= 1;
                    }
                    return;
                }
                // Page 1 replaces the list and later pages append to it.
                if (page == 1) {
                    adapter.getListInfo().clear();
                }
                List<PoiItem> poiItems = poiResult.getPois();
                adapter.getListInfo().addAll(poiItems);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                // Single-item lookups are only logged; this screen uses list searches alone.
                LogUtil.i("onPoiItemSearched===========" + poiItem.toString());
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Checkbox of the menu being shown; set during each dropdown bind from showMenuType and
     * rewritten by the item click handler.
     */
    private CheckBox mCheckBox;

    private void showMenu(int menuType) {
        showMenuType = menuType;
        // The adapter's bind and click logic branch on showMenuType when they run, so one instance
        // serves all three menus.
        if (adapterType == null) {
            adapterType = new BaseAdapter<String>(R.layout.item_rv_place_choose) {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                    return new ItemTypeViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
                }

                @SuppressLint("CheckResult")
                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
                    ItemTypeViewHolder itemTypeViewHolder = (ItemTypeViewHolder) holder;
                    String typeStr = getListInfo().get(i);
                    if (showMenuType == 1) {
                        mCheckBox = mCbType;
                    } else if (showMenuType == 2) {
                        mCheckBox = mCbNear;
                    } else if (showMenuType == 3) {
                        mCheckBox = mCbSort;
                    }
                    // An item is ticked and highlighted when its label equals the checkbox's
                    // current text, i.e. the active filter.
                    if (typeStr.equals(mCheckBox.getText().toString())) {
                        itemTypeViewHolder.mIvTick.setVisibility(View.VISIBLE);
                        itemTypeViewHolder.mTvName.setTextColor(Color.parseColor("#FF768E"));
                    } else {
                        itemTypeViewHolder.mIvTick.setVisibility(View.GONE);
                        itemTypeViewHolder.mTvName.setTextColor(Color.parseColor("#666666"));
                    }
                    itemTypeViewHolder.mTvName.setText(typeStr);

                    RxView.clicks(itemTypeViewHolder.mTvName)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(o -> {
                                // A click toggles the item: ticking writes its label into the
                                // checkbox, unticking clears the checkbox text, which the branches
                                // below treat as no filter.
                                if (itemTypeViewHolder.mIvTick.getVisibility() == View.GONE) {
                                    itemTypeViewHolder.mIvTick.setVisibility(View.VISIBLE);
                                    itemTypeViewHolder.mTvName.setTextColor(Color.parseColor("#FF768E"));
                                } else {
                                    itemTypeViewHolder.mIvTick.setVisibility(View.GONE);
                                    itemTypeViewHolder.mTvName.setTextColor(Color.parseColor("#666666"));
                                }
                                if (itemTypeViewHolder.mIvTick.getVisibility() == View.GONE) {
                                    mCheckBox.setText("");
                                } else {
                                    mCheckBox.setText(typeStr);
                                }

                                if (showMenuType == 1) {
                                    // A cleared category falls back to all keywords.
                                    keyWord = TextUtils.isEmpty(mCheckBox.getText().toString()) ? keyWordAll : mCheckBox.getText().toString();
                                } else if (showMenuType == 2) {
                                    String str = mCheckBox.getText().toString();
                                    if (TextUtils.isEmpty(str)) {
                                        distance = 20000;
                                    } else {
                                        // Example: "5km" gives "5" before the "k", plus "000", so
                                        // distance becomes 5000 metres; a cleared selection
                                        // restores 20000.
                                        distance = Integer.valueOf(str.substring(0, str.indexOf("k")) + "000");
                                    }
                                } else if (showMenuType == 3) {
                                    // Only "离我最近" turns sorting on; "智能排序" or a cleared selection
                                    // turns it off.
                                    if (mCheckBox.getText().toString().equals("离我最近")) {
                                        distanceSort = true;
                                    } else {
                                        distanceSort = false;
                                    }
                                }

                                // Every filter change restarts at page 1 with the new values, then
                                // closes the menu.
                                page = 1;
                                timeSearch();

                                viewGone();
                            });

                }

            };
            mRvChoose.setAdapter(adapterType);
        }
        adapterType.getListInfo().clear();
        // Fills the dropdown with the list for the requested menu.
        if (showMenuType == 1) {
            adapterType.setListInfo(typeList);
        } else if (showMenuType == 2) {
            adapterType.setListInfo(nearList);
        } else if (showMenuType == 3) {
            adapterType.setListInfo(sortList);
        }
        adapterType.notifyDataSetChanged();

        viewVisible();
    }

    /**
     * Resetting showMenuType to 0 makes the next checkbox tap open its menu rather than close it.
     */
    private void viewGone() {
        mRlChoose.setVisibility(View.GONE);
        mViewCloseRv.setVisibility(View.GONE);
        showMenuType = 0;
    }

    private void viewVisible() {
        mRlChoose.setVisibility(View.VISIBLE);
        mViewCloseRv.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the views of one search-result row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvAddressIco;
        TextView mTvDistance;
        TextView mTvName;
        TextView mTvAddress;

        ItemViewHolder(View view) {
            super(view);
            mIvAddressIco = view.findViewById(R.id.iv_address_ico);
            mTvDistance = view.findViewById(R.id.tv_distance);
            mTvName = view.findViewById(R.id.tv_name);
            mTvAddress = view.findViewById(R.id.tv_address);
        }
    }

    /**
     * Row of a filter menu: its label and the tick shown when selected.
     */
    static class ItemTypeViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mIvTick;

        ItemTypeViewHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
            mIvTick = view.findViewById(R.id.iv_tick);
        }
    }

    /**
     * Requests the next page for appending; a failed page is rolled back in timeSearch's callback.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page += 1;
        timeSearch();
    }

    /**
     * Reloads from page 1 with the current filters, replacing the list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        timeSearch();
    }

    /**
     * Starts this screen for a result with request code 108; title sets the page title and
     * category keywords, and a picked place returns as RESULT_OK with the "poiItem" JSON extra.
     */
    public static void jump(final Activity activity, String title) {
        Intent intent = new Intent(activity, PlaceChooseActivity.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 108);
    }
}
