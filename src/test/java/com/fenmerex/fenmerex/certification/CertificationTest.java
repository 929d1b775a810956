/*
 * Robolectric tests that drive the certification screens of the my-info tab against the server
 * state held in store, and check both the text the app shows and what the server recorded. Tests
 * log in directly or through MyInfoTest.openTab, move between activities with MyInfoTest.start,
 * pick pictures with pickPicture and wait with idleUntil until desc or MyInfoHandlers' certs
 * reflect the submission. The ID card test changes the server's userDesc under store's lock and
 * posts MainTabChengeMsg(4) on RxBus so the tab reloads and shows the new state. The last test
 * checks LettersComparator's order directly, without any screen.
 */
package com.fenmerex.fenmerex.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.fenmerex.fenmerex.myinfo.MyInfoTest.desc;
import static com.fenmerex.fenmerex.myinfo.MyInfoTest.dialog;
import static com.fenmerex.fenmerex.myinfo.MyInfoTest.openTab;
import static com.fenmerex.fenmerex.myinfo.MyInfoTest.pickPicture;
import static com.fenmerex.fenmerex.myinfo.MyInfoTest.start;
import static com.fenmerex.fenmerex.myinfo.MyInfoTest.text;
import static com.fenmerex.fenmerex.myinfo.MyInfoTest.user;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.CardCertificationActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.profession.ProfessionHostCertificationActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification.CartUploadPicActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification.ChooseCartModelsActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification.VehicleListActivity;
import com.tordefen.lib_common.util.rx.MainTabChengeMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.azlist.AZItemEntity;
import com.tordefen.lib_common.view.azlist.LettersComparator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.MyInfoHandlers;

public class CertificationTest extends AppTestBase {

    /**
     * Runs before every test, so the screens that take or read pictures find camera and storage
     * permissions already granted instead of asking.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Robolectric draws nothing, so a RecyclerView has no child views until it is measured and
     * laid out. A 1080 by 10000 frame is tall enough for every row these lists show. Returning the
     * list lets it be used inside an idleUntil condition.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    @Test
    public void idCardSentForReviewShowsPendingThenDone() throws Exception {
        // The phone number belongs to user 2004, the id that desc, certs and user are keyed by
        // below.
        MainActivity main = openTab("13900000004");
        // Waits for the "未认证" label, so the click lands on a loaded tab.
        idleUntil(() -> "未认证".equals(text(main, R.id.tv_v_identity)));
        main.findViewById(R.id.tv_v_identity).performClick();
        CardCertificationActivity card = start(main, CardCertificationActivity.class);
        pickPicture(card, card.findViewById(R.id.iv_upload_box));
        card.findViewById(R.id.iv_save).performClick();
        // authIdCard "0" in the server's description is the state after the upload and before any
        // review.
        idleUntil(() -> "0".equals(desc("2004", "authIdCard")));
        // The key recorded for the ID card upload must name a file that the store really holds.
        String key = MyInfoHandlers.state(store).certs.get("2004").get("idCard").get("idCardKey");
        assertNotNull(store.file(key));

        // Posting the tab-change message for tab 4 makes MainActivity reload that tab, which turns
        // the label into "审核中".
        RxBus.getInstance().post(new RxMsg<>(new MainTabChengeMsg(4)));
        idleUntil(() -> "审核中".equals(text(main, R.id.tv_v_identity)));
        Thread.sleep(300); // the app's own refresh after the upload may still be on its way
        // Drains the main looper so any answer from that refresh is handled before the server data
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (store) { // the server's threads read userDesc under the same lock
            user("2004").userDesc.addProperty("authIdCard", 1); // the review passes
        }
        // A second reload, now that authIdCard is 1, must show "已认证".
        RxBus.getInstance().post(new RxMsg<>(new MainTabChengeMsg(4)));
        idleUntil(() -> "已认证".equals(text(main, R.id.tv_v_identity)));
    }

    @Test
    public void hostProfessionSentForReview() throws Exception {
        login("13900000003", "abc12345");
        // The "name" extra is the profession that the server later stores as vocation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfessionHostCertificationActivity.class).putExtra("name", "主播");
        // setup() takes the activity through create, start and resume, so its views exist before
        // text is typed.
        ProfessionHostCertificationActivity host = Robolectric.buildActivity(ProfessionHostCertificationActivity.class, intent).setup().get();
        ((EditText) host.findViewById(R.id.et_info)).setText("某直播");
        ((EditText) host.findViewById(R.id.et_id)).setText("88888");
        ((EditText) host.findViewById(R.id.et_name)).setText("晓晓直播间");
        host.findViewById(R.id.iv_save).performClick();
        // authJob "0" marks the profession as sent and waiting for review.
        idleUntil(() -> "0".equals(desc("2003", "authJob")));
        assertEquals("主播", desc("2003", "vocation"));
        // platformUserId is the value typed into et_id.
        assertEquals("88888", MyInfoHandlers.state(store).certs.get("2003").get("job").get("platformUserId"));
    }

    @Test
    public void vehicleBrandsModelsAndPhotosStopAtTheUnpaidFee() throws Exception {
        login("13900000002", "abc12345");
        VehicleListActivity brands = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        RecyclerView list = brands.findViewById(R.id.recycler_list);
        // The server seeds four car brands, so the list is ready once four rows are laid out.
        idleUntil(() -> laidOut(list).getChildCount() == 4);
        assertEquals("奥迪", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Clicking the first brand opens its models.
        list.getChildAt(0).performClick();
        ChooseCartModelsActivity models = start(brands, ChooseCartModelsActivity.class);
        RecyclerView modelList = models.findViewById(R.id.recyclerView);
        // The chosen brand has two models.
        idleUntil(() -> laidOut(modelList).getChildCount() == 2);
        modelList.getChildAt(0).performClick();
        CartUploadPicActivity upload = start(models, CartUploadPicActivity.class);
        pickPicture(upload, upload.findViewById(R.id.iv_upload_box1));
        Thread.sleep(850);
        pickPicture(upload, upload.findViewById(R.id.iv_upload_box2));

        // Saving shows the dialog tagged dialog_type6_4 instead of completing the certification.
        upload.findViewById(R.id.iv_sava).performClick();
        idleUntil(() -> dialog(upload) != null && "dialog_type6_4".equals(dialog(upload).getTag()));
        // Declining on that dialog's left button must leave nothing behind: no car entry for 2002
        // and no authCar value.
        dialog(upload).getView().findViewById(R.id.iv_left).performClick();
        // Runs any work posted by the click before the assertions read the server state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MyInfoHandlers.state(store).cars.containsKey("2002"));
        assertEquals(null, desc("2002", "authCar"));
    }

    @Test
    public void brandLettersSortWithAtFirstAndHashLast() {
        List<AZItemEntity<String>> brands = new ArrayList<>();
        // The letters include duplicates and the two special signs, so the sort must put "@"
        // first, the letters in order and "#" last, for example "@@AB##".
        for (String letter : new String[]{"#", "B", "@", "A", "#", "@"}) {
            AZItemEntity<String> brand = new AZItemEntity<>();
            brand.setSortLetters(letter);
            brands.add(brand);
        }
        Collections.sort(brands, new LettersComparator<String>());
        StringBuilder order = new StringBuilder();
        for (AZItemEntity<String> brand : brands) {
            order.append(brand.getSortLetters());
        }
        assertEquals("@@AB##", order.toString());
        // Equal letters compare as 0; after sorting, positions 0 and 1 both hold "@".
        assertEquals(0, new LettersComparator<String>().compare(brands.get(0), brands.get(1)));
    }
}
