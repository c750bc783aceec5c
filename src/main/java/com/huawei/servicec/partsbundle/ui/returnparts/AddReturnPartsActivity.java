/*
 * Shows the parts waiting to be returned and lets the user pick a returning item for each part.
 * The item can use the same code, come from a search, or come from a scanned serial. Each part is
 * marked good or bad, with a fault type and description, and the user chooses pick-up or
 * self-return on two tabs. initViews reads the extras written by the static factories, fills the
 * adapter and starts a background query of return types per RMA code. Row buttons store the tapped
 * row in selectedItem before starting another screen; onActivityResult writes the answer back into
 * that row and chains fetchSerialControl and fetchReason. onNextClick checks every row before
 * opening EditReceiveInfoActivity.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.scan.SNScanActivity;
import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.servicec.partsbundle.vo.ReturnTypeVO;
import com.huawei.servicec.partsbundle.vo.SerialControlVO;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO.ExpandedStatus;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
在这个页面，你可以：
- 选择同编码归还，或者搜索、扫描其他编码进行归还
- 对于要归还的零件，填写不良代码，不良描述，不良类型等信息
- 选择提货或自己寄还两种归还方式中的一种
 */
public class AddReturnPartsActivity extends RecyclerActivity {
    /**
     * Extra key under which the scanner result carries the parsed serial; read as a ParseSerialVO
     * in onActivityResult request code 8.
     */
    private static final String REQUEST_PARAM_SERIAL_RESULT = "returnCode";
    /**
     * Extra key under which the scanner result carries the scanned bad code string.
     */
    private static final String REQUEST_PARAM_BAD_CODE_RESULT = "result";
    /**
     * Upper bound in UTF-8 bytes for a bad description, enforced by DescriptionWatcher; for
     * example 50 three-byte characters reach it exactly and a 51st is cut.
     */
    private static final int MAX_BYTE_SIZE = 150;
    private TabLayout tabLayout;
    private Button nextButton;
    private TextView titleView;

    /**
     * Whether self-return is offered, read from the SELFSEND extra with default true; together
     * with pickUp it decides whether the tab bar is shown.
     */
    private boolean selfSend;
    /**
     * Whether pick-up is offered, read from PICKUP with default true; when true the screen starts
     * in pick-up mode even if self-return is also allowed.
     */
    private boolean pickUp;
    /**
     * Always holds either pickUpMode or selfReturnMode. It is sent with every serial-rule query
     * and decides the mode number and address passed on by onNextClick.
     */
    private String returnMode;//归还方式
    /**
     * Only forwarded to the next screen when returnMode is pick-up; in self-return mode null is
     * passed instead.
     */
    private UserAddressVO address;//提货地址
    private HashMap<String, String> reasonByCode;
    /**
     * Compared with equals against returnMode, so returnMode must hold exactly one of these two
     * strings.
     */
    private String pickUpMode = "Acme Pick Up";//提货
    private String selfReturnMode = "Self Return";//自己寄回
    /**
     * Set to -1 when the extra is missing; the part list is only read from the intent when it is
     * not -1, and value 1 also changes the screen title.
     */
    private int fromWhere;//上一级页面索引
    /**
     * The row whose search, scan or bad-code input was started last. Activity results and the
     * network callbacks write into this row, so it must be assigned before startActivityForResult
     * or a query is started.
     */
    private ServiceCPendingReturnVO selectedItem;
    private InputMethodManager inputMethodManager;
    //归还物料
    private List<ServiceCPendingReturnVO> pendingReturns;
    //各 RMA 的退换料类型
    private List<ReturnTypeVO> returnTypes;
    /**
     * Starts true and is cleared the first time the good radio is pressed while more than one part
     * is listed, so the apply-to-all dialog appears at most once per activity.
     */
    boolean showAllGoodPrompt = true;
    /**
     * Rows removed through confirmRemove, each reset by resetItem before being kept here.
     */
    private final List<ServiceCPendingReturnVO> removedItems = new ArrayList<>();
    private boolean busy = true;
    /**
     * Created in initViews and used by onNextClick for validation messages.
     */
    private ToastHelper toaster;

    /*
    返回页面跳转意图实例
    设置意图的 checkedReturnParts 归还的零件选择信息列表 ServiceCPendingReturnVO
               fromWhere 上一级页面索引
               PICKUP  是否提货
               SELFSEND 是否自己寄回
     */
    public static Intent createIntent(Context context, List<ServiceCPendingReturnVO> checkedParts, int
            fromWhere, boolean pickUp, boolean selfSend) {
        // The list is cast to Serializable to travel in the extra, so callers must pass a list
        // implementation that is serializable, or the cast throws ClassCastException.
        final Intent intent = new Intent(context, AddReturnPartsActivity.class);
        intent.putExtra("checkedReturnParts", (Serializable) checkedParts);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("PICKUP", pickUp);
        intent.putExtra("SELFSEND", selfSend);
        return intent;
    }

    /*
    返回页面跳转意图实例
    设置意图的 checkedReturnParts 归还的零件选择信息列表 ServiceCPendingReturnVO
               fromWhere 上一级页面索引
               PICKUP  是否提货
               SELFSEND 是否自己寄回
               scanReturnParts 扫描到的条码信息
     */
    public static Intent createIntentWithScan(Context context, List<ServiceCPendingReturnVO> checkedParts,
                                              List<ParseSerialVO> scanParts, int fromWhere, boolean pickUp, boolean selfSend) {
        final Intent intent = new Intent(context, AddReturnPartsActivity.class);
        intent.putExtra("checkedReturnParts", (Serializable) checkedParts);
        intent.putExtra("scanReturnParts", (Serializable) scanParts);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("PICKUP", pickUp);
        intent.putExtra("SELFSEND", selfSend);
        return intent;
    }

    /*
    返回页面跳转意图实例
    设置意图的 checkedReturnParts 归还的零件选择信息列表 ServiceCPendingReturnVO
               fromWhere 上一级页面索引 这个参数是设置为2的
               PICKUP  是否提货
               SELFSEND 是否自己寄回
               request_address 地址 UserAddressVO
     */
    public static Intent createIntentWithAddress(Context context, List<ServiceCPendingReturnVO> checkedParts, boolean pickUp, boolean selfSend, UserAddressVO address) {
        // Reuses createIntent with fromWhere 2, which loads the part list in initViews but keeps
        // the default title, then adds the address read back as request_address.
        final Intent intent = createIntent(context, checkedParts, 2, pickUp, selfSend);
        intent.putExtra("request_address", address);
        return intent;
    }

