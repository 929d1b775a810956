/*
 * Parses the travel.plist asset into a list of area names and a map from each area to its titled
 * city groups, then shows two lists: areas on the left and the selected area's groups on the
 * right. The parsing runs inside an Observable composed with applySchedulers, and both adapters
 * are built in the subscriber only after it emits. The selected area lives in letData, and the
 * left adapter, its click handler and the right adapter all read it. Tapping a city puts its name
 * in the "inviteAdd" extra, sets RESULT_OK and finishes. Callers start the screen through jump and
 * get the result under request code 109.
 */
package com.fenmerex.fenmerex.ui.home.dating.release;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.view.layout.AutoLinefeedLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlaceChooseTravelActivity extends BaseActivity {

    private RecyclerView mRvLeft;
    private RecyclerView mRvRight;

    /**
     * Area names in plist order, one per top-level entry; this is the left adapter's data.
     */
    private List<String> leftDataList;
    /**
     * Keyed by the same area string used in leftDataList, so a left row's text finds its groups
     * directly. If two entries share an area, put keeps the later group list, so both left rows
     * show that list.
     */
    private Map<String,List<RightData>> rightDataMap;
    /**
     * Kept as a field so the left click handler can swap its contents after the selection changes.
     */
    BaseAdapter adapterRight;
    private String rightData;
    /**
     * Key of the selected area, and the first area shown. It must equal some plist "area" value,
     * or rightDataMap.get returns null and that null is passed to addAll.
     */
    private String letData = "国内";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up the two RecyclerViews
        // with findViewById.
        setContentView(R.layout.activity_place_choose_travel);
        // Only the "title" extra is read here, and it goes to the title bar.
        String title = getIntent().getStringExtra("title");
        initTitleBar(title);
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mRvLeft = (RecyclerView) findViewById(R.id.rv_left);
        mRvRight = (RecyclerView) findViewById(R.id.rv_right);

        mRvLeft.setLayoutManager(new LinearLayoutManager(this));
        mRvRight.setLayoutManager(new LinearLayoutManager(this));
        // The emitted empty string is only a signal that both collections are filled; the
        // subscriber ignores its value.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The expected shape is a root array of dictionaries, each with an "area" string
                // and an "allCity" array. Each item in "allCity" is a dictionary with a "title"
                // and a "cities" array. Any other shape fails one of the casts below with a
                // ClassCastException.
                NSArray array = (NSArray) PropertyListParser.parse(getAssets().open("travel.plist"));

                // Both collections are created fresh here, so each subscription rebuilds them from
                // the asset.
                leftDataList = new ArrayList<>();
                rightDataMap = new HashMap<>();
                for (int i = 0; i < array.count(); i++) {
                    NSDictionary dictionary = (NSDictionary) array.objectAtIndex(i);
                    NSObject nsObjectArea = dictionary.objectForKey("area");
                    LogUtil.i("nsObjectArea======="+nsObjectArea.toJavaObject().toString());
                    // One string serves as both the left label and the map key, which keeps the
                    // click lookup consistent.
                    String key = nsObjectArea.toJavaObject().toString() ;
                    leftDataList.add(key);
                    NSArray allCity = (NSArray)dictionary.objectForKey("allCity");
                    List<RightData> rightDatas = new ArrayList<>();
                    for(int j = 0;j<allCity.count();j++){
                        NSDictionary rightDictionary =  (NSDictionary) allCity.objectAtIndex(j);
                        RightData rightData = new RightData();
                        // The list must exist before the loop below calls getData().add on it.
                        rightData.setData(new ArrayList<String>());
                        rightData.setTitle(rightDictionary.objectForKey("title").toJavaObject().toString());

                        NSArray citiesArray =  (NSArray)rightDictionary.objectForKey("cities");
                        NSObject[] cities = citiesArray.getArray();
                        for(int q = 0;q<cities.length;q++){
                            rightData.getData().add(cities[q].toString());
                        }
                        rightDatas.add(rightData);
            }
                    // Example: an entry with area A and two allCity groups maps A to a two-element
                    // RightData list.
                    rightDataMap.put(key,rightDatas);
                }
                emitter.onNext("");

            }
        }).compose(applySchedulers()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                // Built only after parsing, because the initial fill below reads rightDataMap.
                adapterRight = new BaseAdapter<RightData>(R.layout.item_place_choose_travel_right) {

                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(PlaceChooseTravelActivity.this).inflate(getLayoutId(), null);
                        ViewHolderRight viewHolderRight = new ViewHolderRight(view);
                        return viewHolderRight;
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                        ViewHolderRight viewHolderRight = (ViewHolderRight)holder ;
                        RightData p = (RightData) getListInfo().get(position);
                        viewHolderRight.mTvTitle.setText(p.getTitle());
                        // Recycled holders still hold the city views of their last binding.
                        // Without clearing them, the views would pile up across binds.
                        viewHolderRight.mAutoLinefeedLayout.removeAllViews();
                        for(int i = 0;i<p.getData().size();i++){
                            View viewRight2 = LayoutInflater.from(PlaceChooseTravelActivity.this).inflate(R.layout.item_item_place_choose_travel_right2,null);
                            TextView tvName = (TextView) viewRight2.findViewById(R.id.tv_name);
                            tvName.setText(p.getData().get(i));
                            // throttleFirst ignores any further taps within 800 ms of the first,
                            // so a double tap cannot deliver the result twice. Each bind
                            // subscribes anew for its freshly inflated view.
                            RxView.clicks(viewRight2).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    Intent intent = new Intent();
                                    // The caller reads the chosen city from this extra in its
                                    // result for request code 109.
                                    intent.putExtra("inviteAdd", tvName.getText().toString());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });

                            viewHolderRight.mAutoLinefeedLayout.addView(viewRight2);
                        }
                    }
                };

                adapterRight.getListInfo().clear();
                // The right list starts with the groups of the initial letData.
                adapterRight.getListInfo().addAll(rightDataMap.get(letData));
                mRvRight.setAdapter(adapterRight);

                BaseAdapter adapterLeft = new BaseAdapter<String>(R.layout.item_place_choose_travel_left) {
                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                            View view = LayoutInflater.from(PlaceChooseTravelActivity.this).inflate(getLayoutId(), null);
                            ViewHolderLeft viewHolderLeft= new ViewHolderLeft(view);
                            return viewHolderLeft;
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                        ViewHolderLeft viewHolderLeft = (ViewHolderLeft)holder ;
                        String p = (String) getListInfo().get(position);
                        viewHolderLeft.mTvName.setText(p);
                        // Highlighting depends only on letData, so rebinding after letData changes
                        // moves the highlight to the new row.
                        if(p.equals(letData)){
                            viewHolderLeft.mTvName.setTextColor(Color.parseColor("#F22E66"));
                            viewHolderLeft.mTvName.setBackgroundColor(ContextCompat.getColor(PlaceChooseTravelActivity.this,R.color.c_ffffff));
                            viewHolderLeft.mVLeft.setVisibility(View.VISIBLE);
                        }else {
                            viewHolderLeft.mVLeft.setVisibility(View.INVISIBLE);
                            viewHolderLeft.mTvName.setTextColor(Color.parseColor("#666666"));
                            viewHolderLeft.mTvName.setBackgroundColor(ContextCompat.getColor(PlaceChooseTravelActivity.this,R.color.c_e6e6e6));
                        }
                        RxView.clicks(viewHolderLeft.mTvName).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Order matters here. letData changes first, so the
                                // notifyDataSetChanged rebind below un-highlights the old row and
                                // highlights the new one.
                                letData = p ;
                                viewHolderLeft.mVLeft.setVisibility(View.VISIBLE);
                                viewHolderLeft.mTvName.setTextColor(Color.parseColor("#F22E66"));

                                notifyDataSetChanged();
                                // Example: tapping an area "B" replaces the right list with
                                // rightDataMap.get("B") and scrolls back to its first group.
                                adapterRight.getListInfo().clear();
                                adapterRight.getListInfo().addAll(rightDataMap.get(letData));
                                adapterRight.notifyDataSetChanged();
                                mRvRight.scrollToPosition(0);
                            }
                        });

                    }
                };

                // The left adapter shows the parsed names directly; the click handler above takes
                // each row's string as the new key.
                adapterLeft.setListInfo(leftDataList);
                mRvLeft.setAdapter(adapterLeft);
            }
        });

    }

    /**
     * Starts the screen for a result; the picked city returns in "inviteAdd" under request code
     * 109.
     */
    public static void jump(Activity activity, String title,String letData,String rightData) {
        Intent intent = new Intent(activity, PlaceChooseTravelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("letData",letData);
        intent.putExtra("rightData",rightData);
        activity.startActivityForResult(intent, 109);
    }

    /**
     * Holds a left row: the area name and the v_left marker, which is shown only on the selected
     * area.
     */
    static class ViewHolderLeft extends RecyclerView.ViewHolder{

        TextView mTvName;
        View mVLeft;

        ViewHolderLeft(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mVLeft = (View) itemView.findViewById(R.id.v_left);
        }
    }

    /**
     * Holds a right row: a group title and an AutoLinefeedLayout that gets one inflated view per
     * city when bound.
     */
    static class ViewHolderRight extends RecyclerView.ViewHolder{

        TextView mTvTitle ;
        AutoLinefeedLayout mAutoLinefeedLayout;

        ViewHolderRight(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mAutoLinefeedLayout = (AutoLinefeedLayout) itemView.findViewById(R.id.autoLinefeedLayout);
        }
    }

    /**
     * One titled group of city names. setData must be called before getData().add, as the parser
     * does.
     */
    static class RightData implements Serializable {
        String title ;
        List<String> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }

}
