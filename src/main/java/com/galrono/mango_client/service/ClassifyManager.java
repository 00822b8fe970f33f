/*
 * Keeps one shared store of payment categories and tracks which category names and time entries
 * the user has picked. The categories added through addClassifyInfos are kept apart from the
 * ClassifyPayInfo records, which are cached by key with one marked as current. Every selection
 * method reads and changes the select flags on currentPayInfo.getNames(), matching entries by name
 * with TextUtils.equals. setCurrentPayInfo must therefore run before any of them, and it must run
 * again after resetSelection or clear.
 */
package com.galrono.mango_client.service;

import android.content.Context;
import android.text.TextUtils;

import com.galrono.mango_client.entity.ClassifyInfo;
import com.galrono.mango_client.entity.ClassifyPayInfo;
import com.galrono.mango_client.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassifyManager {

    /**
     * The constructor stores getApplicationContext(), so this long-lived singleton holds the
     * application context and not the context the caller passed in.
     */
    private Context appContext;
    /**
     * Created lazily by getInstance and set back to null by clear().
     */
    private static ClassifyManager instance = null;
    /**
     * addClassifyInfos only appends to this list, so adding the same categories twice stores them
     * twice.
     */
    private ArrayList<ClassifyInfo> classifyInfos = new ArrayList<>();
    /**
     * This is null before the first setCurrentPayInfo and after clear or resetSelection; in that
     * state every selection method throws NullPointerException when it calls getNames().
     */
    private ClassifyPayInfo currentPayInfo;
    /**
     * The first ClassifyPayInfo stored under a key stays in the map; later ones with the same key
     * are not put in it.
     */
    private Map<String, ClassifyPayInfo> payInfoMap;

    /**
     * Double-checked creation; the context argument is used only by the call that creates the
     * instance, and later calls ignore it.
     */
    public static ClassifyManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (ClassifyManager.class) {
                if (instance == null)
                    instance = new ClassifyManager(appContext);
            }
        }
        return instance;
    }

    private ClassifyManager(Context appContext) {
        payInfoMap = new HashMap<>();
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * 添加缴费种类
     */
    public void addClassifyInfos(ArrayList<ClassifyInfo> classifyInfos) {
        // Appends to the existing list without replacing it; a null argument makes addAll throw.
        this.classifyInfos.addAll(classifyInfos);
    }

    /**
     * 获取缴费种类
     */
    public ArrayList<ClassifyInfo> getClassifyInfos() {
        // Returns the live internal list, so any change the caller makes changes this manager's
        // state.
        return classifyInfos;
    }

    /**
     * The current record is always replaced, but the map gains an entry only for a new key. For
     * example, after setting A with key "x" and then B with key "x", B is current but
     * getPayInfo("x") still returns A.
     */
    public void setCurrentPayInfo(ClassifyPayInfo currentPayInfo) {
        this.currentPayInfo = currentPayInfo;
        if (!payInfoMap.containsKey(this.currentPayInfo.getKey())) {
            payInfoMap.put(this.currentPayInfo.getKey(), this.currentPayInfo);
        }
    }

    public ClassifyPayInfo getCurrentPayInfo() {
        return currentPayInfo;
    }

    /**
     * Returns null for a key that was never set through setCurrentPayInfo.
     */
    public ClassifyPayInfo getPayInfo(String key) {
        if (payInfoMap.containsKey(key))
            return payInfoMap.get(key);
        else
            return null;
    }

    /**
     * Sets the matching name as selected but never clears other names. When a time is given, it
     * walks the times list of the selectedClassifyInfo argument, not the matched list entry, and
     * marks selected only the times whose name matches. For example, with times a, b, c and time
     * b, the flags become false, true, false.
     */
    public void selectNameAndTime(ClassifyInfo selectedClassifyInfo, ClassifyInfo selectedTimeInfo) {
        ArrayList<ClassifyInfo> tempClassifyInfos = currentPayInfo.getNames();
        for (int i = 0; i < tempClassifyInfos.size(); i++) {
            if (TextUtils.equals(selectedClassifyInfo.getName(), tempClassifyInfos.get(i).getName())) {
                tempClassifyInfos.get(i).setSelect(true);
                LogUtils.logDebug("kk", "选择缴费类型：" + tempClassifyInfos.get(i).getName());
                // With a null time the time flags keep their earlier values.
                if (selectedTimeInfo != null) {
                    ArrayList<ClassifyInfo> times = selectedClassifyInfo.getTimes();
                    for (int m = 0; m < times.size(); m++) {
                        if (TextUtils.equals(selectedTimeInfo.getName(), times.get(m).getName())) {
                            times.get(m).setSelect(true);
                            LogUtils.logDebug("kk", "选择缴费类型：" + tempClassifyInfos.get(i).getName() + ";选择缴费时间:" + times.get(m).getName());
                        } else {
                            times.get(m).setSelect(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择类别
     */
    public void selectName(ClassifyInfo classifyInfo) {
        // Marks every entry whose name matches as selected and clears every selected time on the
        // classifyInfo argument, so the category starts with no time chosen. Other names keep
        // their flags.
        ArrayList<ClassifyInfo> tempClassifyInfos = currentPayInfo.getNames();
        for (int i = 0; i < tempClassifyInfos.size(); i++) {
            if (TextUtils.equals(classifyInfo.getName(), tempClassifyInfos.get(i).getName())) {
                tempClassifyInfos.get(i).setSelect(true);
                LogUtils.logDebug("kk", "选择缴费类型：" + tempClassifyInfos.get(i).getName());
                ArrayList<ClassifyInfo> times = classifyInfo.getTimes();
                for (int m = 0; m < times.size(); m++) {
                    if (times.get(m).getSelect()) {
                        times.get(m).setSelect(false);
                        LogUtils.logDebug("kk", "清除选择月份：" + classifyInfo.getName() + ";" + times.get(m).getName());
                    }

                }
            }
        }
    }

    /**
     * 更新缴费类型选择
     */
    public void updateSelection(ClassifyInfo newSelectedClassifyInfo, ClassifyInfo oldSelectedClassifyInfo) {
        // Selects the new name and deselects the old one, unless both have the same name; in that
        // case nothing is cleared and the entry stays selected. oldSelectedClassifyInfo must not
        // be null, because its getName() is called on each pass.
        ArrayList<ClassifyInfo> classifyInfos = currentPayInfo.getNames();
        for (int i = 0; i < classifyInfos.size(); i++) {
            if (TextUtils.equals(newSelectedClassifyInfo.getName(), classifyInfos.get(i).getName())) {
                classifyInfos.get(i).setSelect(true);
                LogUtils.logDebug("kk", "选择缴费类型：" + classifyInfos.get(i).getName());
            }
            // The name-inequality check stops the entry that was just set true from being set
            // false again when the new and old names match.
            if (!TextUtils.equals(newSelectedClassifyInfo.getName(), oldSelectedClassifyInfo.getName()) && TextUtils.equals(oldSelectedClassifyInfo.getName(), classifyInfos.get(i).getName())) {
                classifyInfos.get(i).setSelect(false);
                LogUtils.logDebug("kk", "上次修改为false：" + classifyInfos.get(i).getName());
            }
        }
    }

    /**
     * Collects the names whose flag is false, in list order, and then adds the caller's current
     * choice at the end, because a selected entry would otherwise be left out. For example, with A
     * selected, B unselected, C selected and A passed in, the result is [B, A].
     */
    public ArrayList<ClassifyInfo> getUnselectedList(ClassifyInfo selectedClassifyInfo) {
        ArrayList<ClassifyInfo> tempList = new ArrayList<>();
        ArrayList<ClassifyInfo> classifyInfos = currentPayInfo.getNames();
        for (int i = 0; i < classifyInfos.size(); i++) {
            if (!classifyInfos.get(i).getSelect()) {
                tempList.add(classifyInfos.get(i));
            }
        }
        if (selectedClassifyInfo != null)
            tempList.add(selectedClassifyInfo);
        LogUtils.logDebug("kk", "tempList------------------" + tempList.size() + ";" + selectedClassifyInfo);
        return tempList;
    }


    /**
     * Clears the flag on each name matching the argument; the time flags are left unchanged.
     */
    public void deselectName(ClassifyInfo classifyInfo) {
        ArrayList<ClassifyInfo> tempClassifyInfos = currentPayInfo.getNames();
        for (int i = 0; i < tempClassifyInfos.size(); i++) {
            if (TextUtils.equals(classifyInfo.getName(), tempClassifyInfos.get(i).getName())) {
                tempClassifyInfos.get(i).setSelect(false);
                LogUtils.logDebug("kk", "deleteCassify：" + tempClassifyInfos.get(i).getName());
            }
        }
    }

    /**
     * 清除客户缴费信息
     */
    public void clear() {
        currentPayInfo = null;
        payInfoMap.clear();
        classifyInfos.clear();
        // The next getInstance builds a new manager, and any reference still held to this one
        // points to an emptied object.
        instance = null;
    }

    public void resetSelection() {
        // Clears every name flag and then drops the current record. The null check covers only the
        // names list, so currentPayInfo itself must be non-null. The record stays in payInfoMap
        // with its flags now false.
        ArrayList<ClassifyInfo> classifyInfos = currentPayInfo.getNames();
        if (classifyInfos != null) {
            for (int i = 0; i < classifyInfos.size(); i++) {
                classifyInfos.get(i).setSelect(false);
            }
        }
        currentPayInfo = null;
    }


}
