/*
 * Shows a referral-reward share screen. The signed-in user's head image is loaded as the default
 * picture. The album button opens a photo picker whose result replaces that picture, and the right
 * toolbar button builds a share link and opens a share dialog. The picture URL is the state shared
 * by the first load, the picker result and the share click. The referral code arrives in the
 * "recode" extra set by jump, and initView must run before either image load because it looks up
 * the image views.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Lists;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.RandomUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.myInfo.photoAlbum.PhotoAlbumShareActivity;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 推荐有奖分享
 */
public class RecommendedShareActivity extends BaseActivity {
    /**
     * Preview of the picture that will be shared.
     */
    private ImageView                       mIvShare;
    private ImageView                       mIvSelectFromTheAlbum;
    /**
     * URL of the picture to share; it starts as the user's head image and is replaced by a picker
     * result.
     */
    private String                          imageUrl;
    private UserLoginInfo                   userLoginInfo;
    private String                          recode;
    /**
     * Eight share titles and eight bodies, paired by index so that one random index picks a
     * matching title and body.
     */
    List<String> titles;
    List<String> contents;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_recommended_share, "推荐有奖");
        getmIvRight().setImageResource(R.mipmap.share2);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        recode = getIntent().getStringExtra("recode");
        initView();
        imageUrl = userLoginInfo.getAppUser().getUserheads();
        LoadImage.getInstance().load(this, mIvShare, imageUrl, Math.round(getResources().getDimension(R.dimen.dp_10)), R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
        stateLayout.showSuccessView();
        titles = Lists.newArrayList("我分享了一段视频，快来看看好看吗"
                ,"在柚见里面遇见了TA，你也可以来试试哦"
                ,"我在柚见里面收到很多礼物，还可以提现哦"
                ,"发布一个约会，看看有多少人来报名吧"
                ,"上传一次付费照片，竟然有这么多人来付费查看"
                ,"我已经在柚见成功约会很多次啦，快来试试吧"
                ,"这款APP真实用户好多，都是帅气的小哥哥/漂亮的小姐姐"
                ,"朋友推荐了这款APP，不分享出去怎能独享");
        contents = Lists.newArrayList("视频认证、语音认证全部实名真人，拒绝拖"
                ,"原本抱着玩一玩的心态下载这个软件，没想到遇到生命中的那个TA"
                ,"礼物商城各种礼物，互相送礼拉近彼此距离，女士还可以提现哦"
                ,"吃饭、唱歌、运动、看电影、下午茶各种有趣的约会，来柚见试试吧"
                ,"上传付费照片，没想到关注我的来查看的人这么多，还有收入"
                ,"真实、高效、可约，我在柚见等你哦"
                ,"各种实名认证，保证用户的真实性，随时随地约到TA"
                ,"以为朋友说说而已，没想到去试了一下真的有不少美女/帅哥和我聊天");

    }
    @SuppressLint("CheckResult")
    private void initView() {
        mIvShare = findViewById(R.id.iv_share);
        mIvSelectFromTheAlbum = findViewById(R.id.iv_select_from_the_album);

        // throttleFirst passes the first click and drops any others for the next 800 ms, so a
        // quick double tap opens only one dialog.
        RxView.clicks(getmIvRight()).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {


                // This is empty only if the head image URL was empty and no picture has been
                // picked since.
                if(TextUtils.isEmpty(imageUrl)){
                    ToastUtil.showShortToastCenter("请选择要分享的照片");
                }else{
                    // The nick, head image and chosen picture are URL-encoded so that characters
                    // such as spaces or '&' cannot break the query; the referral code is appended
                    // as it was passed in.
                    String targetUrl = "http://share-host.example//share/tuijian?username=" +
                            Uri.encode(userLoginInfo.getAppUser().getNick()) + "&headImg=" +
                            Uri.encode(userLoginInfo.getAppUser().getUserheads()) + "&photo=" +
                            Uri.encode(imageUrl) + "&recode="+recode;
                    // The index must stay within 0 to 7, the bounds of both eight-entry lists, or
                    // get throws.
                    int random = RandomUtil.getRandom(0,7);
                    DialogUtil.getInstance().showDialogType10(RecommendedShareActivity.this,titles.get(random),contents.get(random),targetUrl, imageUrl);
                }
            }
        });
        // The same 800 ms throttle keeps a double tap from launching the picker twice.
        RxView.clicks(mIvSelectFromTheAlbum).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                PhotoAlbumShareActivity.jump(RecommendedShareActivity.this);
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult==========" + requestCode + "-----" + resultCode);
        // Only an OK result with request code 1009 and non-null data replaces the picture, so a
        // cancelled pick leaves the current one in place.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1009 && data != null) {
                // The picker returns the URL under the key "imgeUrl", and the same rounded-corner
                // load as in onCreate refreshes the preview.
                imageUrl = data.getStringExtra("imgeUrl");
                LoadImage.getInstance().load(this, mIvShare, imageUrl, Math.round(getResources().getDimension(R.dimen.dp_10)), R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Entry point; the code stored here is read back in onCreate and carried into the share link.
     */
    public static void jump(Context context, String recode) {
        Intent intent = new Intent(context, RecommendedShareActivity.class);
        intent.putExtra("recode", recode);
        context.startActivity(intent);
    }

}
