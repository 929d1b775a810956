/*
 * Confirms a chosen sex and then routes to the next screen, depending on which page opened the
 * dialog. newInstance stores the page type and registration data in the fragment arguments, while
 * the sex value comes separately through setType and must be set before the confirm tap.
 * onCreateView reads the arguments back, inflates the layout and wires two throttled buttons:
 * confirm runs byTypeJump and then dismisses, and the other only dismisses.
 */
package com.fenmerex.fenmerex.ui.dialog.hint;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.model.RegisterInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.login.register.FillPersonalInfoActivity;
import com.fenmerex.fenmerex.ui.login.sightseer.SightseerHomeActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ChooseSexHintDialog extends RxDialogFragment {

    private View view;
    private ImageView mIvUpload;
    private ImageView mIvRetake;

    RegisterInfo registerInfo;

    /**
     * Sex value passed on by byTypeJump; it is not in the arguments, so only setType supplies it.
     */
    String type;

    /**
     * Arguments go in a Bundle through setArguments; pageType 0 or 1 selects the target in
     * byTypeJump.
     */
    public static ChooseSexHintDialog newInstance(int pageType, RegisterInfo registerInfo) {
        ChooseSexHintDialog recordingAudioSuccessfulDialog = new ChooseSexHintDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putSerializable("registerInfo", registerInfo);
        recordingAudioSuccessfulDialog.setArguments(bundle);
        return recordingAudioSuccessfulDialog;
    }
    public void setType(String type){
        this.type = type;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Bundle bundle = getArguments();
        // The fields are refilled from the arguments each time the view is created, and the click
        // handlers below read these fields.
        pageType = bundle.getInt("pageType");
        registerInfo = (RegisterInfo) bundle.getSerializable("registerInfo");
        view = LayoutInflater.from( BaseApplication.getAppContext()).inflate(R.layout.dialog_choose_sex_hint,container);
        initView(view);
        RxView.clicks(mIvUpload).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Uses the fields filled above plus the type set through setType.
                        byTypeJump(pageType,type,registerInfo);
                        dismiss();
                    }
                });
        RxView.clicks(mIvRetake).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismiss();
                    }
                });
        return view;
    }

    int pageType;

    /**
     * Page type 0 writes the sex into the registration data and opens the personal-info form with
     * it. Page type 1 opens the sightseer home with only the sex, and any other value does
     * nothing. For page type 0, registerInfo must be non-null or setSex throws.
     */
    public void byTypeJump(int pageType,String sexType, RegisterInfo registerInfo){
        if (pageType == 0) {
            registerInfo.setSex(sexType);
            FillPersonalInfoActivity.jumpFillPersonalInfoActivity(getActivity(), registerInfo);
        } else if(pageType == 1){
            SightseerHomeActivity.jumpSightseerHomeActivity(getActivity(), sexType);
        }
    }

    private void initView(View view) {
        mIvUpload = (ImageView) view.findViewById(R.id.iv_upload);
        mIvRetake = (ImageView) view.findViewById(R.id.iv_retake);
    }
}
