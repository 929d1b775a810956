/*
 * Shows a swipeable full-screen gallery of image URLs and opens it at a chosen page. jump
 * serialises the URL list to JSON for the intent, and onCreate parses it back. The list feeds a
 * ConvenientBanner, whose pages are PhotoViews filled by LoadImage. An empty or missing list
 * closes the screen at once. Tapping any photo closes it.
 */
package com.fenmerex.fenmerex.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.JsonUtil;
import com.fenmerex.fenmerex.R;

import java.util.List;

public class ImagesDetailsActivity extends BaseActivity {
    private ConvenientBanner convenientBanner;
    private int imageIndex;


    private UserLoginInfo userLoginInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_details);
        // Defaults to -1 when the extra is absent, and the value is passed to setFirstItemPos
        // unchanged.
        imageIndex = getIntent().getIntExtra("imageIndex", -1);
        String urlstr = getIntent().getStringExtra("urls");
        // Parses the JSON string written by jump back into a list of URLs.
        List<String> uploadFileInfos = JsonUtil.getInstance().fromList(urlstr, String.class);

        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // Finishing and returning here keeps the banner from being set up with no pages.
        if (uploadFileInfos == null || uploadFileInfos.size() == 0) {
            finish();
            return;
        }

        initView();

        // createHolder casts the inflated item view to PhotoView, so the root of
        // item_images_details must be a PhotoView.
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder(View itemView) {
                ((PhotoView) itemView).setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        finish();
                    }
                });
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_images_details;
            }
        }, uploadFileInfos);
        convenientBanner.setFirstItemPos(imageIndex);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }



    /**
     * One holder per page; the banner calls updateUI with that page's URL from the list.
     */
    public class NetworkImageHolderView extends Holder<String> {
        private PhotoView photoView;

        public NetworkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            photoView = (PhotoView) itemView;
        }

        @Override
        public void updateUI(String data) {
            LoadImage.getInstance().load(ImagesDetailsActivity.this,
                    photoView,
                    data, 0,0);
        }

    }



    private void initView() {
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);

    }


    /**
     * The URL list travels as a JSON string in the "urls" extra because onCreate reads it back
     * with getStringExtra.
     */
    public static void jump(Context context, List<String> urls, int imageIndex) {
        Intent intent = new Intent(context,
                ImagesDetailsActivity.class);
        intent.putExtra("imageIndex", imageIndex);
        intent.putExtra("urls", JsonUtil.getInstance().toJson(urls));
        context.startActivity(intent);
    }

}
