/*
 * Lets the signed-in user view and edit their profile, then send it to the server with one save
 * request. On create, the screen copies the cached login and profile records into the on-screen
 * fields and into a single pending `ModifySelf` request object. Height, weight, age, education,
 * region and cup or salary are edited through lazily built option pickers. Each picker selection
 * writes both the text view and the matching `modifySelf` field. Nickname and labels come back
 * from other screens through `onActivityResult`, and the avatar image is uploaded and registered
 * on its own. Save signs `modifySelf`, validates it and posts it.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.personalData;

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
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DialogType4Info;
import com.tordefen.lib_common.model.ModifySelf;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.tordefen.lib_common.util.verify.VerifyChar;
import com.jakewharton.rxbinding2.view.RxView;
import com.luliang.shapeutils.DevShapeUtils;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadFile;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;
import com.fenmerex.fenmerex.ui.home.myInfo.label.UpLabelActivity;
import com.fenmerex.fenmerex.ui.login.register.SetNicknameActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.LabelsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Activity whose state lives mostly in fields. The view fields are bound by `initView`, and
 * `modifySelf` collects every edit until the save button posts it.
 */
public class PersonalDataActivity extends BaseActivity {

    private ImageView mIvUserHeads,mIvSetUserHeads;
    private TextView mTvAge,mTvNick;
    private TextView  mTvHeight,mTvWeight,mTvEducation,mTvRegion,mTvLabelHint;
    private LinearLayout mLlLabel,mLlCupAndIncome;
    private ImageView mIvSave;
    private TextView mTvCupAndIncome,mTvCupAndIncomeHint,mTvLabelName1,mTvLabelName2,mTvLabelName3;
    /**
     * One picker field serves both cup and salary. Only one of the two click handlers is bound for
     * a given sex code, so the field is never shared between them.
     */
    private OptionsPickerView pvOptionsCestCircumferenceFemale;
    /**
     * Despite its name, this list holds cup letters when the sex code is "2" and salary ranges
     * otherwise. It is filled in the background setup block.
     */
    private List<String> pvOptionsCestCircumferenceFemaleList;
    private List<String> pvOptionsHeightList;
    private List<String> pvOptionsWeightList;
    private List<Integer> pvOptionsAgeList;
    private List<String> pvOptionsEducationList;
    private List<String> pvOptionsRegionProvinceList;
    /**
     * Parallel to `pvOptionsRegionProvinceList`: entry i is the city list of province i, which is
     * the shape the two-level region picker expects.
     */
    private List<List<String>> pvOptionsRegionCityList;
    private OptionsPickerView pvOptionsHeight,pvOptionsAge,pvOptionsEducation,pvOptionsRegion,pvOptionsWeight;
    private UserLoginInfo userLoginInfo;
    private MyUserInfo myUserInfo;
    private UploadFile uploadFile;
    /**
     * Pending profile update. It is seeded from the cached profile, changed by each picker or
     * result, then signed and posted on save.
     */
    private ModifySelf modifySelf;
    /**
     * Image path stored by the avatar dialog when it reports action "2". It is read when a result
     * with request code 1001 arrives.
     */
    private String path;
    /**
     * Comma-separated label string. It is passed to the label screen and replaced by the "lavels"
     * extra that returns with request code 101.
     */
    String lavels;

