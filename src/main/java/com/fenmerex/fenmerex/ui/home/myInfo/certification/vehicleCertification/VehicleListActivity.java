/*
 * Loads all car brands, sorts them by their initials and shows them in a list indexed by the side
 * letter bar. onCreate finds the views and sets the letter listener first, then configures the
 * RecyclerView and fires carBrand. fillData and fillAdapter run only when the reply succeeds with
 * at least one brand. Tapping a row in VehicleListAdapter opens ChooseCartModelsActivity for that
 * brand.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.cartCertification.CartBrand;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.view.azlist.AZItemEntity;
import com.tordefen.lib_common.view.azlist.AZTitleDecoration;
import com.tordefen.lib_common.view.azlist.AZWaveSideBarView;
import com.tordefen.lib_common.view.azlist.LettersComparator;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VehicleListActivity extends BaseActivity {


    private RecyclerView mRecyclerView;
    private AZWaveSideBarView mBarList;
    private VehicleListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        initTitleBar("车辆认证");
        initView();
        initEvent();
        // The layout manager and title decoration are set here rather than in initView; both are
        // in place before the asynchronous reply can attach an adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new AZTitleDecoration(new AZTitleDecoration.TitleAttributes(this)));

        MLhttp
                .getInstance()
                .getApiService()
                .carBrand()
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<CartBrand>>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<List<CartBrand>> listReqInfo) {
                        super.onNext(listReqInfo);
                        // An unsuccessful or empty reply shows the server message and leaves
                        // adapter null, so letter taps are ignored.
                        if (listReqInfo.isSuccessful() && listReqInfo.getData().size() > 0) {
                            fillData(listReqInfo.getData());
                        } else {
                            ToastUtil.showShortToastCenter(listReqInfo.getMsg());
                        }
                    }
                });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        mBarList = (AZWaveSideBarView) findViewById(R.id.bar_list);
    }

    private void initEvent() {
        mBarList.setOnLetterChangeListener(new AZWaveSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // list not loaded yet
                if (adapter == null) {
                    return;
                }
                // -1 means no brand carries that letter and nothing scrolls; otherwise, with a
                // LinearLayoutManager, the first matching brand is placed at the top of the list.
                int position = adapter.getSortLettersFirstPosition(letter);
                if (position != -1) {
                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    } else {
                        mRecyclerView.getLayoutManager().scrollToPosition(position);
                    }
                }
            }
        });
    }


    /**
     * 绑定数值
     *
     * @param cartBrands
     */
    private void fillData(List<CartBrand> cartBrands) {
        List<AZItemEntity<CartBrand>> sortList = new ArrayList<>();
        for (CartBrand cartBrand : cartBrands) {
            AZItemEntity<CartBrand> cartBrandAZItemEntity = new AZItemEntity<>();
            cartBrandAZItemEntity.setValue(cartBrand);
            // The sort key is the brand's initial, and LettersComparator orders the wrapped brands
            // by it before they reach the adapter.
            cartBrandAZItemEntity.setSortLetters(cartBrand.getInitial());
            sortList.add(cartBrandAZItemEntity);
        }
        //排序
        Collections.sort(sortList, new LettersComparator());
        //填充数据
        fillAdapter(sortList);
    }

    /**
     * 设置适配器
     *
     * @param sortList
     */
    public void fillAdapter(List<AZItemEntity<CartBrand>> sortList) {
        // Created on the first successful load; later calls replace the rows in the same list and
        // redraw everything with notifyDataSetChanged.
        if (adapter == null) {
            adapter = new VehicleListAdapter(sortList, this);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.getDataList().clear();
            adapter.getDataList().addAll(sortList);
            adapter.notifyDataSetChanged();
        }
    }
}
