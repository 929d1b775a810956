/*
 * Holds three parallel lists of fifteen entries each: colour codes, female profile labels and male
 * profile labels. A label's index picks its colour. Lookup resolves a label name to its colour for
 * the given sex or for the logged-in user's sex. The colours repeat a six-entry cycle, so labels
 * six apart share a colour.
 */
package com.fenmerex.fenmerex.util;

import com.tordefen.lib_common.model.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签与颜色按下标对应，增加标签需要同时添加颜色值
 */
public class LabelsUtil {


    private static volatile LabelsUtil singleton;

    /**
     * Field initializers run before this body, so the lists already exist even though they are
     * declared further down. A label added without a colour at the same index would make its
     * lookup throw IndexOutOfBoundsException.
     */
    private LabelsUtil() {


        labelsC.add("#FF788E");
        labelsC.add("#EEC68C");
        labelsC.add("#89b8fa");
        labelsC.add("#7768f6");
        labelsC.add("#fea188");
        labelsC.add("#70dbb8");
        labelsC.add("#FF788E");
        labelsC.add("#EEC68C");
        labelsC.add("#89b8fa");
        labelsC.add("#7768f6");
        labelsC.add("#fea188");
        labelsC.add("#70dbb8");
        labelsC.add("#FF788E");
        labelsC.add("#EEC68C");
        labelsC.add("#89b8fa");


        labelsFemale.add("女神");
        labelsFemale.add("小蛮腰");
        labelsFemale.add("翘臀");
        labelsFemale.add("迷人微笑");
        labelsFemale.add("芊芊玉手");
        labelsFemale.add("美胸");
        labelsFemale.add("丰满");
        labelsFemale.add("香肩");
        labelsFemale.add("性感双唇");
        labelsFemale.add("长发齐腰");
        labelsFemale.add("随性");
        labelsFemale.add("萌萌哒");
        labelsFemale.add("文艺");
        labelsFemale.add("喜欢简单");
        labelsFemale.add("双重人格");


        labelsMale.add("腹肌");
        labelsMale.add("高富帅");
        labelsMale.add("胸肌");
        labelsMale.add("迷人微笑");
        labelsMale.add("长腿欧巴");
        labelsMale.add("文艺");
        labelsMale.add("拖延症");
        labelsMale.add("多金");
        labelsMale.add("只懂赚钱");
        labelsMale.add("磁性声音");
        labelsMale.add("随性");
        labelsMale.add("萝莉控");
        labelsMale.add("安静");
        labelsMale.add("豪爽大方");
        labelsMale.add("双重人格");


    }


    public static LabelsUtil getInstance() {
        if (singleton == null) {
            synchronized (LabelsUtil.class) {
                if (singleton == null) {
                    singleton = new LabelsUtil();
                }
            }
        }
        return singleton;
    }


    //颜色配置
    private List<String> labelsC = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so a caller's changes affect every later lookup.
     */
    public List<String> getLabelsC() {
        return labelsC;
    }

    //男标签
    private List<String> labelsMale = new ArrayList<>();

    public List<String> getLabelsMale() {
        return labelsMale;
    }

    //女标签
    private List<String> labelsFemale = new ArrayList<>();

    public List<String> getLabelsFemale() {
        return labelsFemale;
    }


    /**
     * Sex is read from the login info as a string. "2" searches the female labels and any other
     * value searches the male ones. The first exact match returns the colour at its index, so "翘臀"
     * at index 2 gives "#89b8fa". An unknown name, or one found only in the other sex's list,
     * falls back to the first colour.
     */
    public String getLabelsCByName(String name) {
        String sex = UserUtil.getInstance().getUserLoginInfo().getAppUser().getSex();
        if ("2".equals(sex)) {
            for (int i = 0; i < getLabelsFemale().size(); i++) {
                String s = getLabelsFemale().get(i);
                if (s.equals(name)) {
                    return getLabelsC().get(i);
                }
            }
        } else {
            for (int i = 0; i < getLabelsMale().size(); i++) {
                String s = getLabelsMale().get(i);
                if (s.equals(name)) {
                    return getLabelsC().get(i);
                }
            }
        }

        return getLabelsC().get(0);
    }

    /**
     * Same lookup, but the caller supplies the sex instead of it being read from the login info; a
     * null sex takes the male list.
     */
    public String getLabelsCByName(String sex, String name) {
        if ("2".equals(sex)) {
            for (int i = 0; i < getLabelsFemale().size(); i++) {
                String s = getLabelsFemale().get(i);
                if (s.equals(name)) {
                    return getLabelsC().get(i);
                }
            }
        } else {
            for (int i = 0; i < getLabelsMale().size(); i++) {
                String s = getLabelsMale().get(i);
                if (s.equals(name)) {
                    return getLabelsC().get(i);
                }
            }
        }

        return getLabelsC().get(0);
    }

}