    /*
    加载框
    根据当前选中项的 repairLineID 查询退回原因，设置到 selectedItem 的 ServiceCItemVO 里面去，并且刷新adapter
     */
    private void fetchReason(final int position) {
        // Shows a loading dialog while call runs requestData on the shown handler; parseBody turns
        // the raw response into a ReturnMessageVO<String> with Gson, and onSuccess hands the
        // returned value to applyReason as the reason text.
        new LoadingResultHandler(this, getResources().getString(R.string.progress_msg_loading)) {

            @Override
            protected void onSuccess(Object value) throws Exception {
                applyReason((String) value);
            }

            protected ReturnMessageVO<String> parseMessage(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<String>>() {
                }.getType());
            }

            // If the row has no ServiceCItemVO yet, one is created only to hold the reason, so the
            // reason is not lost; only the row at position is redrawn.
            protected void applyReason(String value) throws Exception {
                final ServiceCItemVO serviceCItemVO = selectedItem.getServiceCItemVO();
                if (null == serviceCItemVO) {
                    final ServiceCItemVO itemVO = new ServiceCItemVO();
                    itemVO.setReasonFroReturn(value);
                    selectedItem.setServiceCItemVO(itemVO);
                } else {
                    serviceCItemVO.setReasonFroReturn(value);
                }
                ((PendingReturnAdapter) adapter).notifyItemChanged(position);
            }

            public ReturnMessageVO<String> requestData() throws Exception {
                // Reads selectedItem when the request runs, so selectedItem must still be the row
                // at position at that time.
                return (ReturnMessageVO) parseBody(PartsApi.getInstance().getRepairReason(AddReturnPartsActivity.this, selectedItem.getRepairLineID()));
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseMessage(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return requestData();
            }
        }.execute();

    }

    /*
    加载框
    查询当前选中项的序列号管控规则
    mode 为 1 时继续查询退回原因，否则刷新adapter
     */
    private void fetchSerialControl(final int pos, final int mode) {
        // Queries the serial-control rule for selectedItem under the current returnMode. With mode
        // 1 the reason lookup follows as a second loading request for the same position; any other
        // mode, which callers pass as 2, only redraws the row.
        new LoadingResultHandler(this, getResources().getString(R.string.progress_msg_loading)) {
            protected ReturnMessageVO<SerialControlVO> parseMessage(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<SerialControlVO>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object value) throws Exception {
                applySerialControl((SerialControlVO) value);
            }

            protected void applySerialControl(SerialControlVO data) throws Exception {
                // The flag is stored on the pending-return row itself, where the bad-code dialog
                // later reads it through selectedItem.
                selectedItem.setSerialControlFlag(data.getSerialControlFlag());

                if (mode == 1) {
                    // when choose bad scan input
                    fetchReason(pos);
                } else {
                    ((PendingReturnAdapter) adapter).notifyItemChanged(pos);
                }
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseMessage(responseBody);
            }

            public ReturnMessageVO<SerialControlVO> requestData() throws Exception {
                // The current returnMode string is sent with the query, which is why switching
                // tabs clears every row's choice.
                return (ReturnMessageVO) parseBody(PartsApi.getInstance().querySerialRule(AddReturnPartsActivity.this, selectedItem.getRepairLineID(), selectedItem.getWaitingReturnItemID(), String.valueOf(returnMode)));
            }

            @Override
            public Object call() throws Exception {
                return requestData();
            }
        }.execute();
    }

    /*
    查询各 RMA 的退换料类型，保存到 returnTypes
     */
    private void fetchReturnTypes(final List<String> rmaCodeList) {
        // The result replaces returnTypes when it arrives; until then returnTypes stays null and
        // onNextClick skips the return-type check.
        new NetworkResultHandler(this, false) {
            protected ReturnMessageVO<List<ReturnTypeVO>> parseMessage(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<ReturnTypeVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object value) throws Exception {
                applyReturnTypes((List<ReturnTypeVO>) value);
            }

            protected void applyReturnTypes(List<ReturnTypeVO> data) throws Exception {
                returnTypes = data;
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseMessage(responseBody);
            }

            public ReturnMessageVO<List<ReturnTypeVO>> requestData() throws Exception {
                return (ReturnMessageVO) parseBody(PartsApi.getInstance().queryReturnTypes(AddReturnPartsActivity.this, rmaCodeList));
            }

            @Override
            public Object call() throws Exception {
                return requestData();
            }
        }.execute();
    }

    /**
     * Clears checked, selected, the attached item and the expansion, so a removed row holds no
     * choices from this screen.
     */
    private void resetItem(ServiceCPendingReturnVO item) {
        item.setChecked(false);
        item.setSelected(false);
        item.setServiceCItemVO(null);
        item.setExpandedStatus(ServiceCPendingReturnVO.ExpandedStatus.NONE);
    }