    /**
     * Order matters here: `initView` must run before `initDta`, since `initDta` writes into the
     * bound views right away and attaches click streams to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        initTitleBar("编辑个人资料");
        initView();
        initDta();
    }

    /**
     * Fills the views and `modifySelf` from the cached user data, builds the picker data off the
     * calling thread, and wires every click stream including save.
     */
    @SuppressLint("CheckResult")
    private void initDta(){
        uploadFile = new UploadFile();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        myUserInfo = UserUtil.getInstance().getMyUserInfo();
        modifySelf = new ModifySelf();
        // Id and token come from the login record, while most profile values come from
        // `myUserInfo`. Both are read from the `UserUtil` singleton and must be present before
        // this screen opens.
        modifySelf.setId(userLoginInfo.getAppUser().getId());
        modifySelf.setToken(userLoginInfo.getAppUser().getToken());
        modifySelf.setNick(myUserInfo.getAppUser().getNick());
        modifySelf.setAge(myUserInfo.getAppUser().getAge() + "");
        // Sex code "2" selects the cup field; any other code selects salary. The same test repeats
        // for the hint text, the picker list, the click binding and the save validation.
        if(userLoginInfo.getAppUser().getSex().equals("2")) {
            mTvCupAndIncome.setText( ViewUtil.notNull(userLoginInfo.getAppUser().getCup()));
            // The cup is read back from the view, so `modifySelf` holds exactly the string that
            // `ViewUtil.notNull` produced for display.
            modifySelf.setCup(mTvCupAndIncome.getText().toString());

        }else {
            if (myUserInfo.getUserDesc() != null && !TextUtils.isEmpty( myUserInfo.getUserDesc().getSalary()) ){
                mTvCupAndIncome.setText(myUserInfo.getUserDesc().getSalary());
            }
            // This runs even when no salary exists, in which case it copies whatever text the view
            // already holds from the layout.
            modifySelf.setSalary(mTvCupAndIncome.getText().toString());
        }
        // Region is seeded only when a city is present, so a profile without a city leaves
        // province and city unset in `modifySelf`.
        if (!TextUtils.isEmpty( myUserInfo.getAppUser().getCity())){
            mTvRegion.setText(myUserInfo.getAppUser().getProvince() + " " + myUserInfo.getAppUser().getCity());
            modifySelf.setProvince(myUserInfo.getAppUser().getProvince());
            modifySelf.setCity(myUserInfo.getAppUser().getCity());
        }
        mTvEducation.setText(ViewUtil.notNull(myUserInfo.getUserDesc() == null ? null : myUserInfo.getUserDesc().getEducation()));
        modifySelf.setEducation(mTvEducation.getText().toString());

        mTvAge.setText(ViewUtil.notNull(myUserInfo.getAppUser().getAge() + ""));
        modifySelf.setAge(mTvAge.getText().toString());

        // The value is concatenated with "" first, so the emptiness test never fails. It is the
        // "0" comparison that excludes a stored zero weight; for example, a weight of 0 gives "0",
        // the branch is skipped, and body weight stays unset in `modifySelf`.
        if (myUserInfo.getUserDesc() != null && !TextUtils.isEmpty( myUserInfo.getUserDesc().getBodyWeight()+"")&&
                !"0".equals(myUserInfo.getUserDesc().getBodyWeight()+"")){
            mTvWeight.setText(ViewUtil.notNull(userLoginInfo.getUserDesc().getBodyWeight()+ "kg"));
            // The display suffix is stripped before storing. For example, "65kg" becomes "65" in
            // `modifySelf`.
            modifySelf.setBodyWeight(mTvWeight.getText().toString().replace("kg", ""));

        }

        // Same rule as weight: a height of 0 is treated as not chosen and leaves body height
        // unset.
        if (myUserInfo.getUserDesc() != null && !TextUtils.isEmpty( myUserInfo.getUserDesc().getBodyHeight()+"")&&
                !"0".equals(myUserInfo.getUserDesc().getBodyHeight()+"")){
            mTvHeight.setText(ViewUtil.notNull(userLoginInfo.getUserDesc().getBodyHeight()+ "cm"));
            modifySelf.setBodyHeight(mTvHeight.getText().toString().replace("cm", ""));

        }
        mTvNick.setText(ViewUtil.notNull(myUserInfo.getAppUser().getNick()));
        mTvAge.setText(ViewUtil.notNull(myUserInfo.getAppUser().getAge()+ ""));
        List<String> labelsChoose = new ArrayList<>();

        // Labels come from the profile description. A null description gives null here, which
        // `TextUtils.isEmpty` treats as no labels.
        lavels = myUserInfo.getUserDesc() == null ? null : myUserInfo.getUserDesc().getLabel();
        if (!TextUtils.isEmpty(lavels)){
            // `String.split(",")` drops trailing empty pieces. For example, "a,b," yields
            // ["a","b"], while "a,,b" keeps an empty middle label.
            List<String> es = Arrays.asList(lavels.split(","));
            if (es != null && es.size() > 0) {
                labelsChoose.addAll(es);
            }
        }
        // All three label slots are hidden first. Only slots that receive a label become visible
        // again, so an empty label string shows none.
        mTvLabelName1.setVisibility(View.GONE);
        mTvLabelName2.setVisibility(View.GONE);
        mTvLabelName3.setVisibility(View.GONE);
        // Only the first three labels are displayed. For example, with "a,b,c,d" slots 1–3 show a,
        // b, c and d is not shown.
        for (int i = 0;i < labelsChoose.size();i ++){
            if (i == 0) {
                mTvLabelName1.setText(labelsChoose.get(i));
                mTvLabelName1.setVisibility(View.VISIBLE);
                // Gives the label a background with radius 8, filled with the color `LabelsUtil`
                // looks up for that label name.
                DevShapeUtils.shape(0)
                        .radius(8)
                        .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                        .into(mTvLabelName1);
            }else if (i == 1){
                mTvLabelName2.setText(labelsChoose.get(i));
                mTvLabelName2.setVisibility(View.VISIBLE);
                DevShapeUtils.shape(0)
                        .radius(8)
                        .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                        .into(mTvLabelName2);
            }else if (i == 2){
                mTvLabelName3.setText(labelsChoose.get(i));
                mTvLabelName3.setVisibility(View.VISIBLE);
                DevShapeUtils.shape(0)
                        .radius(8)
                        .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                        .into(mTvLabelName3);
            }
        }

        LogUtil.i("userLoginInfo.getAppUser().getUserheads()======" + userLoginInfo.getAppUser().getUserheads());

        // The same drawable is passed as both the placeholder and the error image to `LoadImage`,
        // chosen by the sex code.
        int errorReId = 0;
        if (null != myUserInfo && "2".equals(myUserInfo.getAppUser().getSex())){
            errorReId = R.mipmap.head_portrait2;
        }else {
            errorReId = R.mipmap.head_portrait5;
        }
        LoadImage.getInstance().load(this, mIvUserHeads,
                myUserInfo.getAppUser().getUserheads(), errorReId, errorReId);

        // Both branches show the row; they differ only in the hint text that names the field.
        if("2".equals(userLoginInfo.getAppUser().getSex())){
            mTvCupAndIncomeHint.setText("胸围");
            mLlCupAndIncome.setVisibility(View.VISIBLE);
        }else {
            mTvCupAndIncomeHint.setText("收入");
            mLlCupAndIncome.setVisibility(View.VISIBLE);
        }

        // The picker lists are built inside `Observable.create` and composed with
        // `applySchedulers`. The click handlers that open the pickers are bound only in the
        // subscriber, after this emits, so no picker can open before its list exists.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                //罩杯或收入数据
                pvOptionsCestCircumferenceFemaleList = new ArrayList<>();
                if("2".equals(userLoginInfo.getAppUser().getSex())){
                    pvOptionsCestCircumferenceFemaleList.add("A");
                    pvOptionsCestCircumferenceFemaleList.add("B");
                    pvOptionsCestCircumferenceFemaleList.add("C");
                    pvOptionsCestCircumferenceFemaleList.add("D");
                    pvOptionsCestCircumferenceFemaleList.add("E");
                    pvOptionsCestCircumferenceFemaleList.add("F");
                    pvOptionsCestCircumferenceFemaleList.add("G");
                    pvOptionsCestCircumferenceFemaleList.add("H");
                }else {
                    pvOptionsCestCircumferenceFemaleList.add("10-20W");
                    pvOptionsCestCircumferenceFemaleList.add("20-30W");
                    pvOptionsCestCircumferenceFemaleList.add("30-50W");
                    pvOptionsCestCircumferenceFemaleList.add("50W以上");
                }
                //身高
                pvOptionsHeightList = new ArrayList<>();
                // Heights 150 to 199 inclusive give 50 entries. Index 0 is "150cm" and index 20 is
                // "170cm".
                for (int i = 150; i <= 199;i ++){
                    pvOptionsHeightList.add(i + "cm");
                }
                //体重
                pvOptionsWeightList = new ArrayList<>();
                // Weights 40 to 100 inclusive give 61 entries, with index 0 as "40kg".
                for (int i = 40; i <= 100;i ++){
                    pvOptionsWeightList.add(i + "kg");
                }
                //年龄
                pvOptionsAgeList = new ArrayList<>();
                // Ages 18 to 100 inclusive give 83 integers; the age picker shows them with
                // `toString`.
                for (int i = 18; i <= 100;i ++){
                    pvOptionsAgeList.add(i);
                }
                //学历
                pvOptionsEducationList = new ArrayList<>();
                pvOptionsEducationList.add("小学");
                pvOptionsEducationList.add("初中");
                pvOptionsEducationList.add("高中");
                pvOptionsEducationList.add("中专");
                pvOptionsEducationList.add("大专");
                pvOptionsEducationList.add("本科");
                pvOptionsEducationList.add("研究生");
                pvOptionsEducationList.add("博士");
                pvOptionsEducationList.add("博士后");

                //地区
                pvOptionsRegionProvinceList = new ArrayList<>();
                pvOptionsRegionCityList = new ArrayList<>();
                // `city.plist` in the assets is parsed as an array of dictionaries. Each
                // dictionary's first key is taken as a province name, and that key's value is read
                // as an array of city names.
                NSArray obj = (NSArray) PropertyListParser.parse(getAssets().open("city.plist"));
                for (int i = 0 ; i < obj.count(); i ++){
                    NSDictionary nsDictionary = (NSDictionary) obj.objectAtIndex(i);
                    String [] strings = nsDictionary.allKeys();
                    // Only `allKeys()[0]` is used, so any further keys in the same dictionary are
                    // ignored.
                    pvOptionsRegionProvinceList.add(strings[0]);
                    NSObject info =  nsDictionary.objectForKey(strings[0]);
                    // `toJavaObject` on a plist array yields `Object[]`. Each element's
                    // `toString()` becomes a city name.
                    Object[] strings1 = (Object[])info.toJavaObject();
                    List<String> cityList = new ArrayList<>();
                    for (Object str : strings1){
                        cityList.add(str.toString());
                    }
                    // The city list is added at the same index as its province, keeping the two
                    // region lists parallel.
                    pvOptionsRegionCityList.add(cityList);
                }
                // A single empty string is emitted only to signal that all lists are ready; its
                // value is unused.
                e.onNext("");
            }
        }).compose(applySchedulers()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // `throttleFirst(800ms)` ignores repeat taps within 800 ms of the last accepted
                // one, so a quick double tap opens the picker only once.
                RxView.clicks(mTvHeight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each picker is built on the first tap, cached in its field, and simply
                        // shown again on later taps. The selection therefore persists while the
                        // activity lives.
                        if (pvOptionsHeight == null){
                            pvOptionsHeight = new OptionsPickerBuilder(PersonalDataActivity.this, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置
                                    mTvHeight.setText(pvOptionsHeightList.get(options1));
                                    // The picker index maps straight into the list, and the unit
                                    // is stripped for the request. For example, index 20 gives
                                    // "170cm" on screen and "170" in `modifySelf`.
                                    modifySelf.setBodyHeight(mTvHeight.getText().toString().replace("cm", ""));
                                }
                            }).setTitleText("身高")
                                    .setCyclic(true, true, true).build();
                            pvOptionsHeight.setPicker(pvOptionsHeightList);
                            // The initial wheel position is always index 0, "150cm", regardless of
                            // the height already shown.
                            pvOptionsHeight.setSelectOptions(0);
                        }
                        pvOptionsHeight.show();
                    }
                });

                RxView.clicks(mTvWeight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (pvOptionsWeight == null){
                            pvOptionsWeight = new OptionsPickerBuilder(PersonalDataActivity.this, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置
                                    mTvWeight.setText(pvOptionsWeightList.get(options1));
                                    // Index 25 gives "65kg" on screen and "65" stored as the body
                                    // weight.
                                    modifySelf.setBodyWeight(mTvWeight.getText().toString().replace("kg", ""));

                                }
                            }).setTitleText("体重")
                                    .setCyclic(true, true, true).build();
                            pvOptionsWeight.setPicker(pvOptionsWeightList);
                            pvOptionsWeight.setSelectOptions(0);
                        }
                        pvOptionsWeight.show();
                    }
                });

                RxView.clicks(mTvAge).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (pvOptionsAge == null){
                            pvOptionsAge = new OptionsPickerBuilder(PersonalDataActivity.this, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置
                                    mTvAge.setText(pvOptionsAgeList.get(options1) + "");
                                    modifySelf.setAge(mTvAge.getText().toString());

                                }
                            }).setTitleText("年龄")
                                    .setCyclic(true, true, true).build();
                            pvOptionsAge.setPicker(pvOptionsAgeList);
                            pvOptionsAge.setSelectOptions(0);
                        }
                        pvOptionsAge.show();
                    }
                });
                RxView.clicks(mTvEducation).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (pvOptionsEducation == null){
                            pvOptionsEducation = new OptionsPickerBuilder(PersonalDataActivity.this, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置
                                    mTvEducation.setText(pvOptionsEducationList.get(options1));
                                    modifySelf.setEducation(mTvEducation.getText().toString());
                                }
                            }).setTitleText("学历")
                                    .setCyclic(true, true, true).build();
                            pvOptionsEducation.setPicker(pvOptionsEducationList);
                            pvOptionsEducation.setSelectOptions(0);
                        }
                        pvOptionsEducation.show();
                    }
                });
                RxView.clicks(mTvRegion).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (pvOptionsRegion == null){
                            pvOptionsRegion = new OptionsPickerBuilder(PersonalDataActivity.this, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置
                                    mTvRegion.setText(pvOptionsRegionProvinceList.get(options1) + " "
                                            + pvOptionsRegionCityList.get(options1).get(option2));
                                    modifySelf.setProvince(pvOptionsRegionProvinceList.get(options1));
                                    modifySelf.setCity(pvOptionsRegionCityList.get(options1).get(option2));
                                }
                            }).setTitleText("地区")
                                    .setCyclic(true, true, true).build();
                            // A two-level picker: the second list is chosen by the first wheel's
                            // position, so both lists must be the same length.
                            pvOptionsRegion.setPicker(pvOptionsRegionProvinceList, pvOptionsRegionCityList);
                            pvOptionsRegion.setSelectOptions(0,0);
                        }
                        pvOptionsRegion.show();
                    }
                });
                //胸围或收入
                if("2".equals(userLoginInfo.getAppUser().getSex())){
                    // Cup picker, bound only for sex code "2". It writes the cup field; the salary
                    // picker below writes the salary field instead.
                    RxView.clicks( mTvCupAndIncome).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (pvOptionsCestCircumferenceFemale == null){
                                pvOptionsCestCircumferenceFemale = new OptionsPickerBuilder(PersonalDataActivity.this, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        //返回的分别是三个级别的选中位置
                                        mTvCupAndIncome.setText(pvOptionsCestCircumferenceFemaleList.get(options1));
                                        modifySelf.setCup(mTvCupAndIncome.getText().toString());

                                    }
                                }).setTitleText("胸围")
                                        .setCyclic(true, true, true).build();
                                pvOptionsCestCircumferenceFemale.setPicker(pvOptionsCestCircumferenceFemaleList);
                                pvOptionsCestCircumferenceFemale.setSelectOptions(0);
                            }
                            pvOptionsCestCircumferenceFemale.show();
                        }
                    });
                }else {
                    // Salary picker for every other sex code. It reuses the same picker field and
                    // list, which hold salary ranges in this case.
                    RxView.clicks( mTvCupAndIncome).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (pvOptionsCestCircumferenceFemale == null){
                                pvOptionsCestCircumferenceFemale = new OptionsPickerBuilder(PersonalDataActivity.this, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        //返回的分别是三个级别的选中位置
                                        mTvCupAndIncome.setText(pvOptionsCestCircumferenceFemaleList.get(options1));
                                        modifySelf.setSalary(mTvCupAndIncome.getText().toString());
                                    }
                                }).setTitleText("收入")
                                        .setCyclic(true, true, true).build();
                                pvOptionsCestCircumferenceFemale.setPicker(pvOptionsCestCircumferenceFemaleList);
                                pvOptionsCestCircumferenceFemale.setSelectOptions(0);
                            }
                            pvOptionsCestCircumferenceFemale.show();
                        }
                    });
                }
            }
        });

        // Opens the nickname editor with request code 1, passing the current nickname. The new
        // name returns through `onActivityResult`.
        RxView.clicks(mTvNick).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(PersonalDataActivity.this,SetNicknameActivity.class);
                intent.putExtra("nickName",mTvNick.getText().toString());
               startActivityForResult(intent,1);
            }
        });

        RxView.clicks(mLlLabel).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Passes the current label string to the label editor. The updated labels return
                // with request code 101.
                UpLabelActivity.jumpUpLabelActivity(PersonalDataActivity.this,lavels);
            }
        });

        RxView.clicks(mIvSetUserHeads).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                    // Shows the avatar dialog. Only a result with action "2" stores a path, which
                    // is later uploaded when request code 1001 returns.
                    DialogUtil.getInstance().showDialogType4(PersonalDataActivity.this
                            ,null,1).subscribe(new Consumer<DialogType4Info>() {
                        @Override
                        public void accept(DialogType4Info dialogType4Info) throws Exception {
                            if ("2".equals(dialogType4Info.getAction())){
                                path = dialogType4Info.getPath();
                            }
                        }
                    });

            }
        });

        // Save pipeline: throttled taps are signed in `map`, checked in `filter`, and only passing
        // requests are posted. Because `map` runs first, the sign is recomputed on every accepted
        // tap, even when validation then fails.
        RxView.clicks(mIvSave).throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, ModifySelf>() {
                    @Override
                    public ModifySelf apply(Object o) throws Exception {
                        // The sign is an MD5 of weight, nick, age and id concatenated in that
                        // order. For example, "60", "abc", "25" and "7" hash "60abc257", and a
                        // null field contributes the text "null".
                        modifySelf.setSign(MD5Util.md5(modifySelf.getBodyWeight()
                                + modifySelf.getNick() + modifySelf.getAge() + modifySelf.getId()));
                        return modifySelf;
                    }
                }).filter(new Predicate<ModifySelf>() {
            @Override
            public boolean test(ModifySelf modifySelf) throws Exception {
                VerifyChar verifyChar = new VerifyChar();
                // Every required field is listed. Province and city are checked separately but
                // share one message, and the last field depends on the sex code.
                verifyChar.with(modifySelf.getNick()).required("请填写昵称")
                        .with(modifySelf.getAge()).required("请选择年龄")
                        .with(modifySelf.getBodyHeight()).required("请选择身高")
                        .with(modifySelf.getBodyWeight()).required("请选择体重")
                        .with(modifySelf.getEducation()).required("请选择学历")
                        .with(modifySelf.getCity()).required("请选择地区")
                        .with(modifySelf.getProvince()).required("请选择地区");
                if ("2".equals(userLoginInfo.getAppUser().getSex())){
                    verifyChar.with(modifySelf.getCup()).required("请选择胸围");
                }else {
                    verifyChar.with(modifySelf.getSalary()).required("请选择收入");
                }

                // A false result drops the tap, so no request is sent.
                return verifyChar.isValid();
            }
        }).subscribe(new Consumer<ModifySelf>() {
            @Override
            public void accept(ModifySelf modifySelf) throws Exception {
                MLhttp.getInstance().getApiService().modifySelf(modifySelf)
                        .compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<String>>(PersonalDataActivity.this,true,true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        // On success, a refresh of the cached user info is requested and the
                        // server's message is shown. A failure response gets no extra handling
                        // here.
                        if(stringReqInfo.isSuccessful()){
                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                        }
                    }
                });
            }
        });

    }


    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode){
            if (requestCode == 1001 || requestCode == 1002){
                ArrayList<String> filesPath = new ArrayList<>();
                switch (requestCode){
                    case 1001:
                        // Request 1001 uploads the single path saved from the avatar dialog.
                        filesPath.add(path);
                        break;
                    case 1002:
                        // Request 1002 reads the "select_result" path list; a missing list leaves
                        // `filesPath` empty.
                        List<String> list = data.getStringArrayListExtra("select_result");
                        if (list != null){
                            filesPath.addAll(list);
                        }
                        break;
                }

                // Uploads the files into the `ICON` target through `UploadPciUitl`. The callback
                // receives one info entry per uploaded file.
                UploadPciUitl.uploadImages(this, QinNiuYunUtil.ICON, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                    @Override
                    public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                        // An empty result means nothing was uploaded, so no image is registered
                        // with the server.
                        if (uploadFileInfos.size() == 0){
                            return;
                        }
                        //上传服务器 成功
                        UploadFileInfo<String> fileInfo = uploadFileInfos.get(0);
                        // The sign is an MD5 of key, user id, bucket and url concatenated in that
                        // order, mirroring the arguments sent to `addImage`.
                        String sign = MD5Util.md5(fileInfo.getKey()
                                + userLoginInfo.getAppUser().getId() + fileInfo.getBucket() + fileInfo.getUrl());
                        MLhttp.getInstance().getApiService().addImage(sign, userLoginInfo.getAppUser().getId(),
                                fileInfo.getUrl(),fileInfo.getKey() ,fileInfo.getBucket(), userLoginInfo.getAppUser().getToken())
                                .compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<String>>(PersonalDataActivity.this,true,true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()){
                                    // The toast says the avatar changes only after approval, so
                                    // the shown avatar is not replaced here.
                                    ToastUtil.showShortToastCenter("头像上传成功，审核成功后自动更换");
                                }
                            }
                        });

                    }
                });
            }else if (requestCode == 1 && RESULT_OK == resultCode && null != data){
                String name = data.getStringExtra("nickName");
                if (name == null){
                    name = "";
                }
                mTvNick.setText(name);
                // The nick is read back from the view so that `modifySelf` matches the displayed
                // text.
                modifySelf.setNick(mTvNick.getText().toString());
            }else if (requestCode == 101 && RESULT_OK == resultCode){
                // Label result. With no data nothing changes; otherwise `lavels` is replaced and
                // the three slots are redrawn with the same rules as in `initDta`.
                List<String> labelsChoose = new ArrayList<>();
                if (null != data){
                    lavels = data.getStringExtra("lavels");
                    // An empty or missing new label string hides all three slots, because the loop
                    // below then runs zero times.
                    if (!TextUtils.isEmpty(lavels)){
                        List<String> es = Arrays.asList(lavels.split(","));
                        if (es != null && es.size() > 0) {
                            labelsChoose.addAll(es);
                        }
                    }
                    mTvLabelName1.setVisibility(View.GONE);
                    mTvLabelName2.setVisibility(View.GONE);
                    mTvLabelName3.setVisibility(View.GONE);
                    for (int i = 0;i < labelsChoose.size();i ++){
                        if (i == 0) {
                            mTvLabelName1.setText(labelsChoose.get(i));
                            mTvLabelName1.setVisibility(View.VISIBLE);
                            DevShapeUtils.shape(0)
                                    .radius(8)
                                    .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                                    .into(mTvLabelName1);
                        }else if (i == 1){
                            mTvLabelName2.setText(labelsChoose.get(i));
                            mTvLabelName2.setVisibility(View.VISIBLE);
                            DevShapeUtils.shape(0)
                                    .radius(8)
                                    .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                                    .into(mTvLabelName2);
                        }else if (i == 2){
                            mTvLabelName3.setText(labelsChoose.get(i));
                            mTvLabelName3.setVisibility(View.VISIBLE);
                            DevShapeUtils.shape(0)
                                    .radius(8)
                                    .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                                    .into(mTvLabelName3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static launcher that starts this screen from any `Context` with no extras.
     */
    public static void jumpPersonalDataActivity(Context context){
        Intent intent = new Intent(context, PersonalDataActivity.class);
        context.startActivity(intent);
    }

    /**
     * Binds all view fields. It must run before `initDta`, which reads and writes these views
     * immediately.
     */
    private void initView() {
        mIvUserHeads = (ImageView) findViewById(R.id.iv_userHeads);
        mIvSetUserHeads = findViewById(R.id.iv_set_userHeads);
        mTvNick = (TextView) findViewById(R.id.tv_nick);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvHeight = (TextView) findViewById(R.id.tv_height);
        mTvWeight = (TextView) findViewById(R.id.tv_weight);
        mTvEducation = (TextView) findViewById(R.id.tv_education);
        mTvRegion = (TextView) findViewById(R.id.tv_region);
        mTvLabelHint = (TextView) findViewById(R.id.tv_label_hint);
        mLlLabel = (LinearLayout) findViewById(R.id.ll_label);
        mIvSave = (ImageView) findViewById(R.id.iv_save);
        mTvCupAndIncome = findViewById(R.id.tv_cup_and_income);
        mTvCupAndIncomeHint = findViewById(R.id.tv_cup_and_income_hint);
        mLlCupAndIncome = findViewById(R.id.ll_cup_and_income);
        mTvLabelName1 = findViewById(R.id.tv_label_name_1);
        mTvLabelName2 = findViewById(R.id.tv_label_name_2);
        mTvLabelName3 = findViewById(R.id.tv_label_name_3);
    }
}
