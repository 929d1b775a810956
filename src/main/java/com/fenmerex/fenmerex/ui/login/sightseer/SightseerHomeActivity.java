/*
 * Shows a visitor home screen filled from bundled property-list assets. onCreate reads a sex code
 * from the intent, sets the title, starts loading, then looks up the views. initData parses two
 * plist arrays inside an Observable, one for three featured profiles and one for a longer list,
 * and stores them in the two list fields. After the single emitted signal, the consumer fills the
 * three fixed profile slots, binds their clicks and hands the longer list to a
 * SightseerHomeAdapter.
 */
package com.fenmerex.fenmerex.ui.login.sightseer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.LastTourist;
import com.tordefen.lib_common.util.ViewUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SightseerHomeActivity extends BaseActivity {

    private ImageView mIvHead1;
    private ImageView mIvSexIco1;
    private TextView mTvAge1;
    private TextView mTvName1;
    private TextView mTvRegion1;
    private ImageView mIvHead2;
    private ImageView mIvSexIco2;
    private TextView mTvAge2;
    private TextView mTvName2;
    private TextView mTvRegion2;
    private ImageView mIvHead3;
    private ImageView mIvSexIco3;
    private TextView mTvAge3;
    private TextView mTvName3;
    private TextView mTvRegion3;
    private RecyclerView mRecyclerView;
    private ImageView mIvMore;
    /**
     * Profiles parsed from the second asset; filled during initData and given whole to the adapter
     * once parsing ends.
     */
    private List<LastTourist> touristList;
    /**
     * Profiles parsed from the first asset; only entries 0, 1 and 2 are shown, one per fixed slot.
     */
    private List<LastTourist> lastTouristList;
    public static final String TYPE_KEY = "SIGHTSEERHOMEACTIVITYTYPEKEY";
    /**
     * Sex code from the intent, "1" or "2" as sent by the choose-sex screen; it picks the title,
     * the asset pair, the sex icon and the adapter's setting.
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sex = getIntent().getStringExtra(TYPE_KEY);
        String title;
        // TextUtils.equals accepts null, so a missing extra falls to the else branch and gets the
        // second title.
        if (TextUtils.equals(sex, "2")) {
            title = "游客女";
        } else {
            title = "游客男";
        }
        initSuccessfulView(R.layout.activity_sightseer_home, title);
        // initData only starts the work here; its consumer reads the view fields that initView
        // assigns on the next line, so the consumer must not run before initView has returned.
        initData();
        initView();
    }

    @SuppressLint("CheckResult")
    private void initData() {
        // The loading view stays up until the consumer calls showSuccessView after all three slots
        // and the list are filled.
        stateLayout.showLoadingView();
        // The subscribe body reads both assets and sets both list fields before emitting once; the
        // consumer depends on both being set.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String lastTourist;
                String tourist;
                // "2" selects the lastTouristMen and touristMan assets; any other value, null
                // included, selects the two Women assets.
                if ("2".equals(sex)) {
                    lastTourist = "lastTouristMen.plist";
                    tourist = "touristMan.plist";
                } else {
                    lastTourist = "lastTouristWomen.plist";
                    tourist = "touristWomen.plist";
                }
                //解析plist文件
                lastTouristList = new ArrayList<>();
                // The root of each asset must be an array of dictionaries, or the casts throw
                // ClassCastException. Any open, parse or cast failure is thrown out of subscribe
                // before onNext, so the consumer never runs.
                NSArray array = (NSArray) PropertyListParser.parse(getAssets().open(lastTourist));
                for (int i = 0; i < array.count(); i++) {
                    NSDictionary dict = (NSDictionary) array.objectAtIndex(i);
                    // Every key must exist in each entry: objectForKey gives null for a missing
                    // key, and the toString calls below would then throw NullPointerException.
                    NSObject name = dict.objectForKey("name");
                    NSObject province = dict.objectForKey("province");
                    NSObject city = dict.objectForKey("city");
                    NSObject activity = dict.objectForKey("activity");
                    NSObject time = dict.objectForKey("time");
                    NSObject address = dict.objectForKey("address");
                    NSObject giftName = dict.objectForKey("giftName");
                    NSObject giftImageName = dict.objectForKey("giftImageName");
                    NSObject photoImage = dict.objectForKey("photoImage");
                    NSObject height = dict.objectForKey("height");
                    NSObject weight = dict.objectForKey("weight");
                    NSObject age = dict.objectForKey("age");
                    NSObject cup = dict.objectForKey("cup");
                    NSObject carImage = dict.objectForKey("carImage");
                    NSObject job = dict.objectForKey("job");

                    // Each value is stored as its toString text, so numeric plist values reach
                    // LastTourist as strings.
                    LastTourist lastTourist1 = new LastTourist();
                    lastTourist1.setName(name.toString());
                    lastTourist1.setProvince(province.toString());
                    lastTourist1.setCity(city.toString());
                    lastTourist1.setActivity(activity.toString());
                    lastTourist1.setTime(time.toString());
                    lastTourist1.setAddress(address.toString());
                    lastTourist1.setGiftName(giftName.toString());
                    lastTourist1.setGiftImageName(giftImageName.toString());
                    lastTourist1.setPhotoImage(photoImage.toString());
                    lastTourist1.setHeight(height.toString());
                    lastTourist1.setWeight(weight.toString());
                    lastTourist1.setAge(age.toString());
                    lastTourist1.setCup(cup.toString());
                    lastTourist1.setCarImage(carImage.toString());
                    lastTourist1.setJob(job.toString());
                    lastTouristList.add(lastTourist1);
                }
                // The list asset carries the same fields plus online, which only these entries
                // set.
                touristList = new ArrayList<>();
                NSArray array1 = (NSArray) PropertyListParser.parse(getAssets().open(tourist));
                // The list asset may hold any number of entries, none included; the adapter
                // receives all of them.
                for (int i = 0; i < array1.count(); i++) {
                    NSDictionary dict = (NSDictionary) array1.objectAtIndex(i);
                    NSObject name = dict.objectForKey("name");
                    NSObject province = dict.objectForKey("province");
                    NSObject city = dict.objectForKey("city");
                    NSObject activity = dict.objectForKey("activity");
                    NSObject time = dict.objectForKey("time");
                    NSObject address = dict.objectForKey("address");
                    NSObject giftName = dict.objectForKey("giftName");
                    NSObject giftImageName = dict.objectForKey("giftImageName");
                    NSObject photoImage = dict.objectForKey("photoImage");
                    NSObject height = dict.objectForKey("height");
                    NSObject weight = dict.objectForKey("weight");
                    NSObject age = dict.objectForKey("age");
                    NSObject cup = dict.objectForKey("cup");
                    NSObject carImage = dict.objectForKey("carImage");
                    NSObject job = dict.objectForKey("job");
                    // Read only here; the featured entries parsed above never have an online value
                    // set.
                    NSObject online = dict.objectForKey("online");

                    LastTourist lastTourist2 = new LastTourist();
                    lastTourist2.setName(name.toString());
                    lastTourist2.setProvince(province.toString());
                    lastTourist2.setCity(city.toString());
                    lastTourist2.setActivity(activity.toString());
                    lastTourist2.setTime(time.toString());
                    lastTourist2.setAddress(address.toString());
                    lastTourist2.setGiftName(giftName.toString());
                    lastTourist2.setGiftImageName(giftImageName.toString());
                    lastTourist2.setPhotoImage(photoImage.toString());
                    lastTourist2.setHeight(height.toString());
                    lastTourist2.setWeight(weight.toString());
                    lastTourist2.setAge(age.toString());
                    lastTourist2.setCup(cup.toString());
                    lastTourist2.setCarImage(carImage.toString());
                    lastTourist2.setJob(job.toString());
                    lastTourist2.setOnline(online.toString());
                    touristList.add(lastTourist2);
                }
                // The emitted string carries no data; it only signals that both lists are ready,
                // and no onComplete follows.
                e.onNext("");
            }
        })
                .compose(applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        // lastTouristList needs at least three entries, since get(0), get(1) and
                        // get(2) throw IndexOutOfBoundsException otherwise.
                        LastTourist lastTourist = lastTouristList.get(0);
                        LoadImage.getInstance().load(SightseerHomeActivity.this, mIvHead1, lastTourist.getPhotoImage(), 0, 0);
                        // Code "2" shows the symbol_male icon in all three slots; any other code
                        // shows symbol.
                        if ("2".equals(sex)) {
                            mIvSexIco1.setImageDrawable(ContextCompat.getDrawable(SightseerHomeActivity.this, R.mipmap.symbol_male));
                        } else {
                            mIvSexIco1.setImageDrawable(ContextCompat.getDrawable(SightseerHomeActivity.this, R.mipmap.symbol));
                        }
                        mTvAge1.setText(ViewUtil.notNull(lastTourist.getAge()));
                        mTvName1.setText(ViewUtil.notNull(lastTourist.getName()));
                        // The region line joins height and place. Height "170", province "A" and
                        // city "B" give "170cm/A·B". An empty height gives "/A·B", and an empty
                        // province leaves only "170cm". City is never tested on its own.
                        String h1 = "";
                        if (!TextUtils.isEmpty(lastTourist.getHeight())) {
                            h1 = lastTourist.getHeight() + "cm";
                        }
                        if (!TextUtils.isEmpty(lastTourist.getProvince())) {
                            h1 = h1 + "/" + lastTourist.getProvince() + "·" + lastTourist.getCity();
                        }
                        mTvRegion1.setText(h1);
                        // The second and third slots repeat the first slot's steps with entries 1
                        // and 2.
                        LastTourist lastTourist2 = lastTouristList.get(1);
                        LoadImage.getInstance().load(SightseerHomeActivity.this, mIvHead2, lastTourist2.getPhotoImage(), 0, 0);
                        if ("2".equals(sex)) {
                            mIvSexIco2.setImageDrawable(ContextCompat.getDrawable(SightseerHomeActivity.this, R.mipmap.symbol_male));
                        } else {
                            mIvSexIco2.setImageDrawable(ContextCompat.getDrawable(SightseerHomeActivity.this, R.mipmap.symbol));
                        }
                        mTvAge2.setText(ViewUtil.notNull(lastTourist2.getAge()));
                        mTvName2.setText(ViewUtil.notNull(lastTourist2.getName()));
                        String h2 = "";
                        if (!TextUtils.isEmpty(lastTourist2.getHeight())) {
                            h2 = lastTourist2.getHeight() + "cm";
                        }
                        if (!TextUtils.isEmpty(lastTourist2.getProvince())) {
                            h2 = h2 + "/" + lastTourist2.getProvince() + "·" + lastTourist2.getCity();
                        }
                        mTvRegion2.setText(h2);
                        LastTourist lastTourist3 = lastTouristList.get(2);
                        LoadImage.getInstance().load(SightseerHomeActivity.this, mIvHead3, lastTourist3.getPhotoImage(), 0, 0);
                        if ("2".equals(sex)) {
                            mIvSexIco3.setImageDrawable(ContextCompat.getDrawable(SightseerHomeActivity.this, R.mipmap.symbol_male));
                        } else {
                            mIvSexIco3.setImageDrawable(ContextCompat.getDrawable(SightseerHomeActivity.this, R.mipmap.symbol));
                        }
                        mTvAge3.setText(ViewUtil.notNull(lastTourist3.getAge()));
                        mTvName3.setText(ViewUtil.notNull(lastTourist3.getName()));
                        String h3 = "";
                        if (!TextUtils.isEmpty(lastTourist3.getHeight())) {
                            h3 = lastTourist3.getHeight() + "cm";
                        }
                        if (!TextUtils.isEmpty(lastTourist3.getProvince())) {
                            h3 = h3 + "/" + lastTourist3.getProvince() + "·" + lastTourist3.getCity();
                        }
                        mTvRegion3.setText(h3);
                        // These clicks are bound only after the data arrives, so the heads and the
                        // more button do nothing before parsing ends; each is throttled to one
                        // click per 800 ms.
                        RxView.clicks(mIvMore)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        DialogUtil.getInstance().showDialogType11(SightseerHomeActivity.this);
                                    }
                                });
                        // Each head opens the image viewer at index 0 with the image list of the
                        // profile in that slot, taken from the matching local variable above.
                        RxView.clicks(mIvHead1)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        ImagesDetailsActivity.jump(SightseerHomeActivity.this, lastTourist.getPhotoImageList(), 0);
                                    }
                                });
                        RxView.clicks(mIvHead2)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        ImagesDetailsActivity.jump(SightseerHomeActivity.this, lastTourist2.getPhotoImageList(), 0);
                                    }
                                });
                        RxView.clicks(mIvHead3)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        ImagesDetailsActivity.jump(SightseerHomeActivity.this, lastTourist3.getPhotoImageList(), 0);
                                    }
                                });

                        // A vertical LinearLayoutManager; the adapter receives the same sex code
                        // and the second parsed list.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(SightseerHomeActivity.this));
                        SightseerHomeAdapter adapter = new SightseerHomeAdapter(SightseerHomeActivity.this);
                        adapter.setSex(sex);
                        adapter.setListInfo(touristList);
                        mRecyclerView.setAdapter(adapter);
                        stateLayout.showSuccessView();
                    }
                });
    }

    /**
     * Passes the sex code under TYPE_KEY; the choose-sex screen sends "1" or "2".
     */
    public static void jumpSightseerHomeActivity(Context context, String type) {
        Intent intent = new Intent(context, SightseerHomeActivity.class);
        intent.putExtra(TYPE_KEY, type);
        context.startActivity(intent);
    }

    private void initView() {
        mIvHead1 = (ImageView) findViewById(R.id.iv_head1);
        mIvSexIco1 = (ImageView) findViewById(R.id.iv_sex_ico1);
        mTvAge1 = (TextView) findViewById(R.id.tv_age1);
        mTvName1 = (TextView) findViewById(R.id.tv_name1);
        mTvRegion1 = (TextView) findViewById(R.id.tv_region1);
        mIvHead2 = (ImageView) findViewById(R.id.iv_head2);
        mIvSexIco2 = (ImageView) findViewById(R.id.iv_sex_ico2);
        mTvAge2 = (TextView) findViewById(R.id.tv_age2);
        mTvName2 = (TextView) findViewById(R.id.tv_name2);
        mTvRegion2 = (TextView) findViewById(R.id.tv_region2);
        mIvHead3 = (ImageView) findViewById(R.id.iv_head3);
        mIvSexIco3 = (ImageView) findViewById(R.id.iv_sex_ico3);
        mTvAge3 = (TextView) findViewById(R.id.tv_age3);
        mTvName3 = (TextView) findViewById(R.id.tv_name3);
        mTvRegion3 = (TextView) findViewById(R.id.tv_region3);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Turns off the list's own nested scrolling, so it does not share scroll gestures with an
        // enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
    }
}
