/*
 * Maps a profession label to a small icon resource, and falls back to a generic certification icon
 * when the label is empty or has no entry. One lazily created shared instance holds the lookup
 * table, which is filled on the first non-empty lookup.
 */
package com.fenmerex.fenmerex.util;

import android.text.TextUtils;

import com.fenmerex.fenmerex.R;

import java.util.HashMap;
import java.util.Map;

public class ProfessionUtil {

    /**
     * Being volatile lets getInstance's unlocked first check see a fully built instance that
     * another thread created.
     */
    private static volatile ProfessionUtil singleton = null;

    private ProfessionUtil() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static ProfessionUtil getInstance() {
        if (singleton == null) {
            synchronized (ProfessionUtil.class) {
                if (singleton == null) {
                    singleton = new ProfessionUtil();
                }
            }
        }

        return singleton;
    }


    private Map<String, Integer> mapIcoXiao;

    private void initIcoXiao() {
        if (mapIcoXiao == null) {
            mapIcoXiao = new HashMap<>();
            mapIcoXiao.put("主播", R.mipmap.zhiyexiaotubiao_the_host_xiao);
            mapIcoXiao.put("学生", R.mipmap.zhiyexiaotubiao_students_xiao);
            mapIcoXiao.put("舞蹈", R.mipmap.zhiyexiaotubiao_dance_xiao);
            mapIcoXiao.put("空乘", R.mipmap.zhiyexiaotubiao_flight_attendants_xiao);
            mapIcoXiao.put("医护", R.mipmap.zhiyexiaotubiao_doctor_xiao);
            mapIcoXiao.put("白领", R.mipmap.white_collar_workers_xiao);
            mapIcoXiao.put("模特", R.mipmap.zhiyexiaotubiao_model_xiao);
            mapIcoXiao.put("网红", R.mipmap.zhiyexiaotubiao_network_xiao);
            mapIcoXiao.put("教师", R.mipmap.zhiyexiaotubiao_teacher_xiao);
        }
    }

    public int byNameIcoXiao(String name) {
        // Empty or null names return the fallback before the table is built.
        if (TextUtils.isEmpty(name)) return R.mipmap.jiaoyou_professional_certification;
        initIcoXiao();
        // A label with no entry returns null from get, so it yields the fallback; get is called
        // twice on a hit.
        return mapIcoXiao.get(name) != null ? mapIcoXiao.get(name) : R.mipmap.jiaoyou_professional_certification;
    }

}
