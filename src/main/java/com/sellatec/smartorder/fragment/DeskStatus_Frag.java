/*
 * Shows the tables as a stack of small grids, three tables per grid, with a pop-up action menu
 * under whichever table is tapped. onCreateView sends a table-list request filtered by the status
 * string from its arguments. MyCallBack receives each reply, parses it into fields such as
 * diningInfoBeans, tableId and msg.arg1, and posts a Message to mHandler. mHandler then builds the
 * grids, starts the next screen or reloads. A grid tap sets tableInfoBean, which every later menu
 * action, dialog and reply handler reads, so a table must be tapped before any menu button acts.
 * After a successful change, a fresh instance of this fragment with the same arguments is loaded
 * in place of the current one.
 */
package com.sellatec.smartorder.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.act.OrderDetailAct;
import com.sellatec.smartorder.act.OrderMealAct;
import com.sellatec.smartorder.adapter.OrderGridViewAdapter;
import com.sellatec.smartorder.bean.ReserveInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.view.ChangeDeskDialog;
import com.sellatec.smartorder.view.MergeDeskDialog;
import com.sellatec.smartorder.view.OpenDeskDialog;
import com.sellatec.smartorder.view.ReverseDeskDialog;
import com.sellatec.smartorder.view.ScrollGridView;
import com.sellatec.smartorder.view.ShowMessageViewMenu;
import com.sellatec.smartorder.view.ShowReserveInfoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示台位状态碎片
 */
