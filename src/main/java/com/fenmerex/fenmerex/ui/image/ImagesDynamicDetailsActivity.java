package com.fenmerex.fenmerex.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tordefen.lib_common.model.trends.SelectTrend;
import com.tordefen.lib_common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery of one post's pictures, opened at the tapped picture.
 */
public class ImagesDynamicDetailsActivity extends ImagesDetailsActivity {

    /**
     * position (the post's row) and isMine (the user's own post) are the lists' context; the
     * gallery shows the same pictures either way. The non-empty pictures 1 to 3 are compacted as
     * the lists collect them, so index points into the same list.
     */
    public static void jump(Activity activity, SelectTrend selectTrend, int position, int index, boolean isMine) {
        List<String> urls = new ArrayList<>();
        // Null or empty pictures are skipped. For example, images "a", "", "c" give ["a", "c"],
        // and index 1 opens "c".
        for (String image : new String[]{selectTrend.getImage1(), selectTrend.getImage2(), selectTrend.getImage3()}) {
            if (!TextUtils.isEmpty(image)) {
                urls.add(image);
            }
        }
        Intent intent = new Intent(activity, ImagesDynamicDetailsActivity.class);
        intent.putExtra("imageIndex", index);
        // The list travels as a JSON string in "urls", with the start picture in "imageIndex".
        intent.putExtra("urls", JsonUtil.getInstance().toJson(urls));
        activity.startActivity(intent);
    }
}
