/*
 * Registration step that collects nickname, age, region and, when the sex is "2", cup size into
 * the RegisterInfo received from the intent, then hands that object to ChoosePictureActivity. The
 * picker data is built inside an Observable: ages 18 to 99, province and city lists parsed from
 * the city.plist asset, and the cup letters A to H. That Observable emits once when the lists are
 * ready, and only then does its subscriber bind the age, region and cup rows. Before that, those
 * rows do not react to clicks. The nickname is edited in SetNicknameActivity and comes back
 * through onActivityResult. The next button checks the required fields with VerifyChar before
 * navigating.
 */
package com.fenmerex.fenmerex.ui.login.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.RegisterInfo;
import com.tordefen.lib_common.util.verify.VerifyChar;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FillPersonalInfoActivity extends BaseActivity {

    private LinearLayout mLlNickname;
    private TextView mTvNickname;
    private LinearLayout mLlAge;
    private LinearLayout mLlRegion;
    private LinearLayout mLlCestCircumferenceFemale;
    private ImageView mIvNext;
    private TextView mTvAge;
    private TextView mTvRegion;
    private TextView mTvCestCircumferenceFemale;

    /**
     * Ages 18 to 99 in order, so a picker index i stands for age 18 + i.
     */
    private List<Integer> pvOptionsAgeList;
    /**
     * Each picker is built lazily on its first click and then reused, so later clicks reopen the
     * same instance.
     */
    private OptionsPickerView pvOptionsAge;
    /**
     * Parallel lists: pvOptionsRegionCityList.get(i) holds the cities of the province at index i.
     */
    private List<String> pvOptionsRegionProvinceList;
    private List<List<String>> pvOptionsRegionCityList;
    private OptionsPickerView pvOptionsRegion;
    private List<String> pvOptionsCestCircumferenceFemaleList;
    private OptionsPickerView pvOptionsCestCircumferenceFemale;

    /**
     * Shared object that the picker callbacks and the nickname result mutate, and that the next
     * button forwards.
     */
    RegisterInfo registerInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_personal_info);
        initTitleBar("设定昵称");

        initView();
        registerInfo = (RegisterInfo) getIntent().getSerializableExtra("registerInfo");
        // Only sex "2" makes the cup row visible; for other values the row keeps its layout
        // visibility.
        if (registerInfo != null && "2".equals(registerInfo.getSex())) {
            mLlCestCircumferenceFemale.setVisibility(View.VISIBLE);
        }
        // Builds all picker lists and emits one empty string to signal that they are ready.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                pvOptionsAgeList = new ArrayList<>();               // 年龄的下拉集合
                // The upper bound is exclusive, giving 82 entries from 18 to 99.
                for (int i = 18; i < 100; i++) {
                    pvOptionsAgeList.add(i);
                }

                pvOptionsRegionProvinceList = new ArrayList<>();
                pvOptionsRegionCityList = new ArrayList<>();
                // 城市列表
                NSArray nsArray = (NSArray) PropertyListParser.parse(getAssets().open("city.plist"));
                for (int i = 0; i < nsArray.count(); i++) {
                    NSDictionary nsDictionary = (NSDictionary) nsArray.objectAtIndex(i);
                    String[] provinces = nsDictionary.allKeys();
                    pvOptionsRegionProvinceList.add(provinces[0]);
                    NSObject nsObject = nsDictionary.objectForKey(provinces[0]);
                    // The city value is converted to an Object array, and each element's toString
                    // becomes a city name.
                    Object[] objects = (Object[]) nsObject.toJavaObject();
                    List<String> citys = new ArrayList<>();
                    for (Object object : objects) {
                        citys.add(object.toString());
                    }
                    pvOptionsRegionCityList.add(citys);
                }
                // 罩杯的下拉列表
                pvOptionsCestCircumferenceFemaleList = new ArrayList<>();
                // For any other sex this list stays empty, which matches the hidden row.
                if ("2".equals(registerInfo.getSex())) {
                    pvOptionsCestCircumferenceFemaleList.add("A");
                    pvOptionsCestCircumferenceFemaleList.add("B");
                    pvOptionsCestCircumferenceFemaleList.add("C");
                    pvOptionsCestCircumferenceFemaleList.add("D");
                    pvOptionsCestCircumferenceFemaleList.add("E");
                    pvOptionsCestCircumferenceFemaleList.add("F");
                    pvOptionsCestCircumferenceFemaleList.add("G");
                    pvOptionsCestCircumferenceFemaleList.add("H");
                }
                emitter.onNext("");
            }
        })
                .compose(applySchedulers())
                .subscribe(new Consumer<String>() { // 执行观察者
                    // The three picker rows are bound here, so they can only open after the lists
                    // above exist.
                    @Override
                    public void accept(String s) throws Exception {
                        // 点击年龄
                        RxView.clicks(mLlAge)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // The first click builds and configures the picker; later
                                        // clicks skip straight to show.
                                        if (pvOptionsAge == null) {
                                            pvOptionsAge =
                                                    new OptionsPickerBuilder(FillPersonalInfoActivity.this, new OnOptionsSelectListener() {
                                                        @Override
                                                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                                            // options1 indexes the age list; for example, index
                                                            // 0 gives "18", which goes both to the label and to
                                                            // registerInfo as text.
                                                            mTvAge.setText(String.valueOf(pvOptionsAgeList.get(options1)));
                                                            registerInfo.setAge(String.valueOf(pvOptionsAgeList.get(options1)));
                                                        }
                                                    })
                                                            .setTitleText("年龄")   // 标题
                                                            .setCyclic(true, true, true)  // 是否循环滚动
                                                            .build();
                                            pvOptionsAge.setPicker(pvOptionsAgeList);
                                            // Starts the wheel on index 0, which is age 18.
                                            pvOptionsAge.setSelectOptions(0);
                                        }
                                        pvOptionsAge.show();
                                    }
                                });
                        // 地区
                        RxView.clicks(mLlRegion)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (pvOptionsRegion == null) {
                                            pvOptionsRegion =
                                                    new OptionsPickerBuilder(FillPersonalInfoActivity.this, new OnOptionsSelectListener() {
                                                        @Override
                                                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                                            // Combines the province at options1 with the city at
                                                            // options2 within that province's list, for example
                                                            // "province city" separated by a space.
                                                            mTvRegion.setText(pvOptionsRegionProvinceList.get(options1) + " " +
                                                                    pvOptionsRegionCityList.get(options1).get(options2));
                                                            registerInfo.setProvince(pvOptionsRegionProvinceList.get(options1));
                                                            registerInfo.setCity(pvOptionsRegionCityList.get(options1).get(options2));
                                                        }
                                                    })
                                                            .setTitleText("地区")   // 标题
                                                            .setCyclic(true, true, true)  // 是否循环滚动
                                                            .build();
                                            // Two-level linked picker: the second wheel shows the
                                            // city list that belongs to the province selected on
                                            // the first wheel.
                                            pvOptionsRegion.setPicker(pvOptionsRegionProvinceList, pvOptionsRegionCityList);
                                            pvOptionsRegion.setSelectOptions(0, 0);
                                        }
                                        pvOptionsRegion.show();
                                    }
                                });
                        // 女生的罩杯
                        RxView.clicks(mLlCestCircumferenceFemale)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (pvOptionsCestCircumferenceFemale == null) {
                                            pvOptionsCestCircumferenceFemale =
                                                    new OptionsPickerBuilder(FillPersonalInfoActivity.this, new OnOptionsSelectListener() {
                                                        @Override
                                                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                                            // The selected letter from A to H is stored as the
                                                            // cup value.
                                                            mTvCestCircumferenceFemale.setText(pvOptionsCestCircumferenceFemaleList.get(options1));
                                                            registerInfo.setCup(pvOptionsCestCircumferenceFemaleList.get(options1));
                                                        }
                                                    })
                                                            .setTitleText("胸围")   // 标题
                                                            .setCyclic(true, true, true)  // 是否循环滚动
                                                            .build();
                                            pvOptionsCestCircumferenceFemale.setPicker(pvOptionsCestCircumferenceFemaleList);
                                            pvOptionsCestCircumferenceFemale.setSelectOptions(0);
                                        }
                                        pvOptionsCestCircumferenceFemale.show();
                                    }
                                });
                    }
                });

        // 昵称的点击
        RxView.clicks(mLlNickname)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(FillPersonalInfoActivity.this, SetNicknameActivity.class);
                        // Passes the current nickname text to SetNicknameActivity under request
                        // code 1, and onActivityResult takes the reply.
                        intent.putExtra("nickName", mTvNickname.getText().toString());
                        startActivityForResult(intent, 1);
                    }
                });

        // 下一步的点击
        RxView.clicks(mIvNext)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, RegisterInfo>() {
                    @Override
                    public RegisterInfo apply(Object o) throws Exception {
                        // Maps every click to the shared registerInfo so that the filter checks
                        // its current state.
                        return registerInfo;
                    }
                })
                .filter(new Predicate<RegisterInfo>() {
                    // 必填项验证
                    @Override
                    public boolean test(RegisterInfo registerInfo) throws Exception {
                        // Each with/required pair checks one field in turn; province and city
                        // share the same region message.
                        VerifyChar mVerifyChar = new VerifyChar()
                                .with(registerInfo.getNick())
                                .required("请填写昵称")
                                .with(registerInfo.getAge())
                                .required("请选择年龄")
                                .with(registerInfo.getCity())
                                .required("请选择地区")
                                .with(registerInfo.getProvince())
                                .required("请选择地区");
                        // The cup is optional: for sex "2", an empty or null cup is turned into ""
                        // and does not block the step.
                        if ("2".equals(registerInfo.getSex())) {
                            if (TextUtils.isEmpty(registerInfo.getCup())) {
                                registerInfo.setCup("");
                            }
                        }
                        // A false result drops the click, so no navigation happens until every
                        // required field is filled.
                        return mVerifyChar.isValid();
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The same registerInfo, now holding the nickname, age, region and cup,
                        // goes on to the picture step.
                        ChoosePictureActivity.jumpChoosePictureActivity(FillPersonalInfoActivity.this, registerInfo);
                    }
                });
    }

    private void initView() {
        mLlNickname = findViewById(R.id.ll_nickname);
        mTvNickname = findViewById(R.id.tv_nickname);
        mLlAge = findViewById(R.id.ll_age);
        mLlRegion = findViewById(R.id.ll_region);
        mLlCestCircumferenceFemale = findViewById(R.id.ll_cest_circumference_female);
        mIvNext = findViewById(R.id.iv_next);
        mTvAge = findViewById(R.id.tv_age);
        mTvRegion = findViewById(R.id.tv_region);
        mTvCestCircumferenceFemale = findViewById(R.id.tv_cest_circumference_female);
    }

    // 昵称的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any OK result that carries data is treated as a
        // nickname reply; cancels and null data leave the nickname unchanged.
        if (RESULT_OK == resultCode && data != null) {
            String name = data.getStringExtra("nickName");
            // A missing extra becomes "", which the required nickname check then rejects on next.
            if (name == null) {
                name = "";
            }
            mTvNickname.setText(name);
            registerInfo.setNick(name);
        }
    }

    /**
     * Static launcher; passes registerInfo as the serializable extra "registerInfo", which
     * onCreate reads back.
     */
    public static void jumpFillPersonalInfoActivity(Context context, RegisterInfo registerInfo) {
        Intent intent = new Intent(context, FillPersonalInfoActivity.class);
        intent.putExtra("registerInfo", registerInfo);
        context.startActivity(intent);
    }
}
