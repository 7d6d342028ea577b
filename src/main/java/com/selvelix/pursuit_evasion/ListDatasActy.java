/*
 * Shows stored card records in a paged, filterable list and lets the user delete selected rows,
 * export rows to an Excel file, or copy the app database to external storage. Database reads run
 * on worker threads. Their results come back through m_handler as message codes, and the handler
 * updates the list and the dialogs on the thread that built the activity. Paging state, the filter
 * strings and m_flag are shared between the query methods and _update, so each query must set them
 * before doQueryDataByLimit runs. Delete mode is a toggle that switches the title bar, the query
 * buttons and the adapter's check boxes together.
 */
package com.selvelix.pursuit_evasion;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selvelix.pursuit_evasion.adapter.IcManagerAdapter;
import com.selvelix.pursuit_evasion.data.ICInfo;
import com.selvelix.pursuit_evasion.dialog.NewCustomDialog;
import com.selvelix.pursuit_evasion.dialog.NewProgressDialog;
import com.selvelix.pursuit_evasion.excel.ExcelUtils;
import com.selvelix.pursuit_evasion.utils.ActyUtils;
import com.selvelix.pursuit_evasion.utils.DataUtils;
import com.selvelix.pursuit_evasion.view.ActionItem;
import com.selvelix.pursuit_evasion.view.TitlePopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ListDatasActy extends CommActy
{

    private ListView m_show_id_lv;

    /**
     * Rows from the most recent page query, written by the worker thread and read by message 0 on
     * the handler's thread.
     */
    private List<ICInfo> m_listData;

    /**
     * Rows the adapter shows; pages are appended to it or replace it, depending on m_flag.
     */
    private List<ICInfo> showIcInfos;

    /**
     * Row count for the current filters; onScroll compares it with the last visible position.
     */
    private int m_nTotal;

    private DataUtils m_DataUtils;

    /**
     * Zero-based page index; the query offset is this times ROW_COUNT.
     */
    private int m_nCurrPageNum;

    /**
     * 0 means the next loaded page is appended to showIcInfos; 1 means showIcInfos is cleared
     * first.
     */
    private int m_flag;

    /**
     * True while the list is in delete mode; onScroll ignores scrolling then.
     */
    private boolean m_bIsDeleting;

    private NewProgressDialog m_newProgressDialog;

    private IcManagerAdapter m_p3Adapter;

    private String m_icCard = null;

    private String m_icName = null;

    private String m_time = null;

    private TitlePopup titlePopup;

    /**
     * Select-all toggle; doUpdateCheckUI writes it into the adapter and into the selection JSON.
     */
    private boolean m_bIsDeleteAll;

    /**
     * Page size, so page 2 starts at offset 20000 and reads up to 10000 rows.
     */
    private static final int ROW_COUNT = 10000;

    /**
     * Unfiltered rows used by the "export all" path (export type 2).
     */
    private List<ICInfo> m_AllListDatas;

    /**
     * Built with no Looper argument, so it binds to the thread creating the activity, and worker
     * threads use it to get back onto that thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Code 0 means a page has been loaded: dismiss the progress dialog, then merge
            // m_listData into the list.
            case 0:
                m_handler.sendEmptyMessage(4);
                _update(m_listData);
                break;
            // Code 1 flips the select-all flag and resets the label without rebuilding the
            // selection map.
            case 1:
                m_bIsDeleteAll = !m_bIsDeleteAll;
                ActyUtils.setTextValue(ListDatasActy.this, R.id.top_right_del_all_tv, "全选");
                break;
            // Code 2 dismisses the progress dialog and shows the dialog saying the export is done.
            case 2:
                m_handler.sendEmptyMessageDelayed(4, 0);
                showOutPutExcelDialog(0);
                break;
            case 3:
                doShowDelUI();
                break;
            // Code 4 only dismisses the progress dialog, and is safe to send when none was ever
            // shown.
            case 4:
                if (m_newProgressDialog != null)
                {
                    m_newProgressDialog.dismiss();
                }
                break;
            // Code 5 follows doQueryAllData: dismiss the loading dialog, then ask whether to
            // export all data.
            case 5:
                m_handler.sendEmptyMessage(4);
                showOutPutExcelDialog(2);
                break;
            default:
                break;
            }
            // Returning false lets Handler.handleMessage run as well; the base implementation does
            // nothing.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_list);
        // InitView must run first, because InitData attaches the adapter and scroll listener to
        // m_show_id_lv.
        InitView();
        InitData();
    }

    private void InitView()
    {
        m_show_id_lv = (ListView) findViewById(R.id.show_id_lv);
    }

    private void InitData()
    {
        m_DataUtils = new DataUtils(this);
        showIcInfos = new ArrayList<ICInfo>();
        // Counts every record, since all three filters are null at start.
        m_nTotal = m_DataUtils.getIcCardCounts(null, null, null);

        m_nCurrPageNum = 0;
        // The first page is requested before the adapter exists. This works because message 0 is
        // queued on this thread and cannot be handled until onCreate returns, by which time the
        // adapter is set.
        doQueryDataByLimit();
        m_p3Adapter = new IcManagerAdapter(this, null, m_handler);
        m_show_id_lv.setAdapter(m_p3Adapter);

        m_show_id_lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // The load-more button is left alone in delete mode, so doShowAndDismiss can keep
                // it hidden.
                if (!m_bIsDeleting)
                {
                    int lastItem = firstVisibleItem + visibleItemCount;
                    // Shows load-more only when the last visible item lands exactly on a page
                    // boundary. On page 0, scrolling to item 10000 gives lastItem 10000, which
                    // equals 1 * 10000, so the button appears; any other position hides it.
                    if (lastItem == (m_nCurrPageNum + 1) * ROW_COUNT)
                    {
                        if (ActyUtils.getViewVisible(ListDatasActy.this, R.id.load_more_tv) == View.GONE)
                        {
                            ActyUtils.setViewVisible(ListDatasActy.this, R.id.load_more_tv, View.VISIBLE);
                        }
                    }
                    else if (lastItem == m_nTotal)
                    {
                        ActyUtils.setViewVisible(ListDatasActy.this, R.id.load_more_tv, View.GONE);
                    }
                    else
                    {
                        ActyUtils.setViewVisible(ListDatasActy.this, R.id.load_more_tv, View.GONE);
                    }
                }

            }
        });

        InitPopWindow();
    }

    /**
     * Dispatches clicks by view id for the title bar, the query controls, delete and load-more.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.top_left_tv:
            cancelDelData();
            break;
        case R.id.top_left_iv:
            finish();
            break;
        case R.id.top_right_del_all_tv:
            // Inverts select-all and rebuilds the whole selection map from it.
            m_bIsDeleteAll = !m_bIsDeleteAll;
            doUpdateCheckUI();
            break;
        case R.id.top_right_layt:
            titlePopup.show(v);
            break;
        case R.id.query_btn:
            queryData();
            break;
        // Clears the card and name query fields only; the time field keeps its text.
        case R.id.query_clear_btn:
            if (!TextUtils.isEmpty(ActyUtils.getEditTextValue(this, R.id.query_ic_card_et)))
            {
                ActyUtils.setTextValue(ListDatasActy.this, R.id.query_ic_card_et, "");
            }
            if (!TextUtils.isEmpty(ActyUtils.getEditTextValue(this, R.id.query_name_et)))
            {
                ActyUtils.setTextValue(ListDatasActy.this, R.id.query_name_et, "");
            }
            break;
        case R.id.del_tv:
            showDelDialog();
            break;
        case R.id.load_more_tv:
            // Moves to the next page and keeps m_flag at 0, so the new rows are appended after
            // those already shown.
            m_nCurrPageNum++;
            ActyUtils.setViewVisible(this, R.id.load_more_tv, View.GONE);
            m_flag = 0;
            doQueryDataByLimit();
            break;
        default:
            break;
        }
    }

    /**
     * Reads the three query fields into the shared filter strings and resets paging. It recounts
     * the matches before loading page 0.
     */
    private void queryData()
    {
        // Reset first, so a field that is now empty stops filtering instead of keeping its
        // previous value.
        m_icCard = null;
        m_icName = null;
        m_time = null;
        if (!TextUtils.isEmpty(ActyUtils.getEditTextValue(this, R.id.query_ic_card_et)))
        {
            m_icCard = ActyUtils.getEditTextValue(this, R.id.query_ic_card_et).toString();
        }
        if (!TextUtils.isEmpty(ActyUtils.getEditTextValue(this, R.id.query_name_et)))
        {
            m_icName = ActyUtils.getEditTextValue(this, R.id.query_name_et).toString();
        }
        if (!TextUtils.isEmpty(ActyUtils.getEditTextValue(this, R.id.query_time_et)))
        {
            m_time = ActyUtils.getEditTextValue(this, R.id.query_time_et).toString();
        }
        m_nTotal = m_DataUtils.getIcCardCounts(m_icCard, m_time, m_icName);
        m_nCurrPageNum = 0;
        // With no filter the list is cleared here and filled in append mode. With any filter,
        // m_flag 1 makes _update do the clearing.
        if ((TextUtils.isEmpty(m_icCard)) && (TextUtils.isEmpty(m_icName)) && TextUtils.isEmpty(m_time))
        {
            showIcInfos.clear();
            m_flag = 0;
        }
        else
        {
            m_flag = 1;
        }

        doQueryDataByLimit();
    }

    /**
     * Shows a progress dialog and loads one page on a worker thread. It uses the current filters
     * and m_nCurrPageNum, then sends message 0 so the list is updated on the handler's thread.
     */
    private void doQueryDataByLimit()
    {
        m_newProgressDialog = NewProgressDialog.show(this, "数据加载中，请稍等", true);
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                if (m_DataUtils == null)
                {
                    m_DataUtils = new DataUtils(ListDatasActy.this);
                }
                // The filter fields are read on the worker thread at the moment it runs, so they
                // must be set before this method is called.
                m_listData = m_DataUtils.getInfosByLimit(m_icCard, m_time, m_icName, m_nCurrPageNum == 0 ? 0 : (m_nCurrPageNum * ROW_COUNT), ROW_COUNT);
                m_handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Loads up to 300000 unfiltered rows from offset 0 on a worker thread for the "export all"
     * path.
     */
    private void doQueryAllData()
    {
        m_AllListDatas = new ArrayList<ICInfo>();
        m_newProgressDialog = NewProgressDialog.show(this, "数据加载中，请稍等", true);
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                if (m_DataUtils == null)
                {
                    m_DataUtils = new DataUtils(ListDatasActy.this);
                }
                m_AllListDatas = m_DataUtils.getInfosByLimit(null, null, null, 0, 300000);
                // Message 5 is sent 5000 ms after loading ends. It closes the loading dialog and
                // opens the confirm dialog.
                m_handler.sendEmptyMessageDelayed(5, 5000);
            }
        }).start();

    }

    private void InitPopWindow()
    {
        // Popup positions 0 to 3 match the order of the addAction calls below, which the click
        // switch depends on.
        titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(this, "导出数据"));
        titlePopup.addAction(new ActionItem(this, "导出全部"));
        titlePopup.addAction(new ActionItem(this, "删          除"));
        titlePopup.addAction(new ActionItem(this, "拿          表"));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener()
        {

            @Override
            public void onItemClick(ActionItem item, int position)
            {
                switch (position)
                {
                case 0:
                    // Position 0 exports only the rows now in showIcInfos. When there are none, a
                    // short notice is shown and closed by message 4 after 1800 ms.
                    if (showIcInfos != null && showIcInfos.size() > 0)
                    {
                        showOutPutExcelDialog(1);
                    }
                    else
                    {
                        m_newProgressDialog = NewProgressDialog.show(ListDatasActy.this, "没有要导出的信息数据！", false);
                        m_handler.sendEmptyMessageDelayed(4, 1800);
                    }
                    break;
                case 1:
                    // Position 1 exports every record, but it is offered only when the current
                    // list is not empty.
                    if (showIcInfos != null && showIcInfos.size() > 0)
                    {
                        doQueryAllData();
                    }
                    else
                    {
                        m_newProgressDialog = NewProgressDialog.show(ListDatasActy.this, "没有要导出的信息数据！", false);
                        m_handler.sendEmptyMessageDelayed(4, 1800);
                    }
                    break;
                case 2:
                    doShowDelUI();
                    break;
                case 3:
                    copyDatabaseToSdcard();
                    break;
                default:
                    break;
                }
            }
        });

    }

    /**
     * Pushes the select-all state to the adapter and rebuilds the selection map that showDelDialog
     * reads. Keys are row positions as strings. Values are the record id when selected and "" when
     * not, so 3 rows with select-all give {"0":id0,"1":id1,"2":id2}, and getDelListData turns them
     * into 3 ids.
     */
    private void doUpdateCheckUI()
    {
        m_p3Adapter.setDeleteAll(m_bIsDeleteAll);
        ActyUtils.setTextValue(this, R.id.top_right_del_all_tv, m_bIsDeleteAll ? "不全选" : "全选");
        JSONObject obj = new JSONObject();
        if (!m_bIsDeleteAll)
        {
            for (int index = 0; index < showIcInfos.size(); index++)
            {
                try
                {
                    obj.put(index + "", "");
                }
                catch (JSONException e)
                {
                }
            }
        }
        else
        {
            for (int index = 0; index < showIcInfos.size(); index++)
            {
                try
                {
                	obj.put(index + "", showIcInfos.get(index).get_id());
                }
                catch (JSONException e)
                {
                }
            }
        }
        m_p3Adapter.setDelData(obj);
        m_p3Adapter.notifyDataSetChanged();
    }

    /**
     * Merges a loaded page into showIcInfos and hands the list and m_flag to the adapter. A null
     * or empty page leaves the list as is, or empties it when m_flag is 1.
     */
    private void _update(List<ICInfo> listData)
    {
        if (m_flag == 1)
        {
            showIcInfos.clear();
        }
        if (listData != null && listData.size() > 0)
        {
            for (ICInfo info : listData)
            {
                showIcInfos.add(info);
            }
        }
        m_p3Adapter.setListData(showIcInfos, m_flag);
    }

    /**
     * Runs on a worker thread started by the export dialog. It makes sure the pursuit_evasion
     * folder exists, creates an .xls named cp_ plus a yyyyMMddHHmmss timestamp with the excel_lab
     * header row, then writes rows.
     */
    private void doExcel(int type)
    {
        File file = new File(getSDPath() + "/pursuit_evasion/");
        Log.e("e", "-----0---------------->>--:" + file.toString());
        if (!file.exists())
        {
            Log.e("e", "-----1---------------->>--:");
            file.mkdirs();
        }
        if (!file.exists())
        {
            Log.e("e", "-----2---------------->>--:");
            file.mkdirs();
        }
        if (!new File(getSDPath()).exists())
        {
            Log.e("e", "-----3---------------->>--:");
            file.mkdirs();
        }
        makeDir(file);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String excelName = "/cp_" + sdf.format(new Date()) + ".xls";
        ExcelUtils.initExcel(file.toString() + excelName, "历史记录", getResources().getStringArray(R.array.excel_lab));
        List<ICInfo> info;
        // Type 1 exports the shown rows; any other type uses m_AllListDatas from doQueryAllData.
        if (type == 1)
        {
            info = showIcInfos;
        }
        else
        {
            info = m_AllListDatas;
        }
        writeExcel(info, file, excelName);
    }

    /**
     * Writes the rows on yet another thread and gives ExcelUtils m_handler, so the export result
     * can be reported back through the handler.
     */
    private void writeExcel(final List<ICInfo> info, final File file, final String excelName)
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                ExcelUtils.writeObjListToExcel(getExcelData(info), file.toString() + excelName, ListDatasActy.this, m_handler);
            }
        }).start();

    }

    private List<ICInfo> getAllInfoLists()
    {
        return m_DataUtils.getAllInfos();
    }

    /**
     * Turns each record into one row of cells. The cell order must match the excel_lab header
     * array that doExcel uses.
     */
    private List<ArrayList<String>> getExcelData(List<ICInfo> lists)
    {
        List<ArrayList<String>> listData = new ArrayList<ArrayList<String>>();
        for (ICInfo cp : lists)
        {
            ArrayList<String> subList = new ArrayList<String>();
            String time_ss = cp.getCheck_time_ss();
            subList.add(time_ss);
            subList.add(cp.getName());
            subList.add(cp.getPinyin());
            subList.add(cp.getSex());
            subList.add(cp.getBirth());
            subList.add(cp.getAddress());
            subList.add(cp.getId_num());
            subList.add(cp.getSign_office());
            subList.add(cp.getUse_day());
            String imgName = time_ss.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
            subList.add("");
            // A status of 0 maps to the first label; every other value maps to the second.
            subList.add(cp.getStatus() == 0 ? "正常" : "逃犯");
            listData.add(subList);
        }
        return listData;
    }

    private void saveBitmap(Bitmap bitmap, String bitName)
    {
        File dirFile = new File(getSDPath() + "/pursuit_evasion/IMGS/");
        makeDir(dirFile);
        File file = new File(dirFile.toString() + "/" + bitName);
        if (file.exists())
            file.delete();
        FileOutputStream out;
        try
        {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out))
            {
                out.flush();
                out.close();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Leaves delete mode through the same toggle that entered it, then clears the select-all flag.
     */
    private void cancelDelData()
    {
        doShowAndDismiss();
        m_bIsDeleteAll = false;
    }

    /**
     * Flips delete mode. The adapter receives the new state before m_bIsDeleting is inverted, so
     * both change to the same value. Query fields lose focus and the query buttons switch to the
     * other background while deleting.
     */
    private void doShowAndDismiss()
    {
        m_p3Adapter.setDeleteMode(!m_bIsDeleting);
        m_bIsDeleting = !m_bIsDeleting;
        ActyUtils.setViewFocus(ListDatasActy.this, R.id.query_time_et, !m_bIsDeleting);
        ActyUtils.setViewFocus(ListDatasActy.this, R.id.query_name_et, !m_bIsDeleting);
        ActyUtils.setViewFocus(ListDatasActy.this, R.id.query_ic_card_et, !m_bIsDeleting);
        ActyUtils.setViewVisible(this, R.id.del_tv, m_bIsDeleting ? View.VISIBLE : View.GONE);
        ActyUtils.setViewVisible(this, R.id.top_left_tv, m_bIsDeleting ? View.VISIBLE : View.GONE);
        ActyUtils.setViewVisible(this, R.id.top_left_iv, m_bIsDeleting ? View.GONE : View.VISIBLE);
        ActyUtils.setViewVisible(this, R.id.top_right_layt, m_bIsDeleting ? View.GONE : View.VISIBLE);
        ActyUtils.setViewVisible(this, R.id.top_right_del_all_tv, m_bIsDeleting ? View.VISIBLE : View.GONE);

        ActyUtils.setTextViewBg(ListDatasActy.this, R.id.query_btn, m_bIsDeleting ? R.drawable.selector_shape_btn_un : R.drawable.selector_btn_bg);
        ActyUtils.setTextViewBg(ListDatasActy.this, R.id.query_clear_btn, !m_bIsDeleting ? R.drawable.selector_btn_bg : R.drawable.selector_shape_btn_un);
        m_p3Adapter.notifyDataSetChanged();
        if (m_bIsDeleting)
        {
            ActyUtils.setViewVisible(ListDatasActy.this, R.id.del_tv, View.VISIBLE);
            // Hides load-more on entering delete mode, because onScroll stops managing it while
            // m_bIsDeleting is true.
            if (ActyUtils.getViewVisible(ListDatasActy.this, R.id.load_more_tv) == View.VISIBLE)
            {
                ActyUtils.setViewVisible(ListDatasActy.this, R.id.load_more_tv, View.GONE);
            }
        }
    }

    private void showDelDialog()
    {
        // Gathers the ids selected in the adapter's map, and only non-empty values count. The
        // dialog asks for confirmation when there are any and shows a notice when there are none.
        final JSONObject obj = m_p3Adapter.getDelData();
        final List<String> list = getDelListData(obj);
        NewCustomDialog.Builder ab = new NewCustomDialog.Builder(this);
        ab.setTitle("提示");
        ab.setMessage((list.size() > 0) ? "是否删除选中的" + list.size() + "条信息? " : "没有要删除的数据！");
        ab.setPositiveButton("确  定", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (list.size() > 0)
                {
                    // After the delete, the list is reloaded from page 0 in replace mode, and the
                    // selection is reset to none.
                    m_flag = 1;
                    m_DataUtils.delDataByTransaction(list);
                    // 删除完毕，从第一页重新查询；
                    m_nCurrPageNum = 0;
                    doQueryDataByLimit();
                    m_bIsDeleteAll = false;
                    doUpdateCheckUI();
                }
            }
        });
        ab.setNegativeButton("取  消", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        ab.show();
    }

    /**
     * Collects the non-empty values of the selection map. Rows that were ticked and then unticked
     * hold "" and are skipped.
     */
    private List<String> getDelListData(JSONObject obj)
    {
        List<String> list = new ArrayList<String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext())
        {
            String _id = obj.optString(keys.next());
            if (!TextUtils.isEmpty(_id))
            {
                list.add(_id);
            }
        }
        return list;
    }

    /**
     * Type 0 reports a finished export; its confirm button does nothing. Types 1 and 2 ask for
     * confirmation and then run doExcel on a worker thread. Only type 1 gets a cancel button.
     */
    private void showOutPutExcelDialog(final int type)
    {
        NewCustomDialog.Builder ab = new NewCustomDialog.Builder(this);
        if (type == 0)
        {
            ab.setTitle("数据已成功导出！");
            ab.setMessage("文件路径：\n" + "        /话机U盘/pursuit_evasion/");
        }
        else if (type == 1)
        {
            ab.setTitle("是否导出列表数据？");
            ab.setMessage("文件路径：\n" + "        /话机U盘/pursuit_evasion/");
        }
        else if (type == 2)
        {
            ab.setTitle("是否导出全部数据？");
            ab.setMessage("文件路径：\n" + "        /话机U盘/pursuit_evasion/");
        }

        ab.setPositiveButton("确  定", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Confirming types 1 or 2 starts the export with a progress dialog still showing.
                // It stays open until a message such as code 2 or 4 closes it.
                if (type != 0)
                {
                    m_newProgressDialog = NewProgressDialog.show(ListDatasActy.this, "正在导出数据中，请稍等", true);
                    new Thread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            doExcel(type);
                        }
                    }).start();
                }
            }
        });
        if (type == 1)
        {
            ab.setNegativeButton("取  消", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
        }

        ab.show();
    }

    /**
     * Switches delete mode and clears every selection, so the mode always starts with nothing
     * checked.
     */
    protected void doShowDelUI()
    {
        doShowAndDismiss();
        m_bIsDeleteAll = false;
        doUpdateCheckUI();
    }

    /**
     * Copies the app's pe.db to cp123.db in the root of external storage using
     * FileChannel.transferTo over the file's whole length. When the database file does not exist,
     * nothing is done.
     */
    private void copyDatabaseToSdcard()
    {
        File f = new File("/data/data/" + getPackageName() + "/databases/pe.db");
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File o = new File(sdcardPath + "/cp123.db");
        if (f.exists())
        {
            try
            {
                FileChannel outF = new FileOutputStream(o).getChannel();
                FileChannel inF = new FileInputStream(f).getChannel();
                inF.transferTo(0, f.length(), outF);
                inF.close();
                outF.close();
            }
            catch (FileNotFoundException e)
            {

                e.printStackTrace();
            }
            catch (IOException e)
            {

                e.printStackTrace();
            }

        }
    }

}
