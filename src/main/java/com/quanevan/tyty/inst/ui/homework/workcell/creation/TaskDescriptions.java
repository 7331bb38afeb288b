/*
 * Builds one-line summaries of homework tasks and of shared items, taking type names and suffixes
 * from SkinFacade. Both methods join titles with "、", skip null titles, drop any title whose
 * addition takes the text past 200 characters, and strip the final separator. describeTasks
 * chooses its format from the number of task types, the workcell kind and the single type.
 * describeShares puts the given type's name before the share titles.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.creation;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * function: 任务描述工具类
 *
 */
public class TaskDescriptions {

    public static String describeTasks(eWorkcellType workcellType, List<eTaskType> taskTypes, Map<eTaskType, List<STaskSetting>> taskSettings) {
        if (taskTypes == null || taskTypes.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // With several types, each localized name is followed by "、". For example, names N1 and N2
        // give "N1、N2" plus the comprehensive-task suffix, and no settings are read.
        if (taskTypes.size() > 1) {
            for (eTaskType taskType : taskTypes) {
                sb.append(SkinFacade.getEnumString(taskType));
                sb.append("、");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(SkinFacade.getSkinString(R.string.description_comprehensive_task));
        } else {
            eTaskType taskType = taskTypes.get(0);
            // With one type, taskSettings must hold a list for it. An empty list gives an empty
            // string.
            List<STaskSetting> taskSettingList = taskSettings.get(taskType);
            if (taskSettingList.size() == 0) {
                return "";
            }

            // The "type：" prefix is left out in simple-homework mode.
            if (!AppGlobals.subjectConfig.isSimpleHomework()) {
                sb.append(SkinFacade.getEnumString(taskType));
                sb.append("：");
            }
            // Serial workcells list the media title of each setting.
            if (workcellType == eWorkcellType.serial) {
                for (STaskSetting s : taskSettingList) {
                    if (s.mediaTitle == null)
                        continue;
                    String str_1 = s.mediaTitle;
                    sb.append(str_1);
                    // A title that takes the length past 200 is deleted along with the character
                    // before it, and the separator appended next refills that spot. So after "A、",
                    // an over-long "B" leaves "A、", and later, shorter titles can still fit.
                    if (sb.length() > 200) {
                        sb.delete(sb.length() - str_1.length() - 1, sb.length());
                    }
                    sb.append("、");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            } else {
                // These three types list task titles instead and return here, skipping the media
                // grouping below.
                if (taskType == eTaskType.video
                        || taskType == eTaskType.custom || eTaskType.examinationPaper == taskType) {
                    for (STaskSetting s : taskSettingList) {
                        if (s.taskTitle == null)
                            continue;
                        String str_1 = s.taskTitle;
                        sb.append(str_1);
                        if (sb.length() > 200) {
                            sb.delete(sb.length() - str_1.length() - 1, sb.length());
                        }
                        sb.append("、");
                    }
                    sb.deleteCharAt(sb.length() - 1);

                    return sb.toString();
                }
                // Groups task titles by media title, in order of first appearance. A null media
                // title forms its own group.
                LinkedHashMap<String, List<String>> groupedTasks = new LinkedHashMap<>();
                for (STaskSetting s : taskSettingList) {
                    if (groupedTasks.get(s.mediaTitle) == null) {
                        groupedTasks.put(s.mediaTitle, new ArrayList<String>());
                    }
                    groupedTasks.get(s.mediaTitle).add(s.taskTitle);
                }
                List<String> mediaNames = new ArrayList<>(groupedTasks.keySet());
                // With exactly two media groups, only the first is shown: its name, a space, then
                // its task titles joined by "/". For example, (M1,t1),(M1,t2),(M2,t3) gives "M1
                // t1/t2".
                if (mediaNames.size() == 2) {
                    sb.append(mediaNames.get(0));
                    sb.append(" ");
                    for (String n : groupedTasks.get(mediaNames.get(0))) {
                        if (n == null)
                            continue;
                        sb.append(n);
                        if (sb.length() > 200) {
                            sb.delete(sb.length() - n.length() - 1, sb.length());
                        }
                        sb.append("/");
                    }
                } else {
                    // Any other group count lists the media names and skips the null group.
                    for (String mediaName : mediaNames) {
                        if (mediaName == null)
                            continue;
                        sb.append(mediaName);
                        if (sb.length() > 200) {
                            sb.delete(sb.length() - mediaName.length() - 1, sb.length());
                        }
                        sb.append("、");
                    }
                }
                // Removes the trailing "/" or "、".
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Empty shares give an empty string. Otherwise the result is "type：" followed by the share
     * titles, with the same separator and 200-character cap.
     */
    public static String describeShares(eTaskType taskType, List<SShare> shares) {
        StringBuilder sb = new StringBuilder();
        if (shares.size() == 0) {
            return "";
        }

        sb.append(SkinFacade.getEnumString(taskType));
        sb.append("：");
        for (SShare share : shares) {
            if (share.title == null)
                continue;
            String s = share.title;
            sb.append(s);
            if (sb.length() > 200) {
                sb.delete(sb.length() - s.length() - 1, sb.length());
            }
            sb.append("、");
        }
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }
}
