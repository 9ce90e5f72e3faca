/*
 * Collects monitoring samples in an in-memory list by listening for seven observer keys. A raw
 * BasicInfo sent under "Observer_data_create" is stored as it is, while each typed bean has its
 * toString() text wrapped in a BasicInfo tagged with its key. Every notification funnels through
 * insertData, which caps the list and asks MonitorController to report once the report threshold
 * is reached. Callers read the buffer through getList, which hands out the live list, or drain it
 * through getQueryAllDataList.
 */
package com.tormelin.monitor_line.data.sqlite;

import com.tormelin.monitor_line.data.bean.BasicInfo;
import com.tormelin.monitor_line.data.bean.BlockInfo;
import com.tormelin.monitor_line.data.bean.CpuInfo;
import com.tormelin.monitor_line.data.bean.MemoryInfo;
import com.tormelin.monitor_line.data.bean.MethodInfo;
import com.tormelin.monitor_line.data.bean.ThreadInfo;
import com.tormelin.monitor_line.data.bean.UIInfo;
import com.tormelin.monitor_line.start.MonitorController;

import java.util.ArrayList;
import java.util.List;

import observer.EventObserver;
import observer.ObserverManager;

public class ApmDataAdapter implements EventObserver {

    private static final String TAG = "ApmDataAdapter";

    private static final int maxReportDataNum = 150;
    private static final int maxDBDataNum = 200;

    private List<BasicInfo> dataList = new ArrayList<>();

    public ApmDataAdapter() {
        ObserverManager.getInstance().addObserver(this, "Observer_data_create", "app_cpu", "app_memory", "app_thread", "app_method", "app_block", "app_ui");
    }

    private void insertData(BasicInfo basicInfo) {
        // The 200 check comes first, so a full list is cleared without reporting: with 200 items
        // the list is emptied and the new item becomes its only entry. With 150 to 199 items,
        // every insert triggers a report and still appends.
        if (maxDBDataNum<=dataList.size()) {
            dataList.clear();
        } else if (maxReportDataNum<= dataList.size()) {
            //当收集数量达到150，进行数据上报
            MonitorController.getInstance().reportData();
        }
        dataList.add(basicInfo);
    }

    public void addDataList(List<BasicInfo> mDataList) {
        // Appends in bulk without the size checks of insertData, so the list can grow past 200
        // until the next insert clears it.
        dataList.addAll(mDataList);
    }

    public int deleteDataLastId(int dataSize) {
        return -1;
    }

    public void deleteAllData() {
        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
        }
    }

    /**
     * 全部查询
     */
    public List<BasicInfo> getList() {
        // Returns the live list itself rather than a copy, so changes made by the caller and later
        // inserts are seen by both sides.
        return dataList;
    }

    public List<BasicInfo> getQueryAllDataList() {
        // Copies before clearing so the caller keeps the drained items while the buffer starts
        // empty again.
        List<BasicInfo> list = new ArrayList<>();
        list.addAll(dataList);
        dataList.clear();
        return list;
    }

    @Override
    public void notify(String key, Object sender, Object first) {
        switch (key) {
            case "Observer_data_create":
                // instanceof already rejects null, and a payload of any other type is dropped
                // silently.
                if (first != null && first instanceof BasicInfo) {
                    insertData((BasicInfo) first);
                }
                break;
            case "app_ui":
                // Each typed case follows the same steps: check the bean's class, keep only its
                // toString() text as data, and tag it with the key it arrived under, so readers
                // can tell sample kinds apart by type.
                if (first != null && first instanceof UIInfo) {
                    String str = ((UIInfo) first).toString();
                    BasicInfo basicInfo = new BasicInfo();
                    basicInfo.setType(key);
                    basicInfo.setData(str);
                    insertData(basicInfo);
                }
                break;
            case "app_block":
                if (first != null && first instanceof BlockInfo) {
                    String str = ((BlockInfo) first).toString();
                    BasicInfo basicInfo = new BasicInfo();
                    basicInfo.setType(key);
                    basicInfo.setData(str);
                    insertData(basicInfo);
                }
                break;
            case "app_cpu":
                if (first != null && first instanceof CpuInfo) {
                    String str = ((CpuInfo) first).toString();
                    BasicInfo basicInfo = new BasicInfo();
                    basicInfo.setType(key);
                    basicInfo.setData(str);
                    insertData(basicInfo);
                }
                break;
            case "app_memory":
                if (first != null && first instanceof MemoryInfo) {
                    String str = ((MemoryInfo) first).toString();
                    BasicInfo basicInfo = new BasicInfo();
                    basicInfo.setType(key);
                    basicInfo.setData(str);
                    insertData(basicInfo);
                }
                break;
            case "app_method":
                if (first != null && first instanceof MethodInfo) {
                    String str = ((MethodInfo) first).toString();
                    BasicInfo basicInfo = new BasicInfo();
                    basicInfo.setType(key);
                    basicInfo.setData(str);
                    insertData(basicInfo);
                }
                break;
            case "app_thread":
                if (first != null && first instanceof ThreadInfo) {
                    String str = ((ThreadInfo) first).toString();
                    BasicInfo basicInfo = new BasicInfo();
                    basicInfo.setType(key);
                    basicInfo.setData(str);
                    insertData(basicInfo);
                }
                break;
        }
    }
}