    private void setupListeners() {

        // The button delegates to onNextClick; nextButton must already be assigned by initViews,
        // which is why onCreate calls initViews first.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick(v);
            }
        });

        try {
            busy = false;
        } finally {
            busy = true;
        }

        // From KitKat on, the root view is given a negative top margin equal to the status bar
        // height, so it starts under the status bar; the FrameLayout params assume rootView sits
        // in a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);
            findViewById(R.id.rootView).setLayoutParams(lp);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this activity; it must contain btnNext, title, tabLayout and
        // rootView, which are looked up by id below.
        return R.layout.activity_add_return_parts;
    }

    /**
     * Order matters here. The extras are read first, then the adapter gets the part list, then the
     * return-type query starts. The tabs are built only after that, and the tab listener is added
     * last.
     */
    private void initViews() {
        nextButton = findViewById(R.id.btnNext);

        titleView = findViewById(R.id.title);
        tabLayout = findViewById(R.id.tabLayout);
        titleView.setText(R.string.activity_label_add_return_parts);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        reasonByCode = new HashMap<>();

        // Every static factory sets this extra, so the part list is loaded; the loop collecting
        // RMA codes needs pendingReturns to be non-null.
        fromWhere = getIntent().getIntExtra("fromWhere", -1);
        pickUp = getIntent().getBooleanExtra("PICKUP", true);
        selfSend = getIntent().getBooleanExtra("SELFSEND", true);
        address = (UserAddressVO) getIntent().getSerializableExtra("request_address");
        // Pick-up wins when both modes are allowed; for example PICKUP false and SELFSEND true
        // gives self-return with the tab bar hidden.
        returnMode = pickUp ? pickUpMode : selfReturnMode;

        //两种归还方式都可用时才显示tab
        tabLayout.setVisibility(pickUp && selfSend ? View.VISIBLE : View.GONE);
        // Adds a divider drawable between the rows of the list.
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, R.drawable.divider_mileage));

        if (-1 != fromWhere) {
            pendingReturns = (List<ServiceCPendingReturnVO>) getIntent().getSerializableExtra("checkedReturnParts");
            // Only value 1 changes the title; 2 from createIntentWithAddress and any other value
            // keep the layout title.
            switch (fromWhere) {
                case 1:
                    setTitle(getString(R.string.confirm_return_part));
                    break;
                default:
                    break;
            }
        }
        ((PendingReturnAdapter) adapter).setData(pendingReturns);
        //查询各 RMA 的退换料类型
        final List<String> rmaCodeList = new ArrayList<>();
        // One code per row, duplicates included, sent as a single list to the return-type query.
        for (ServiceCPendingReturnVO vo : pendingReturns) {
            rmaCodeList.add(vo.getRmaCode());
        }
        fetchReturnTypes(rmaCodeList);
        // Created here, so toasts are usable only after initViews has run.
        toaster = new ToastHelper(this);
        TabLayout.Tab pickUpTab = tabLayout.newTab();
        pickUpTab.setText(getResources().getString(R.string.pick_up_haiwei));
        TabLayout.Tab sendBackTab = tabLayout.newTab();
        sendBackTab.setText(getResources().getString(R.string.str_self_return));

        // The tab for the starting returnMode is added as selected. No selection listener exists
        // yet, so this initial selection does not clear any row.
        if (pickUp) {
            tabLayout.addTab(pickUpTab, 0, true);
            tabLayout.addTab(sendBackTab, 1, false);
        } else {
            tabLayout.addTab(pickUpTab, 0, false);
            tabLayout.addTab(sendBackTab, 1, true);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their text, so the labels must stay exactly these two
                // string resources.
                if (tab.getText().equals(getResources().getString(R.string.pick_up_haiwei))) {
                    StatisticsUtils.recordLabelEvent(AddReturnPartsActivity.this, "bjghps_tebth", "Acme提货tab点击");
                    // Serial rules and reasons are queried per mode, so on a real mode change
                    // every row loses its return code, attached item and selection and must be
                    // chosen again.
                    if (!returnMode.equals(pickUpMode)) { // 改变归还模式
                        for (ServiceCPendingReturnVO vo : pendingReturns) {
                            vo.setReturnCode("");
                            vo.setServiceCItemVO(null);
                            vo.setSelected(false);
                        }
                    }
                    ((PendingReturnAdapter) adapter).notifyDataSetChanged();
                    // The mode is updated after the rows are cleared, so the comparison above
                    // still sees the previous mode.
                    returnMode = pickUpMode;
                } else if (tab.getText().equals(getResources().getString(R.string.str_self_return))) {
                    if (!returnMode.equals(selfReturnMode)) { // 改变归还模式
                        for (ServiceCPendingReturnVO vo : pendingReturns) {
                            vo.setReturnCode("");
                            vo.setServiceCItemVO(null);
                            vo.setSelected(false);
                        }
                    }
                    ((PendingReturnAdapter) adapter).notifyDataSetChanged();
                    StatisticsUtils.recordLabelEvent(AddReturnPartsActivity.this, "bjghps_tebjh", "自己寄还tab点击");
                    returnMode = selfReturnMode;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        adjustTabWidths();
    }

    /**
     * Spreads the tabs over the bar after layout, when widths are known. Example: a bar 1000 px
     * wide with text widths 200 and 150 leaves freeSpace 650. If size_20px is 20, 650 exceeds 80,
     * so each tab gets 40 extra width and margins of (650 - 80) / 4 = 142 on each side. The tabs
     * become 240 and 190 wide, for a total of 998.
     */
    private void adjustTabWidths() {
        // 将TabLayout显示部分每个tab平均分布，依赖于父容器,因此需要
        // 在所有布局都完成后才开始执行
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Starts from the whole bar width; each tab's natural text width is subtracted
                // below.
                int freeSpace = tabLayout.getWidth();

                // 计算文本自然宽度
                LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
                // The first child of TabLayout is the strip holding one view per tab; two tabs are
                // added in initViews.
                final int[] textWidth = new int[linearLayout.getChildCount()];
                for (int i = 0; i < textWidth.length; i++) {
                    View child = linearLayout.getChildAt(i);

                    try {
                        // The text view is reached through the tab view's private field textView.
                        // If that field is absent, the exception is only printed and that tab's
                        // natural width stays 0.
                        Field mTextView = child.getClass().getDeclaredField("textView");
                        mTextView.setAccessible(true);
                        TextView textView = (TextView) mTextView.get(child);

                        // 使用普通字体
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // 去掉文字额外的padding
                        child.setPadding(0, 0, 0, 0);
                        textWidth[i] = textView.getWidth();

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }

                    textWidth[i] += 0;
                    freeSpace -= textWidth[i];
                }

                float width;
                float margin;
                // The four-way margin split matches the two tabs created in initViews, with one
                // left and one right margin each.
                if (freeSpace > getResources().getDimensionPixelSize(R.dimen.size_20px) * 4) {
                    // 每个tab加宽两个 size_20px，剩余空间平分为各tab的左右外边距
                    width = getResources().getDimensionPixelSize(R.dimen.size_20px) * 2;
                    margin = (freeSpace - 2.0F * width) / 4.0F;
                } else {
                    // 空间不足时平分剩余空间，不留外边距
                    int averageWidth = freeSpace / textWidth.length;
                    // For example freeSpace 60 across two tabs gives each tab 30 extra width and
                    // no margins.
                    width = averageWidth;
                    margin = 0;
                }

                for (int i = 0; i < textWidth.length; i++) {
                    View child = linearLayout.getChildAt(i);
                    // Padding is cleared again so the final width is text width plus the extra
                    // width only.
                    child.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    params.width = (int) (textWidth[i] + width);
                    params.leftMargin = (int) margin;
                    params.rightMargin = (int) margin;
                    child.setLayoutParams(params);
                }
            }
        });
    }

    private void refreshSummary() {
    }

    /**
     * Returns false for an empty list, and true only when every row in the adapter is selected;
     * onNextClick uses this as its gate.
     */
    private boolean allSelected() {
        if (!((PendingReturnAdapter) adapter).getData().isEmpty()) {
            for (ServiceCPendingReturnVO vo : ((PendingReturnAdapter) adapter).getData()) {
                if (!vo.isSelected()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @NonNull
    ServiceCItemVO getOrCreateItem(ServiceCPendingReturnVO vo) {
        // Three cases. With no attached item, a new one is linked to the row. If the item holds a
        // reason, it is replaced by a fresh one that keeps only that reason. An item without a
        // reason is returned unchanged.
        ServiceCItemVO serviceCItemVO = vo.getServiceCItemVO();
        if (null == serviceCItemVO) {
            serviceCItemVO = new ServiceCItemVO();
            serviceCItemVO.setItemInfo(vo);
            vo.setServiceCItemVO(serviceCItemVO);

        } else if (StringUtils.isNotEmpty(serviceCItemVO.getReasonFroReturn())) {
            /*
            重新创建对象，保留退回原因
             */
            final String reasonCode = serviceCItemVO.getReasonFroReturn();
            serviceCItemVO = new ServiceCItemVO();
            serviceCItemVO.setItemInfo(vo);
            serviceCItemVO.setReasonFroReturn(reasonCode);
            vo.setServiceCItemVO(serviceCItemVO);
        }
        return serviceCItemVO;
    }

    void confirmRemove(final ServiceCPendingReturnVO item) {
        // Removal only happens after the user confirms.
        DialogHelper.showConfirmDialog(this, getString(R.string.dialog_msg_confirm_remove_pending_return),
                getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                ((PendingReturnAdapter) adapter).removeItem(item);
                // The row is removed from both the adapter and pendingReturns, because bind and
                // the row listeners index pendingReturns by adapter position, so both lists must
                // stay in the same order.
                pendingReturns.remove(item);
                resetItem(item);
                removedItems.add(item);
                refreshSummary();
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Delegates to newAdapter so the adapter type can be overridden while the base class still
        // receives it.
        return newAdapter();
    }

    protected PendingReturnAdapter newAdapter() {
        return new PendingReturnAdapter();
    }

    public List<ServiceCPendingReturnVO> getSelectedItems() {
        // Collects selected rows in adapter order; onNextClick calls it only after allSelected, so
        // normally every row is included.
        final List<ServiceCPendingReturnVO> selectedItems = new ArrayList<>();
        for (ServiceCPendingReturnVO item : ((PendingReturnAdapter) adapter).getData()) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public void startScan() {
        StatisticsUtils.recordLabelEvent(this, "bjghlr_sm", "录入归还件-扫描");
        // Uses request code 8 like the row scan button, and relies on selectedItem having been set
        // by that button before the permission request.
        final Intent startCamera = SNScanActivity.createIntent(this);
        startCamera.putExtra("TYPE", "AddReturnPartsActivity");
        startActivityForResult(startCamera, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than cancel is handled, and each case reads its extras from data.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                //选择 searchitem
                case 3: {
                    // Search result from ChooseItemActivity: the row becomes selected and expanded
                    // with the chosen item and code. The serial rule is then refreshed in mode 2,
                    // so no reason lookup follows.
                    ServiceCItemVO item = (ServiceCItemVO) data.getSerializableExtra("selectedItem");
                    if (null != selectedItem) {
                        selectedItem.setSelected(true);
                        selectedItem.setServiceCItemVO(item);
                        selectedItem.setExpandedStatus(ServiceCPendingReturnVO.ExpandedStatus.SAME_CODE);
                        selectedItem.setReturnCode(data.getStringExtra("selectedCode"));
                        refreshSummary();
                        fetchSerialControl(pendingReturns.indexOf(selectedItem), 2);
                    }
                    break;
                }
                case 99:
                    // Fault type picked in BadPartTypeListActivity. The row position sent in the
                    // request comes back in selectItemPosition, with 0 as the fallback. The name
                    // and its description are stored on that row.
                    int position = data.getIntExtra("selectItemPosition", 0);
                    final String selectItemName = data.getStringExtra("selectItemName");
                    final String selectItemDesc = data.getStringExtra("selectItemDesc");
                    ((PendingReturnAdapter) adapter).getItem(position).setBadTypeName(selectItemName);
                    ((PendingReturnAdapter) adapter).getItem(position).setBadTypeValue(selectItemDesc);
                    ((PendingReturnAdapter) adapter).notifyItemChanged(position);
                    break;

                //扫描 退换料的条码信息
                case 8: {
                    // Scanner result for the row held in selectedItem. A new item is built from
                    // the parsed serial and always marked serial-controlled. The scanned item
                    // number becomes the return code.
                    final String badCode = data.getStringExtra(REQUEST_PARAM_BAD_CODE_RESULT);
                    final ParseSerialVO parseSerialVO = (ParseSerialVO) data.getSerializableExtra(REQUEST_PARAM_SERIAL_RESULT);
                    selectedItem.setSelected(true);
                    final ServiceCItemVO itemVO = new ServiceCItemVO();
                    itemVO.setItemID(parseSerialVO.getItemID());
                    itemVO.setItemCode(parseSerialVO.getItemNumber());
                    itemVO.setItemDesc(parseSerialVO.getItemDesc());
                    itemVO.setSerialControlFlag("Y");
                    itemVO.setVendorName(parseSerialVO.getVendorName());
                    itemVO.setVendorItem(parseSerialVO.getVendorItem());
                    itemVO.setItemModel(parseSerialVO.getItemModel());
                    itemVO.setIsChecked(true);
                    selectedItem.setBadCode(badCode);
                    selectedItem.setReturnCode(parseSerialVO.getItemNumber());
                    selectedItem.setServiceCItemVO(itemVO);
                    selectedItem.setExpandedStatus(ServiceCPendingReturnVO.ExpandedStatus.SAME_CODE);
                    refreshSummary();
                    // An empty scanned bad code, or one equal to the part's out SN, only refreshes
                    // the row. Any other code also looks up the reason through fetchSerialControl mode 1.
                    if (!StringUtils.isNotEmpty(selectedItem.getBadCode()) || selectedItem.getBadCode().equals(selectedItem.getOutSn())) {
                        fetchSerialControl(pendingReturns.indexOf(selectedItem), 2);
                    } else {
                        fetchSerialControl(pendingReturns.indexOf(selectedItem), 1); // 计算故障代码
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews assigns the views and fields that setupListeners uses, so it must run first.
        initViews();
        setupListeners(); // 设置事件
    }

    public void onNextClick(View view) {
        //所有零件都已选择归还件时才能进入下一步

        if (allSelected()) {
            // Every path that selects a row, whether same code, search result or scan, also
            // attaches a ServiceCItemVO, and the loop below relies on it.
            final List<ServiceCPendingReturnVO> selectedReturnParts = getSelectedItems();
            // 序列号管控且没有退回原因的不良件设置默认原因，良品清空原因
            for (ServiceCPendingReturnVO pReturnVO : selectedReturnParts) {
                // A bad, serial-controlled part with no reason gets the fixed code -99999. Any
                // part marked good has its reason cleared.
                final ServiceCItemVO itemVO = pReturnVO.getServiceCItemVO();
                if ("Y".equals(itemVO.getSerialControlFlag()) && !pReturnVO.isbBadGood() &&
                        StringUtils.isEmpty(itemVO.getReasonFroReturn())) {
                    itemVO.setReasonFroReturn("-99999");
                } else if (pReturnVO.isbBadGood()) {
                    itemVO.setReasonFroReturn("");
                }
            }

            // 判断退换料类型是否和派件时一致，带出的退换料类型不一致的话，弹出提示框
            if (null != returnTypes && returnTypes.size() > 0) {
                // For each row, only the first return type with the same RMA code and type
                // ORIGINAL_RETURN is checked. The row is listed when its return code differs from
                // the waiting code and its item ID differs from the dispatch-confirmed one.
                final StringBuilder stringBuilder = new StringBuilder();
                for (ServiceCPendingReturnVO pendingReturnVO : ((PendingReturnAdapter) adapter).getData()) {
                    for (ReturnTypeVO returnTypeVO : returnTypes) {

                        if (StringUtils.isNotEmpty(returnTypeVO.getRmaCode()) && returnTypeVO.getRmaCode().equals(pendingReturnVO.getRmaCode()) && "ORIGINAL_RETURN".equals(returnTypeVO.getReturnType())
                                ) {
                            if (null != pendingReturnVO.getServiceCItemVO() && !pendingReturnVO.getWaitingReturnItemCode().equals(pendingReturnVO.getReturnCode())
                                    && !pendingReturnVO.getServiceCItemVO().getItemID().equals(returnTypeVO.getDispatchConfirmItemId())
                                    ) {
                                stringBuilder.append(getResources().
                                        getString(R.string.return_type_all_format,
                                                pendingReturnVO.getWaitingReturnItemCode(), pendingReturnVO.getRmaCode()));
                            }
                            break;
                        }
                    }
                }
                // All mismatched rows are collected into one alert, and the step stops without
                // moving on.
                if (StringUtils.isNotEmpty(stringBuilder.toString())) {
                    DialogHelper.showAlertDialog(this, String.format(getResources().getString(R.string.return_type_tip), stringBuilder.toString()));
                    return;
                }
            }
            // end  判断退换料类型不一致
            final List<ServiceCPendingReturnVO> partsList = ((PendingReturnAdapter) adapter).getData();
            // Rows are checked in list order and the first failing rule shows its toast and stops.
            // A bad part must meet its fault-description and fault-type needs, checked by their Y
            // and N flags.
            for (int i = 0; i < partsList.size(); i++) {
                final ServiceCPendingReturnVO temp = partsList.get(i);
                if (!temp.isbBadGood()) {
                    if ("Y".equals(temp.getFaultyDescNeed()) && "N".equals(temp.getFaultyTypeNeed())) {
                        if (StringUtils.isEmpty(temp.getBadDescription())) {
                            toaster.showToast(getResources().getString(R.string.faulty_dec_must_input));
                            return;
                        }
                    }
                    if ("N".equals(temp.getFaultyDescNeed()) && "Y".equals(temp.getFaultyTypeNeed())) {
                        if (StringUtils.isEmpty(temp.getBadTypeName())) {
                            toaster.showToast(getResources().getString(R.string.faulty_type_must_input));
                            return;
                        }
                    }
                    if ("Y".equals(temp.getFaultyDescNeed()) && "Y".equals(temp.getFaultyTypeNeed())) {
                        if (StringUtils.isEmpty(temp.getBadTypeName()) && StringUtils.isEmpty(temp.getBadDescription())) {
                            toaster.showToast(getResources().getString(R.string.faulty_dec_type_must_input));
                            return;
                        }
                        if (StringUtils.isEmpty(temp.getBadTypeName()) && StringUtils.isNotEmpty(temp.getBadDescription())) {
                            toaster.showToast(getResources().getString(R.string.faulty_type_must_input));
                            return;
                        }
                        if (StringUtils.isEmpty(temp.getBadDescription()) && StringUtils.isNotEmpty(temp.getBadTypeName())) {
                            toaster.showToast(getResources().getString(R.string.faulty_dec_must_input));
                            return;
                        }
                    }
                }
                // For good and bad parts alike, a fault type whose name contains the "others" text
                // always needs a description.
                if (null != temp && (StringUtils.isNotEmpty(temp.getBadTypeName())) && temp.getBadTypeName().contains(getResources().getString(R.string.str_fault_others))
                        ) {
                    if (StringUtils.isEmpty(temp.getBadDescription())) {
                        toaster.showToast(getResources().getString(R.string.faulty_dec_must_input));
                        return;
                    }
                }
            }
            // Pick-up passes mode 1 with the address; self-return passes mode 2 with no address.
            startActivity(EditReceiveInfoActivity.createIntent(AddReturnPartsActivity.this, selectedReturnParts, pickUpMode.equals(returnMode) ? 1 : 2, pickUpMode.equals(returnMode) ? address : null));
            StatisticsUtils.recordLabelEvent(this, "bjghlr_xyb", "录入归还件-下一步 成功");
        } else {
            toaster.showToastRes(R.string.add_toast_remind);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the timed statistics event that onResume starts, so each visible period is recorded
        // once.
        StatisticsUtils.recordEventEndSimple(this, "bjghlr");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 4 is the one used by the row scan button. When granted the scanner opens;
        // when refused, a dialog offers to open the app settings.
        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    DialogHelper.showConfirmDialog(AddReturnPartsActivity.this,
                            getString(R.string.request_camera_permission_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(AddReturnPartsActivity.this);
                                }
                            });
                }
                break;
            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the timed statistics event ended in onPause.
        StatisticsUtils.startEventWithData(this, "bjghlr", "录入归还件");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds each ServiceCPendingReturnVO to a swipeable row. The row offers delete, same-code,
     * search, scan, bad-code entry, good or bad choice and the fault fields.
     */
    class PendingReturnAdapter extends BaseRecyclerAdapter<ServiceCPendingReturnVO, RecyclerView.ViewHolder> {
        /**
         * Rows currently swiped open; opening one row closes all the others.
         */
        private List<SwipeLayout> openSwipeLayouts = new ArrayList<>();

        /**
         * Binding uses the adapter's item at position, while the holder's own item field is taken
         * from pendingReturns at the same position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(getItem(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, and viewType is not used.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_addpart, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * A holder is reused across rows. The listeners made once in bindListeners read the item
         * field, which bind replaces, so they always act on the row currently shown.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView waitingCodeView;
            TextView itemModelView;
            TextView rmaCodeView;
            TextView requestDateView;
            TextView sameNumView;
            TextView waitingCodeTitle;
            TextView requestDateTitle;
            TextView rmaCodeTitle;
            TextView returnItemTitle;
            TextView vendorView;
            ImageView scanButton;
            ImageView searchButton;
            ImageView returnCodeDelete;
            ImageView badCodeDelete;
            RadioButton goodRadio;
            RadioButton badRadio;
            EditText badDescEdit;
            ImageView flagImage;
            RelativeLayout contentLayout;
            RelativeLayout deleteLayout;
            TextView badCodeView;
            RelativeLayout returnCodeLayout;
            View badPartArea;
            View badTypeArea;
            TextView badTypeView;
            DescriptionWatcher descriptionWatcher;
            View badDescriptionArea;
            TextView badDescriptionTitle;
            public TextView searchHead;
            ServiceCPendingReturnVO item;
            private boolean flag = true;
            private SwipeLayout swipeLayout;
            LinearLayout editArea;

            public ItemViewHolder(View itemView) {
                super(itemView);
                findViews(itemView);
                bindListeners();
            }

            /**
             * Tapping the content toggles expansion. From NONE a selected row opens as SAME_CODE
             * and an unselected one as DIFFERENT_CODE; any other state collapses to NONE.
             * Selection is left as it is.
             */
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpandedStatus expandedStatus;

                    switch (item.getExpandedStatus()) {
                        case NONE:

                            expandedStatus = item.isSelected() ? ExpandedStatus.SAME_CODE : ExpandedStatus.DIFFERENT_CODE;

                            break;
                        default:
                            expandedStatus = ExpandedStatus.NONE;
                            break;
                    }

                    updateStatus(null, expandedStatus);
                }
            };

            private void bindListeners() {
                // On the first good press with more than one part, the flag is cleared and a
                // two-button dialog is shown. One button marks only this row good; the other marks
                // every row good and redraws the list. Later presses mark just this row.
                goodRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (goodRadio.isChecked()) {
                            if (showAllGoodPrompt && pendingReturns.size() > 1) {
                                showAllGoodPrompt = false;
                                DialogHelper.showTwoButtonDialog(AddReturnPartsActivity.this, getString(R.string.str_all_good_part),
                                        null, null, new DialogHelper.ActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                item.setbBadGood(true);
                                                badPartArea.setVisibility(View.GONE);
                                            }
                                        }, null, new DialogHelper.ActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                for (ServiceCPendingReturnVO vo : pendingReturns) {
                                                    vo.setbBadGood(true);
                                                }
                                                ((PendingReturnAdapter) adapter).notifyDataSetChanged();
                                            }
                                        }, true);
                            } else {
                                badPartArea.setVisibility(View.GONE);
                                item.setbBadGood(true);
                            }
                        }
                    }
                });
                // Bad shows the bad-part area, and within it the fault type and description areas
                // only when their flags equal Y.
                badRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (badRadio.isChecked()) {
                            badPartArea.setVisibility(View.VISIBLE);
                            badTypeArea.setVisibility(StringUtils.hasText(item.getFaultyTypeFlag()) && item.getFaultyTypeFlag().equals("Y") ? View.VISIBLE : View.GONE);
                            badDescriptionArea.setVisibility(StringUtils.hasText(item.getFaultyDescFlag()) && item.getFaultyDescFlag().equals("Y") ? View.VISIBLE : View.GONE);
                            item.setbBadGood(false);
                        }
                    }
                });

                contentLayout.setOnClickListener(listener);

                // A long press offers the same removal as the swipe delete button.
                contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        confirmRemove(item);
                        return true;
                    }
                });

                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The swipe is closed before asking, so the row is not left open if the
                        // user cancels.
                        swipeLayout.close();
                        confirmRemove(item);
                    }
                });
                swipeLayout.setSwipeChangeListener(new SwipeLayout.SwipeChangeListener() {
                    @Override
                    public void onDragging(SwipeLayout swipeLayout) {
                    }

                    @Override
                    public void onOpen(SwipeLayout swipeLayout) {
                        openSwipeLayouts.add(swipeLayout);
                    }

                    @Override
                    public void onClose(SwipeLayout swipeLayout) {
                        openSwipeLayouts.remove(swipeLayout);
                    }

                    // Opening a row first closes every row recorded as open and forgets them.
                    @Override
                    public void onStartOpen(SwipeLayout swipeLayout) {
                        for (SwipeLayout openSwipeLayout : openSwipeLayouts) {
                            openSwipeLayout.close();
                        }
                        openSwipeLayouts.clear();
                    }

                    @Override
                    public void onStartClose(SwipeLayout swipeLayout) {
                    }
                });
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped row is stored before the search starts, so request code 3 in
                        // onActivityResult updates it.
                        selectedItem = item;
                        Intent intent = ChooseItemActivity.newIntent(AddReturnPartsActivity.this);
                        intent.putExtra("CODE", selectedItem.getWaitingReturnItemCode());//传递给ChooseItemActivity的参数
                        startActivityForResult(intent, 3);
                        StatisticsUtils.recordLabelEvent(AddReturnPartsActivity.this, "bjghlr_ss", "录入归还件-搜索");
                    }
                });
                scanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped row is stored first, because the scanner result and a
                        // possible permission round trip both use selectedItem.
                        selectedItem = item;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            if (AppUtils.isCameraAvailable()) {
                                openScanner();
                            } else {
                                DialogHelper.showAlertDialog(AddReturnPartsActivity.this, getString(R.string.add_image_remind));
                            }
                        } else {
                            // States 1 and 2 open the scanner, and 3 shows the camera alert.
                            // States 4 and 5 ask for the camera permission with request code 4,
                            // which onRequestPermissionsResult handles.
                            final int permState = AppUtils.checkPermissionState(AddReturnPartsActivity.this,
                                    AddReturnPartsActivity.this, Manifest.permission.CAMERA, 4);
                            switch (permState) {
                                case 1:
                                    openScanner();
                                    break;
                                case 2:
                                    openScanner();
                                    break;
                                case 3:
                                    DialogHelper.showAlertDialog(AddReturnPartsActivity.this, getString(R.string.add_image_remind));
                                    break;
                                case 4:
                                    ActivityCompat.requestPermissions(AddReturnPartsActivity.this,
                                            new String[]{Manifest.permission.CAMERA}, 4);
                                    break;
                                case 5:
                                    ActivityCompat.requestPermissions(AddReturnPartsActivity.this,
                                            new String[]{Manifest.permission.CAMERA}, 4);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }

            /**
             * Besides looking up views, this attaches one DescriptionWatcher per holder. It writes
             * the filtered description into pendingReturns at the position last given by bind.
             */
            private void findViews(View itemView) {
                badTypeView = itemView.findViewById(R.id.tv_bad_type);
                badDescEdit = itemView.findViewById(R.id.et_bad_description);
                goodRadio = itemView.findViewById(R.id.rb_good_part);
                badRadio = itemView.findViewById(R.id.rb_bad_part);
                badPartArea = itemView.findViewById(R.id.rl_bad_part_area);
                badTypeArea = itemView.findViewById(R.id.rl_bad_type);
                badCodeView = itemView.findViewById(R.id.badCode);
                returnCodeLayout = itemView.findViewById(R.id.returnCodeLayout);
                flagImage = itemView.findViewById(R.id.imgFlag);
                swipeLayout = itemView.findViewById(R.id.swipeLayout);
                deleteLayout = itemView.findViewById(R.id.addPartdelete);
                contentLayout = itemView.findViewById(R.id.rlLayout);
                waitingCodeView = itemView.findViewById(R.id.tvWaitingReturnItemCode);
                itemModelView = itemView.findViewById(R.id.tvWaitingReturnItemDesc);
                rmaCodeView = itemView.findViewById(R.id.tvRMACode);
                requestDateView = itemView.findViewById(R.id.tvRequestDate);
                vendorView = itemView.findViewById(R.id.tv_vendor_name);
                waitingCodeTitle = itemView.findViewById(R.id.tvWaitingReturnItemCodeTitle);
                requestDateTitle = itemView.findViewById(R.id.tvRequestDateTitle);
                rmaCodeTitle = itemView.findViewById(R.id.tvRMACodeTitle);
                returnItemTitle = itemView.findViewById(R.id.tvReturnItemTitle);
                sameNumView = itemView.findViewById(R.id.tvSameNum);
                scanButton = itemView.findViewById(R.id.tvScanNum);
                searchHead = itemView.findViewById(R.id.search_head);
                editArea = itemView.findViewById(R.id.llEditReturnInfo);
                searchButton = itemView.findViewById(R.id.tvSearchItem);
                returnCodeDelete = itemView.findViewById(R.id.returnCodeDel);
                badCodeDelete = itemView.findViewById(R.id.badCodeDel);
                badDescriptionArea = itemView.findViewById(R.id.rl_bad_description);
                descriptionWatcher = new DescriptionWatcher(badDescEdit, new DescriptionListener() {
                    @Override
                    public void onDescriptionChanged(Editable s, int position) {
                        pendingReturns.get(position).setBadDescription(StringUtils.filterText(s.toString()));
                    }
                });
                badDescEdit.addTextChangedListener(descriptionWatcher);
                badDescriptionTitle = itemView.findViewById(R.id.tv_bad_description_title);
            }

            /**
             * A null argument leaves that part unchanged. Deselecting also drops the attached
             * item. The whole list is redrawn, not just this row.
             */
            private void updateStatus(Boolean isSelected, ExpandedStatus expandedStatus) {

                if (null != isSelected) {

                    item.setSelected(isSelected);
                    if (!isSelected) {
                        item.setServiceCItemVO(null);
                    }

                    refreshSummary();
                }

                if (null != expandedStatus) {

                    item.setExpandedStatus(expandedStatus);

                    try {
                        busy = false;
                    } finally {
                        busy = true;
                    }
                }

                notifyDataSetChanged();
            }

            private void openScanner() {
                // Uses the same request code 8 as startScan, so both reach the scan case in
                // onActivityResult.
                Intent startCamera = SNScanActivity.createIntent(AddReturnPartsActivity.this);
                startCamera.putExtra("TYPE", "AddReturnPartsActivity");
                startActivityForResult(startCamera, 8);
            }

            public void bind(final ServiceCPendingReturnVO item, final int position) {
                // The position must be set before setText on the description below, because that
                // call triggers the watcher, which writes into pendingReturns at this position.
                descriptionWatcher.setPosition(position);
                // The need flags must be non-null here, since equals is called on them directly.
                badTypeView.setHint(item.getFaultyTypeNeed().equals("Y") ? getResources().getString(R.string.must_input) : getResources().getString(R.string.optional));
                badDescEdit.setHint(item.getFaultyDescNeed().equals("Y") ? getResources().getString(R.string.must_input) : getResources().getString(R.string.optional));
                badTypeArea.setVisibility(StringUtils.hasText(item.getFaultyTypeFlag()) && item.getFaultyTypeFlag().equals("Y") ? View.VISIBLE : View.GONE);
                badDescriptionArea.setVisibility(StringUtils.hasText(item.getFaultyDescFlag()) && item.getFaultyDescFlag().equals("Y") ? View.VISIBLE : View.GONE);
                // The listener is rebuilt on every bind, so the position sent to the type list is
                // the row's current one.
                badTypeArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AddReturnPartsActivity.this, BadPartTypeListActivity.class);
                        intent.putExtra("selectItemName", badTypeView.getText().toString());
                        intent.putExtra("selectItemPosition", position);
                        startActivityForResult(intent, 99);
                    }
                });
                // Listeners made in bind capture the item parameter, while those from
                // bindListeners read this field.
                this.item = pendingReturns.get(position);
                // With a return code, it is shown with its delete button and the same-code button
                // is hidden; without one, only the same-code button shows.
                if (StringUtils.hasText(item.getReturnCode())) {
                    returnCodeLayout.setVisibility(View.VISIBLE);
                    returnCodeDelete.setVisibility(View.VISIBLE);
                    searchHead.setText(item.getReturnCode());
                    sameNumView.setVisibility(View.GONE);
                } else {
                    returnCodeLayout.setVisibility(View.GONE);
                    returnCodeDelete.setVisibility(View.GONE);
                    sameNumView.setVisibility(View.VISIBLE);
                }

                badCodeView.setText(item.getBadCode());
                badDescEdit.setText(item.getBadDescription());
                badTypeView.setText(item.getBadTypeName());
                badTypeView.setSelected(true);
                goodRadio.setChecked(item.isbBadGood());
                badRadio.setChecked(!item.isbBadGood());
                if (badRadio.isChecked()) {
                    badPartArea.setVisibility(View.VISIBLE);
                    badTypeArea.setVisibility(StringUtils.hasText(item.getFaultyTypeFlag()) && item.getFaultyTypeFlag().equals("Y") ? View.VISIBLE : View.GONE);
                    badDescriptionArea.setVisibility(StringUtils.hasText(item.getFaultyDescFlag()) && item.getFaultyDescFlag().equals("Y") ? View.VISIBLE : View.GONE);
                } else {
                    badPartArea.setVisibility(View.GONE);
                }

                waitingCodeView.setText(item.getWaitingReturnItemCode());
                rmaCodeView.setText(item.getRmaCode());
                // The request date must be non-null; slashes become dashes, for example a/b/c is
                // shown as a-b-c.
                requestDateView.setText(item.getRequestDate().replaceAll("/", "-"));

                waitingCodeTitle.setText(getString(R.string.borrow_code));
                requestDateTitle.setText(getString(R.string.request_date));
                rmaCodeTitle.setText(getString(R.string.rma_code));
                returnItemTitle.setText(Html.fromHtml(getString(R.string.return_code)));

                vendorView.setText(item.getVendorName());
                itemModelView.setText(item.getItemModel());
                itemModelView.setVisibility(StringUtils.hasText(item.getItemModel()) ? View.VISIBLE : View.GONE);

                // Clearing the return code also deselects the row, which drops its attached item,
                // and leaves it expanded as SAME_CODE.
                returnCodeDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setReturnCode("");
                        updateStatus(false, ExpandedStatus.SAME_CODE);
                        PendingReturnAdapter.this.notifyItemChanged(position);
                    }
                });
                badCodeDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setBadCode("");
                        PendingReturnAdapter.this.notifyItemChanged(position);
                    }
                });
                // The delete button only shows when a bad code is present.
                badCodeDelete.setVisibility(StringUtils.hasText(pendingReturns.get(position).getBadCode()) ? View.VISIBLE : View.GONE);
                badCodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInputDialog(AddReturnPartsActivity.this, getResources().getString(R.string.input_sn),
                                getResources().getString(R.string.please_input_sn), getResources().getString(R.string.confirm), new DialogHelper.TextCallback() {
                                    @Override
                                    public void onText(String text) {
                                        // The entered code is stored on the row first. A row that
                                        // is not serial-controlled and is marked good is only
                                        // redrawn.
                                        selectedItem = item;
                                        pendingReturns.get(position).setBadCode(text);
                                        if (!"Y".equals(selectedItem.getSerialControlFlag()) && item.isbBadGood()) {
                                            ((PendingReturnAdapter) adapter).notifyItemChanged(position);
                                        } else {
                                            // For other rows, an empty code or one equal to the
                                            // out SN gets the fixed reason F060, creating the item
                                            // if needed; any other code looks up the reason.
                                            // getOutSn must be non-null here.
                                            if (!StringUtils.isNotEmpty(item.getBadCode()) || item.getOutSn().equals(text)) { // 说明退换好件 输入良品
                                                final ServiceCItemVO itemVO = item.getServiceCItemVO();
                                                if (null == itemVO) {
                                                    final ServiceCItemVO tempItem = new ServiceCItemVO();
                                                    tempItem.setReasonFroReturn("F060");
                                                    tempItem.setItemInfo(item);
                                                    item.setServiceCItemVO(tempItem);
                                                } else {
                                                    itemVO.setReasonFroReturn("F060");
                                                }
                                                ((PendingReturnAdapter) adapter).notifyItemChanged(position);
                                            } else { // 查询故障代码
                                                fetchReason(position);
                                            }
                                        }
                                        // The keyboard is hidden both through the helper and
                                        // directly for the bad-code view's window.
                                        AppUtils.hideSoftKeyboard(recyclerView, AddReturnPartsActivity.this);
                                        inputMethodManager.hideSoftInputFromWindow(badCodeView.getWindowToken(), 0);
                                    }
                                });
                    }
                });

                sameNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same code uses the waiting code as the return code and makes sure an
                        // item is attached. It then selects the row and refreshes the serial rule
                        // in mode 2, so no reason lookup follows.
                        selectedItem = item;
                        item.setReturnCode(item.getWaitingReturnItemCode());
                        StatisticsUtils.recordLabelEvent(AddReturnPartsActivity.this, "bjghlr_tbm", "录入归还件-同编码");
                        getOrCreateItem(item);

                        updateStatus(true, ExpandedStatus.SAME_CODE);
                        fetchSerialControl(position, 2);
                    }
                });

                final ExpandedStatus expandedStatus = item.getExpandedStatus();

                // The flag icon shows whether the row is selected; the edit area is made visible
                // in every branch.
                if (item.isSelected()) {
                    flagImage.setImageResource(R.drawable.ic_bianjiao);
                    switch (expandedStatus) {
                        case NONE:
                            editArea.setVisibility(View.VISIBLE);
                            break;
                        default:
                            editArea.setVisibility(View.VISIBLE);
                            final ServiceCItemVO itemVO = item.getServiceCItemVO();
                            assert itemVO != null;
                            break;
                    }
                } else {
                    flagImage.setImageResource(R.drawable.ic_bianjiao_h);
                    switch (expandedStatus) {
                        case NONE:
                            editArea.setVisibility(View.VISIBLE);
                            break;
                        default:
                            editArea.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                // The description is marked required under the same conditions onNextClick checks:
                // a fault type containing the "others" text, or a description need of Y.
                if((null != item && StringUtils.isNotEmpty(item.getBadTypeName())&& item.getBadTypeName().contains(getResources().getString(R.string.str_fault_others))) || "Y".equals(item.getFaultyDescNeed())){
                    badDescriptionTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_required), getResources().getString(R.string.failure_description))));
                    badDescriptionTitle.getPaint().setAntiAlias(true);
                    badDescEdit.setHint(getResources().getString(R.string.must_input));
                } else {
                    badDescriptionTitle.setText(getResources().getString(R.string.failure_description));
                }
            }
        }
    }

    /**
     * Keeps a bad description within MAX_BYTE_SIZE UTF-8 bytes and reports every change to the
     * listener with the row position last set by bind.
     */
    private class DescriptionWatcher implements TextWatcher {
        private DescriptionListener listener;
        private EditText editText;
        private int position;

        public DescriptionWatcher(EditText editText, DescriptionListener listener) {
            this.listener = listener;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Size is measured in UTF-8 bytes, not characters, so multi-byte text reaches the
            // limit sooner.
            byte[] b = s.toString().getBytes(Charset.forName("UTF-8"));

            // 超过最大字节数时删除刚输入的字符
            if (b.length > MAX_BYTE_SIZE) {
                // Deletes the single character before the cursor and writes the text back. That
                // edit re-enters this watcher, so the check runs again on the shorter text until
                // it fits. The cursor is then moved to the end.
                int selection_end = editText.getSelectionStart();
                int selection_position = editText.getSelectionEnd();

                MessageManager.getInstance().showToastText(getString(R.string.maximum_characters_beyond));

                s.delete(selection_end - 1, selection_position);
                editText.setText(s);
                editText.setSelection(editText.getText().length());
            }
            // Called on every change, over-limit passes included, so the stored description
            // follows the text after trimming.
            listener.onDescriptionChanged(s, position);
        }
    }

    /**
     * Callback from DescriptionWatcher; the implementation in findViews stores the text on the row
     * at the given position.
     */
    interface DescriptionListener {
        void onDescriptionChanged(Editable s, int position);
    }
}