public class DeskStatus_Frag extends BackHandledFragment implements
        View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initView looks up list_desk inside it.
     */
    private View mView;
    private Context mContext;
    /**
     * Status filter read from the "DeskStatusBean" argument and sent as the first argument of the
     * list request.
     */
    private String usestatus;
    private LinearLayout list_desk;
    /**
     * Stays null unless usestatus is non-empty, in which case it becomes a status='...' clause.
     */
    private String selection = null;
    /**
     * Id of the table the next screen works on. It is set from the create and cancel replies and
     * from the order-view dialog, and mHandler reads it when starting OrderMealAct.
     */
    private String tableId;
    private LayoutInflater mInflater;

    /**
     * Number of tables per grid. initView cuts diningInfoBeans into runs of this size, and the tap
     * listener multiplies by it to get back the list index.
     */
    private int pageSize = 3;
    /**
     * One-based end marker for the page being cut; initView advances it once per grid and never
     * resets it.
     */
    private int pageNum = 1;

    /**
     * Tables from the latest list reply, replaced whole by MyCallBack; grid positions index into
     * this list.
     */
    private List<TableInfoBean> diningInfoBeans = new ArrayList<TableInfoBean>();
    private List<TableInfoBean> tableInfoBeans = new ArrayList<TableInfoBean>();
    /**
     * Table picked by the most recent grid tap; each menu action and most reply handlers act on
     * it.
     */
    private TableInfoBean tableInfoBean = new TableInfoBean();

    private MyCallBack myCallBack;
    private DBOperate dbOperate;
    private SmartOrderHandler mSmartOrderHandler;

    /**
     * Single action menu, inflated on the first tap and moved between grids, so it has at most one
     * parent at a time.
     */
    private View menuView = null;

    /**
     * Grid cell tapped last, used by initMenu to tell a repeat tap from a tap on another table.
     */
    private View oldView;
    /**
     * Chooses what an order-view reply does: "2" opens the order detail, anything else sends a
     * reminder. onClick sets it before each orderView request.
     */
    private String type = "1";
    /**
     * Guest count typed in the open-table dialog, forwarded to OrderMealAct after the create
     * reply.
     */
    private String inputCapacity = "1";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.deskstatus_frag, null);
        mContext = getActivity();
        mInflater = inflater;
        Bundle bundle = getArguments();
        usestatus = bundle.getString("DeskStatusBean");

        dbOperate = new DBOperate(mContext);
        if (!usestatus.equals("")) {
            selection = "status='" + usestatus + "'";
        }
        myCallBack = new MyCallBack();
        mSmartOrderHandler = new SmartOrderHandler(getActivity(), myCallBack);
        // The view is returned without grids; they are added only when this request's reply
        // reaches mHandler, which calls initView.
        mSmartOrderHandler.getTableList(usestatus, "", "", "10000", "1");
        return mView;
    }


    /**
     * Builds one grid per page of pageSize tables inside list_desk. The page count rounds up: with
     * 7 tables, 7/3 is 2 and the remainder 1 adds one page, giving 3 grids.
     */
    private void initView() {
        list_desk = (LinearLayout) mView.findViewById(R.id.list_desk);

        List<TableInfoBean> records = new ArrayList<TableInfoBean>();

        int count = diningInfoBeans.size() / pageSize;
        if (diningInfoBeans.size() % pageSize != 0) {
            count = count + 1;
        }
        for (int i = 0; i < count; i++) {

            // While a full page still fits, the slice ends at pageNum*pageSize; otherwise it stops
            // at the end of the list. With 7 tables the slices are [0,3), [3,6) and then [6,7),
            // because 7-9 is negative.
            if (diningInfoBeans.size() - (pageNum * pageSize) >= 0) {
                records = diningInfoBeans.subList(pageSize * i, pageNum
                        * pageSize);
            } else {
                records = diningInfoBeans.subList(pageSize * i,
                        diningInfoBeans.size());
            }
            pageNum++;

            // This grid row is the parent that initMenu attaches the action menu to, so it is
            // captured as final for the listener.
            final ViewGroup convertview = (ViewGroup) mInflater.inflate(
                    R.layout.desk_gridview_linearlayout_item, null);
            ScrollGridView show_desk = (ScrollGridView) convertview
                    .findViewById(R.id.show_desk);
            list_desk.addView(convertview);

            OrderGridViewAdapter gridviewAdapter = new OrderGridViewAdapter(
                    mContext, records, R.layout.show_desk_gridview_item);
            show_desk.setAdapter(gridviewAdapter);
            // The page index is used as the view id, and the listener below reads it back.
            show_desk.setId(i);
            show_desk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> gridview, View v,
                                        int position, long id) {
                    // 网格id即页号，换算为整个列表中的下标
                    int gridviewid = gridview.getId();
                    // Example: the third table (position 2) in the second grid (id 1) maps to
                    // 1*3+2 = 5.
                    position = gridviewid * pageSize + position;
                    tableInfoBean = diningInfoBeans.get(position);
                    initMenu(v, convertview, tableInfoBean.getStatus());
                }
            });
        }
    }

    /**
     * Places the shared action menu under the tapped cell in convertview and shows the section
     * that matches status. A tap on the same cell opens or closes the menu; a tap on another cell
     * moves the menu to that cell's grid.
     */
    public void initMenu(View v, ViewGroup convertview, String status) {

        int xpoint = v.getLeft();
        int width = v.getWidth();
        // Horizontal centre of the tapped cell relative to its grid.
        int viewX = xpoint + (width / 2);

        // The menu and its holder are built only once, and all of its buttons route to this
        // fragment's onClick.
        if (menuView == null) {
            menuView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.gridview_menu, null);
            ViewHolder holder = new ViewHolder();
            holder.unuse_menu_layout = (LinearLayout) menuView
                    .findViewById(R.id.unuse_menu_layout);
            holder.use_menu_layout = (LinearLayout) menuView
                    .findViewById(R.id.use_menu_layout);
            holder.booking_menu_layout = (LinearLayout) menuView
                    .findViewById(R.id.booking_menu_layout);
            holder.indicator = (TextView) menuView
                    .findViewById(R.id.indicator);

            holder.unuse_create_desk = (TextView) menuView
                    .findViewById(R.id.unuse_create_desk);
            holder.unuse_create_desk.setOnClickListener(this);
            holder.unuse_book = (TextView) menuView
                    .findViewById(R.id.unuse_book);
            holder.unuse_book.setOnClickListener(this);
            holder.unuse_booking_info = (TextView) menuView
                    .findViewById(R.id.unuse_booking_info);
            holder.unuse_booking_info.setOnClickListener(this);

            holder.use_change_desk = (TextView) menuView
                    .findViewById(R.id.use_change_desk);
            holder.use_change_desk.setOnClickListener(this);
            holder.use_cancel_desk = (TextView) menuView
                    .findViewById(R.id.use_cancel_desk);
            holder.use_cancel_desk.setOnClickListener(this);
            holder.use_merge_desk = (TextView) menuView
                    .findViewById(R.id.use_merge_desk);
            holder.use_merge_desk.setOnClickListener(this);
            holder.use_urge_meal = (TextView) menuView
                    .findViewById(R.id.use_urge_meal);
            holder.use_urge_meal.setOnClickListener(this);
            holder.use_view_menu = (TextView) menuView
                    .findViewById(R.id.use_view_menu);
            holder.use_view_menu.setOnClickListener(this);
            holder.use_booking_info = (TextView) menuView
                    .findViewById(R.id.use_booking_info);
            holder.use_booking_info.setOnClickListener(this);

            holder.booking_create_desk = (TextView) menuView
                    .findViewById(R.id.booking_create_desk);
            holder.booking_create_desk.setOnClickListener(this);
            holder.booking_cancel_desk = (TextView) menuView
                    .findViewById(R.id.booking_cancel_desk);
            holder.booking_cancel_desk.setOnClickListener(this);
            holder.booking_merge_desk = (TextView) menuView
                    .findViewById(R.id.booking_merge_desk);
            holder.booking_merge_desk.setOnClickListener(this);
            holder.booking_book_desk = (TextView) menuView
                    .findViewById(R.id.booking_book_desk);
            holder.booking_book_desk.setOnClickListener(this);
            holder.booking_change_desk = (TextView) menuView
                    .findViewById(R.id.booking_change_desk);
            holder.booking_change_desk.setOnClickListener(this);
            holder.booking_bookinfo = (TextView) menuView
                    .findViewById(R.id.booking_bookinfo);
            holder.booking_bookinfo.setOnClickListener(this);
            menuView.setTag(holder);
        }

        // Only statuses "0", "10" and "20" pick a section; any other value leaves the sections as
        // the previous tap set them.
        ViewHolder holder = (ViewHolder) menuView.getTag();
        if (status.equals("0")) {
            holder.unuse_menu_layout.setVisibility(View.VISIBLE);
            holder.use_menu_layout.setVisibility(View.GONE);
            holder.booking_menu_layout.setVisibility(View.GONE);
        } else if (status.equals("10")) {
            holder.use_menu_layout.setVisibility(View.VISIBLE);
            holder.unuse_menu_layout.setVisibility(View.GONE);
            holder.booking_menu_layout.setVisibility(View.GONE);
        } else if (status.equals("20")) {
            holder.booking_menu_layout.setVisibility(View.VISIBLE);
            holder.unuse_menu_layout.setVisibility(View.GONE);
            holder.use_menu_layout.setVisibility(View.GONE);
        }

        // The indicator is 50 by 25 pixels and is shifted left by half its width so it sits
        // centred under the cell. A cell at left 100 and width 80 gives a centre of 140 and a
        // margin of 115.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 25);
        int indictorWidth = lp.width;
        viewX = viewX - (indictorWidth / 2);
        lp.leftMargin = viewX;
        holder.indicator.setLayoutParams(lp);

        // An attached menu is detached; a detached one is added to this grid.
        ViewGroup viewGroup = (ViewGroup) menuView.getParent();

        if (viewGroup != null) {
            viewGroup.removeView(menuView);
        } else {
            convertview.addView(menuView);
        }

        // For a different cell, the menu is re-added unless it is already the grid's last child.
        // Open menu, other cell: it was removed above and is added here to the new grid. Closed
        // menu, other cell: it was added above, so the last-child check skips a second add. Same
        // cell: this block is skipped, so the remove or add above is the toggle.
        if (oldView != v) {
            View childView = convertview.getChildAt(convertview
                    .getChildCount() - 1);
            if (childView != menuView) {
                convertview.addView(menuView);
            }
        }
        oldView = v;
    }

    /**
     * Reports false for every back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Section and button lookups for the menu, kept in menuView's tag so findViewById runs only on
     * first inflation.
     */
    class ViewHolder {
        LinearLayout unuse_menu_layout;
        LinearLayout use_menu_layout;
        LinearLayout booking_menu_layout;
        TextView indicator;

        TextView unuse_create_desk;
        TextView unuse_book;
        TextView unuse_booking_info;

        TextView use_change_desk;
        TextView use_cancel_desk;
        TextView use_merge_desk;
        TextView use_urge_meal;
        TextView use_view_menu;
        TextView use_booking_info;

        TextView booking_create_desk;
        TextView booking_book_desk;
        TextView booking_change_desk;
        TextView booking_cancel_desk;
        TextView booking_merge_desk;
        TextView booking_bookinfo;
    }

    /**
     * Dispatches a menu button to its action for tableInfoBean. The menu is detached first, which
     * relies on it being attached while its buttons are clickable.
     */
    @Override
    public void onClick(View v) {

        ViewGroup viewGroup = (ViewGroup) menuView.getParent();
        viewGroup.removeView(menuView);

        switch (v.getId()) {
            case R.id.unuse_create_desk:// 开台
                createTable(tableInfoBean.getCapacity_max());
                break;

            case R.id.unuse_book:// 预定
                reverseTable("预定");
                break;
            case R.id.unuse_booking_info:// 预定信息
                mSmartOrderHandler.getTableView(tableInfoBean.getId());
                break;
            case R.id.use_change_desk:// 台位变换
                changeTable("转台");
                break;
            case R.id.use_cancel_desk:// 台位取消
                mSmartOrderHandler.tableCancel(tableInfoBean.getId());
                break;
            case R.id.use_merge_desk:// 台位合并
                mergeTable("并台");
                break;
            case R.id.use_urge_meal:// 催菜
                // Both menu entries send the same order-view request; type decides whether the
                // reply sends a reminder ("1") or opens the order detail ("2").
                type = "1";
                mSmartOrderHandler.orderView("", tableInfoBean.getId());
                break;
            case R.id.use_view_menu:// 台位菜单
                type = "2";
                mSmartOrderHandler.orderView("", tableInfoBean.getId());
                break;
            case R.id.use_booking_info:// 预定信息
                mSmartOrderHandler.getTableView(tableInfoBean.getId());
                break;

            case R.id.booking_create_desk:// 开台
                createTable(tableInfoBean.getCapacity_max());
                break;
            case R.id.booking_book_desk:// 预定
                reverseTable("预定");
                break;
            case R.id.booking_change_desk:// 台位变换
                changeTable("转台");
                break;

            case R.id.booking_cancel_desk:// 取消预定
                mSmartOrderHandler.tableCancel(tableInfoBean.getId());
                break;
            case R.id.booking_merge_desk:// 台位合并
                mergeTable("并台");
                break;
            case R.id.booking_bookinfo:// 预定信息
                mSmartOrderHandler.getTableView(tableInfoBean.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Opens the open-table dialog only for tables with status "0" or "20"; other statuses do
     * nothing. Confirming clears GlbsProp.tempBeans, keeps the typed count in inputCapacity and
     * sends the create request, whose reply leads mHandler to start OrderMealAct.
     */
    public void createTable(int maxCapacity) {
        String statusString = tableInfoBean.getStatus();
        if (statusString.equals("0") || statusString.equals("20")) {

            ViewGroup viewGroup = (ViewGroup) menuView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(menuView);
            }
            OpenDeskDialog deskDialog = new OpenDeskDialog(getActivity(), "开台",
                    tableInfoBean.getName(), maxCapacity,
                    new OpenDeskDialogClick() {
                        // Left empty; only the one-argument callback acts for this dialog.
                        @Override
                        public void onClickOk(String inputno, String none) {

                        }

                        @Override
                        public void onClickOk(String inputno) {
                            GlbsProp.tempBeans.clear();
                            inputCapacity = inputno;
                            mSmartOrderHandler.tableCreate(tableInfoBean.getId());
                        }
                    });
            deskDialog.show();
        }
    }

    /**
     * Offers a transfer for any table whose status is not "0", listing the tables read from
     * dbOperate with both filters null. The dialog's two-argument callback sends the current id,
     * the chosen target and the capacity to tableChange.
     */
    public void changeTable(String title) {
        List<TableInfoBean> beans = dbOperate.getTableList(mContext, null, null);

        if (!tableInfoBean.getStatus().equals("0")) {

            ViewGroup viewGroup = (ViewGroup) menuView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(menuView);
            }
            ChangeDeskDialog deskDialog = new ChangeDeskDialog(getActivity(),
                    beans, title, tableInfoBean.getName(),
                    new OpenDeskDialogClick() {
                        @Override
                        public void onClickOk(String inputno, String capacity) {
                            mSmartOrderHandler.tableChange(tableInfoBean.getId(),
                                    inputno, capacity);
                        }

                        @Override
                        public void onClickOk(String inputno) {

                        }
                    });
            deskDialog.show();
        }
    }

    /**
     * Uses the same status gate and table list as changeTable, but acts through the one-argument
     * callback. The merge key joins the current id and the chosen table with an underscore, so ids
     * 5 and 7 give "5_7", and the chosen table is also passed on its own.
     */
    public void mergeTable(String title) {
        List<TableInfoBean> beans = dbOperate.getTableList(mContext, null, null);

        if (!tableInfoBean.getStatus().equals("0")) {

            ViewGroup viewGroup = (ViewGroup) menuView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(menuView);
            }

            MergeDeskDialog deskDialog = new MergeDeskDialog(getActivity(),
                    beans, title, tableInfoBean.getName(),
                    new OpenDeskDialogClick() {
                        @Override
                        public void onClickOk(String inputno) {
                            mSmartOrderHandler.tableMerge(tableInfoBean.getId() + "_"
                                    + inputno, inputno);
                        }

                        @Override
                        public void onClickOk(String inputno, String none) {
                        }
                    });
            deskDialog.show();
        }
    }

    /**
     * Unlike the open, transfer and merge actions, the reservation dialog opens for any status.
     * Its fields go to tableReserve together with the selected table id.
     */
    public void reverseTable(String title) {
        List<TableInfoBean> beans = dbOperate.getTableList(mContext, null, null);
        ViewGroup viewGroup = (ViewGroup) menuView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(menuView);
        }

        ReverseDeskDialog deskDialog = new ReverseDeskDialog(getActivity(),
                beans, title, tableInfoBean.getName(),
                new ReverseDeskDialog.onReverseDeskDialog() {

                    @Override
                    public void onClickOk(String name, String phone,
                                          String capacity, String reserve_time, String cancel_time,
                                          String deposit, String booking_type, String memo) {

                        mSmartOrderHandler.tableReserve(name, phone,
                                tableInfoBean.getId(), capacity, reserve_time,
                                cancel_time, deposit, booking_type, memo);
                    }

                });
        deskDialog.show();
    }

    /**
     * Called directly from MyCallBack for the table-view reply. It detaches the menu if still
     * attached and lists the reservations in a dialog.
     */
    public void showReserveInfo(List<ReserveInfoBean> reserveInfo) {
        ViewGroup viewGroup = (ViewGroup) menuView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(menuView);
        }
        ShowReserveInfoDialog deskDialog = new ShowReserveInfoDialog(
                getActivity(), reserveInfo);
        deskDialog.show();
    }

    /**
     * 接口返回数据处理
     */
    class MyCallBack implements HttpCallBack {

        /**
         * Sorts each response by requestName and forwards it to mHandler with msg.obj set to that
         * same string. Matching uses ==, so the caller must pass the Constantparams constant
         * itself; an equal but separate string matches no branch. msg.arg1 carries the parsed
         * return code. An empty code leaves it at 0, which mHandler treats as success, and a
         * non-numeric code makes parseInt throw.
         */
        @Override
        public void httpCallBack(String requestName, String result) {

            Message msg = new Message();
            // msg.obj carries the request name so mHandler can branch with the same identity
            // comparison.
            msg.obj = requestName;
            if (requestName == Constantparams.method_table_create) {//开台

                // The new table id is kept for mHandler, which opens OrderMealAct with it.
                tableId = ConvertStringJson.getTableId(result);

            } else if (requestName == Constantparams.method_table_cancel) {//台位取消

                // mHandler reloads the fragment only when this id is non-null.
                tableId = ConvertStringJson.getTableId(result);

            } else if (requestName == Constantparams.method_table_list) {//台位列表查询

                // Replaces the previous list whole; mHandler then runs initView on it.
                diningInfoBeans = ConvertStringJson.getTableListInfo(result);

            } else if (requestName == Constantparams.method_table_change) {//台位转台

                String returncode = ConvertStringJson.getJSONCode(result);
                if (!returncode.equals("")) {
                    msg.arg1 = Integer.parseInt(returncode);

                }

            } else if (requestName == Constantparams.method_table_merge) {//台位合并

                String returncode = ConvertStringJson.getJSONCode(result);
                if (!returncode.equals("")) {
                    msg.arg1 = Integer.parseInt(returncode);

                }

            } else if (requestName == Constantparams.method_table_rervlist) {//台位预定信息查询
            } else if (requestName == Constantparams.method_table_reserve) {//台位预定

                String returncode = ConvertStringJson.getJSONCode(result);
                if (!returncode.equals("")) {
                    msg.arg1 = Integer.parseInt(returncode);

                }
            } else if (requestName == Constantparams.method_table_view) {//台位预定信息

                List<ReserveInfoBean> infoBeans = ConvertStringJson
                        .getReserveInfoBeans(result);
                // The reservation dialog is shown here rather than in mHandler, whose branch for
                // this request is empty.
                showReserveInfo(infoBeans);
            } else if (requestName == Constantparams.method_ogoods_reminder) {//催菜

                String returncode = ConvertStringJson.getJSONCode(result);
                if (!returncode.equals("")) {
                    msg.arg1 = Integer.parseInt(returncode);

                }
            } else if (requestName == Constantparams.method_order_view) {
                // An empty order number makes a dialog offer to start ordering for the table.
                // Otherwise type decides between opening the order detail and sending a reminder,
                // whose reply comes back through the reminder branch.
                String order_sn = ConvertStringJson.getOrder_sn(result);
                if (order_sn.equals("")) {
                    String infoString = getResources().getString(
                            R.string.str_message_order);
                    ShowMessageViewMenu dialog = new ShowMessageViewMenu(mContext,
                            infoString, new OpenDeskDialogClick() {

                        @Override
                        public void onClickOk(String inputno) {

                            // GlbsProp.tempBeans is cleared only when switching to a table other
                            // than the one saved under "TableId", so its contents are kept when
                            // returning to the same table.
                            tableId = tableInfoBean.getId();
                            String savedTableId = SharedPreferencesUtils.getString(
                                    mContext, "TableId");
                            if (!tableId.equals(savedTableId)) {
                                GlbsProp.tempBeans.clear();
                                SharedPreferencesUtils.setString(mContext,
                                        "TableId", tableId);
                            }
                            Intent intent = new Intent(getActivity(),
                                    OrderMealAct.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("tableId", tableId);
                            getActivity().startActivity(intent);
                        }

                        @Override
                        public void onClickOk(String inputno, String input) {
                        }
                    });
                    dialog.show();

                } else {
                    if (type.equals("2")) {
                        // type is reset so the next order-view reply takes the reminder path
                        // unless a menu button sets it again.
                        type = "1";
                        Intent intent = new Intent(mContext, OrderDetailAct.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("order_sn", order_sn);
                        intent.putExtra("result", result);
                        mContext.startActivity(intent);
                    } else {
                        if (!order_sn.equals("")) {
                            mSmartOrderHandler.ogoodsReminder(order_sn, "");
                        }
                    }
                }
            }
            // Sent for every reply, including request names that mHandler has no branch for, such
            // as the order view.
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so the branches
     * below run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.obj == Constantparams.method_table_list) {//台位列表查询

                // Builds the grids from the list that MyCallBack just stored.
                initView();

            } else if (msg.obj == Constantparams.method_table_create) {// 开台

                // Uses the tableId from the create reply and the count kept by the open-table
                // dialog.
                Intent intent = new Intent(getActivity(), OrderMealAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("capacity", inputCapacity);
                intent.putExtra("tableId", tableId);
                getActivity().startActivity(intent);

            } else if (msg.obj == Constantparams.method_table_cancel) {// 取消台位

                // A fresh fragment is loaded into show_deskstatus_framelayout with the same
                // arguments, so it keeps the same status filter and sends its own list request.
                if (tableId != null) {
                    DeskStatus_Frag deskStatus_frag = new DeskStatus_Frag();
                    loadFragment(deskStatus_frag, R.id.show_deskstatus_framelayout, getArguments());
                }

            } else if (msg.obj == Constantparams.method_table_change) {// 转台

                // An arg1 of 0 counts as success, which includes a reply with an empty return
                // code; any other code shows nothing.
                if (msg.arg1 == 0) {

                    Toast.makeText(mContext, "转台成功", Toast.LENGTH_SHORT).show();
                    DeskStatus_Frag deskStatus_frag = new DeskStatus_Frag();
                    loadFragment(deskStatus_frag, R.id.show_deskstatus_framelayout, getArguments());
                }

            } else if (msg.obj == Constantparams.method_table_reserve) {//预定

                if (msg.arg1 == 0) {

                    Toast.makeText(mContext, "预定成功", Toast.LENGTH_SHORT).show();
                    DeskStatus_Frag deskStatus_frag = new DeskStatus_Frag();
                    loadFragment(deskStatus_frag, R.id.show_deskstatus_framelayout, getArguments());
                }

            } else if (msg.obj == Constantparams.method_table_view) {

            } else if (msg.obj == Constantparams.method_ogoods_reminder) {//催菜

                if (msg.arg1 == 0) {

                    Toast.makeText(mContext, "催菜成功", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.obj == Constantparams.method_table_merge) {
                // Same success rule and reload as the transfer branch.
                if (msg.arg1 == 0) {
                    Toast.makeText(mContext, "并台成功", Toast.LENGTH_SHORT).show();
                    DeskStatus_Frag deskStatus_frag = new DeskStatus_Frag();
                    loadFragment(deskStatus_frag, R.id.show_deskstatus_framelayout, getArguments());
                }
            }
        }
    };
}
