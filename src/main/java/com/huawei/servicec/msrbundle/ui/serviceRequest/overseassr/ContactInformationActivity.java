/*
 * Lets the user review and edit the contacts of an overseas service request, then submits it. The
 * OverseasSubmitVO comes from the intent, and ContactPresenter loads its current contact, which
 * starts out as primary. Contacts returned by SearchContactActivity are added in onActivityResult.
 * Rows let the user pick one primary contact and, for country code CA, one problem owner. Submit
 * needs a primary contact, copies the contacts into the request and checks the summary for
 * sensitive words. It then either uploads the images cached in shared preferences or submits
 * directly through OverseasSrPresenter, which answers through the OverseasSrView callbacks. Back
 * sends the contact list to the create form instead of submitting.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSubmitSucccessAvtivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ContactContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ContactPresenter;
import com.huawei.servicec.msrbundle.ui.serviceRequest.presenter.OverseasSrPresenter;
import com.huawei.servicec.msrbundle.vo.ContactVO;
import com.huawei.servicec.msrbundle.vo.OverseasSubmitVO;
import com.huawei.servicec.msrbundle.vo.SensitiveVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContactInformationActivity extends RecyclerActivity implements OverseasSrView {
    /**
     * The list the adapter displays, handed over with setItems. Row click handlers change its
     * entries' primary and problem-owner flags in place.
     */
    public List<ContactVO> contacts;
    private ImageView addButton;
    private Button submitButton;
    private OverseasSubmitVO submitVO;
    /**
     * Collects each row's SwipeLayout once, as bind sees it, so that opening one row can close all
     * the others.
     */
    private List<SwipeLayout> swipeLayouts;
    private OverseasSrPresenter presenter;
    private ContactContract contactLoader;
    /**
     * Rebuilt from contacts on every submit or back press, in the form each path needs.
     */
    private List<ContactVO> selectedContacts;
    /**
     * Refilled from shared preferences at each submit. Whether it is empty decides between
     * uploading pictures first and submitting straight away.
     */
    private List<ImageItem> tempImages;

    public static Intent newIntent(Context context, OverseasSubmitVO submitVO) {
        Intent intent = new Intent(context, ContactInformationActivity.class);
        intent.putExtra("SUBMITVO", submitVO);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // submitVO and contactLoader must be set before initViews, because initViews calls
        // loadContactInfo, which uses both.
        submitVO = (OverseasSubmitVO) getIntent().getSerializableExtra("SUBMITVO");
        contactLoader = new ContactPresenter();
        presenter = new OverseasSrPresenter(this);
        initViews();
        initListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code, not the request code. Only 99 carries a contact under
        // "item_data"; every other code is ignored.
        switch (resultCode) {
            case 99:
                ContactVO joinContactVO = (ContactVO) data.getSerializableExtra("item_data");
                if (joinContactVO != null) {
                    // A contact whose id is already listed is rejected with a toast, so each
                    // contactId appears at most once through this path.
                    if (containsContact(joinContactVO)) {
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.overseas_contact_the_same));
                    } else {
                        contacts.add(joinContactVO);
                        ((ContactAdapter) adapter).setItems(contacts);
                        ((ContactAdapter) adapter).notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares ids with equals on the listed contact's id and stops at the first match; an empty
     * list always gives false.
     */
    private boolean containsContact(ContactVO vo) {
        boolean flag = false;
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getContactId().equals(vo.getContactId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Puts the comma-joined keywords into the warning text. Confirm continues with the same
     * upload-or-submit step as a clean check; cancel re-enables the submit button that the submit
     * click disabled.
     */
    private void showSensitiveDialog(String sensitiveKeywords) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_confirm_dialog, null);
        final BottomSheet bottomSheetDialog = new BottomSheet.Builder(this)
                .setView(view)
                .create();
        TextView textView = (TextView) view.findViewById(R.id.tv_alertText_confirmDialog);
        textView.setText(String.format(getResources().getString(R.string.str_sensitive_info), sensitiveKeywords));
        view.findViewById(R.id.btn_confirm_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // With cached images the upload runs first; otherwise the request is submitted
                // directly.
                if (tempImages.size() != 0) {
                    presenter.uploadPictures(ContactInformationActivity.this, tempImages);
                } else {
                    presenter.submitSr(ContactInformationActivity.this, submitVO);
                }
            }
        });
        view.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setEnabled(true);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }

    private void initViews() {
        // The toolbar's "call" image view is reused as the add-contact button by swapping its
        // icon.
        addButton = (ImageView) findViewById(R.id.call);
        addButton.setImageResource(R.drawable.icon_add);

        submitButton = (Button) findViewById(R.id.btn_submit);
        contacts = new ArrayList<>();
        swipeLayouts = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        tempImages = new ArrayList<>();
        setTitleText(getString(R.string.overseas_contact_information));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, R.drawable.divider_mileage));
        loadContactInfo();
    }

    private void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens past the toast unless at least one contact is primary.
                if (validatePrimaryContact()) {
                    loadTempImages();
                    selectedContacts.clear();
                    for (ContactVO contactVO : contacts) {
                        selectedContacts.add(contactVO.getSubmitContactVO());
                        // Each contact flagged "Y" as problem owner overwrites the request's
                        // contactId, so the last flagged contact wins. If none is flagged, the
                        // contactId loaded on open stays.
                        if (StringUtils.isNotEmpty(contactVO.getIsShowProblemOwner()) && ("Y").equals(contactVO.getIsShowProblemOwner())) {
                            // Submit converts each contact with getSubmitContactVO, while back
                            // uses getContactVO; the two paths send different shapes.
                            submitVO.setContactId(contactVO.getContactId());
                        }
                    }
                    submitVO.setContactList(selectedContacts);

                    // Blocks a second submit. Cancel in the sensitive dialog and showMessage
                    // enable it again. A successful submit finishes the activity.
                    submitButton.setEnabled(false);
                    submitSensitiveCheck();
                }

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactInformationActivity.this, SearchContactActivity.class);
                // The request code 100 isn't checked on return; onActivityResult only looks at the
                // result code.
                startActivityForResult(intent, 100);
            }
        });
    }

    // Restores the images stored as a JSON array in the shared preferences
    private void loadTempImages() {
        SharedPreferences sharedPreferences = getSharedPreferences("iCare", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("pref_temp_images", null);
        // Cleared first so a second submit doesn't append the same images again. A missing or
        // empty preference leaves the list empty.
        tempImages.clear();
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            // The stored value must be a JSON array; Gson's getAsJsonArray throws for any other
            // JSON element. Each element is decoded on its own into an ImageItem.
            JsonArray array = new JsonParser().parse(str).getAsJsonArray();
            List<ImageItem> fromDB = new ArrayList<>();
            for (JsonElement elem : array) {
                ImageItem item = gson.fromJson(elem, ImageItem.class);
                fromDB.add(item);
            }
            tempImages.addAll(fromDB);
        }
    }

    /**
     * Counts contacts whose primary flag is "Y"; any count of one or more passes. With an empty
     * list, or none marked, a toast is shown and false is returned.
     */
    private boolean validatePrimaryContact() {
        int hasPrimaryContactId = 0;
        boolean flag = false;
        for (int i = 0; i < contacts.size(); i++) {
            if ("Y".equals(contacts.get(i).getPrimary())) {
                hasPrimaryContactId++;
            }
        }
        if (hasPrimaryContactId == 0) {
            MessageManager.getInstance().showToastText(getResources().getString(R.string.overseas_set_primary_contact));
        } else {
            flag = true;
        }
        return flag;
    }

    private void loadContactInfo() {
        // Uses the contactId from the request passed in. Progress is shown on start and hidden on
        // complete; onPrimaryError does nothing, so a failed load leaves the list empty until a
        // contact is added.
        contactLoader.loadPrimaryContact(this, submitVO.getContactId(), new ContactContract.PrimaryContactCallback() {
            @Override
            public void onPrimaryStart() {
                showProgress(getResources().getString(R.string.str_loading_data), false);
            }

            @Override
            public void onPrimaryLoaded(ContactVO contact) {
                // Marking the loaded contact primary means a submit or back press passes
                // validation without any tap on the list.
                contact.setPrimary("Y");
                contacts.add(contact);
                ((ContactAdapter) adapter).setItems(contacts);

            }

            @Override
            public void onPrimaryError(String msg) {

            }

            @Override
            public void onPrimaryComplete() {
                hideProgress();
            }
        });
    }

    private void clearTempImages() {
        SharedPreferences sharedPreferences = getSharedPreferences("iCare", Context.MODE_PRIVATE);
        // commit writes synchronously. This only runs after a non-null submit result, so a failed
        // submit keeps the cached images for another try.
        sharedPreferences.edit().remove("pref_temp_images").commit();
    }

    // Checks the summary for sensitive words before the request is submitted
    private void submitSensitiveCheck() {
        // call() sends the request summary to the sensitive-word check, and parseBody uses the
        // same Gson type as requestSensitiveCheck. A positive check asks the user first; every
        // error path goes on with the request.
        new LoadingResultHandler(this, getString(R.string.progress_msg_submitting)) {
            protected ReturnMessageVO<List<SensitiveVO>> parseSensitiveResult(String str) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<List<SensitiveVO>>>() {
                }.getType();
                return gson.fromJson(str, type);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // The result is treated as the list of SensitiveVO entries to inspect.
                checkSensitiveResult((List) result);
            }

            @Override
            protected void showError(String title, String msg) throws Exception {
                super.showError(title, msg);
                if (tempImages.size() != 0) {
                    presenter.uploadPictures(ContactInformationActivity.this, tempImages);
                } else {
                    presenter.submitSr(ContactInformationActivity.this, submitVO);
                }
            }

            @Override
            protected void onError(Throwable ex) throws RuntimeException {
                super.onError(ex);
                if (tempImages.size() != 0) {
                    presenter.uploadPictures(ContactInformationActivity.this, tempImages);
                } else {
                    presenter.submitSr(ContactInformationActivity.this, submitVO);
                }
            }

            protected void checkSensitiveResult(List<SensitiveVO> sensitives) throws Exception {
                // Only the first SensitiveVO's keyword_result is looked at. Any null or empty link
                // in that chain counts as no sensitive words.
                if (sensitives != null && !sensitives.isEmpty() && sensitives.get(0) != null && sensitives.get(0).getAttributes() != null
                        && sensitives.get(0).getAttributes().getKeyword_result() != null && !sensitives.get(0).getAttributes().getKeyword_result().isEmpty()) {

                    List<SensitiveVO.SensitiveKeyword> keywords = sensitives.get(0).getAttributes().getKeyword_result();
                    StringBuilder sensitiveKeywords = new StringBuilder();
                    // Non-empty keywords are joined with commas: ["a", "", "b"] gives "a,b". If
                    // every keyword is empty, the dialog is skipped and the request proceeds.
                    for (int i = 0; i < keywords.size(); i++) {
                        String keyword = keywords.get(i).getKeyword();
                        if (StringUtils.isNotEmpty(keyword)) {
                            if (sensitiveKeywords.length() > 0) {
                                sensitiveKeywords.append(",");
                            }
                            sensitiveKeywords.append(keyword);
                        }
                    }
                    if (StringUtils.isNotEmpty(sensitiveKeywords.toString())) {
                        showSensitiveDialog(sensitiveKeywords.toString());
                    } else {
                        if (tempImages.size() != 0) {
                            presenter.uploadPictures(ContactInformationActivity.this, tempImages);
                        } else {
                            presenter.submitSr(ContactInformationActivity.this, submitVO);
                        }
                    }
                } else {
                    if (tempImages.size() != 0) {
                        presenter.uploadPictures(ContactInformationActivity.this, tempImages);
                    } else {
                        presenter.submitSr(ContactInformationActivity.this, submitVO);
                    }
                }
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseSensitiveResult(json);
            }

            public ReturnMessageVO<List<SensitiveVO>> requestSensitiveCheck() throws Exception {
                return parseSensitiveResult(CacheHolder.getInstance().checkSensitiveWords(ContactInformationActivity.this, submitVO.getSummary()));
            }

            @Override
            public Object call() throws Exception {
                return requestSensitiveCheck();
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // With no primary contact only the toast is shown and the
        // activity stays open, because onBackPressed doesn't call super. Otherwise it returns the
        // list to the create form with result code 93.
        if (validatePrimaryContact()) {
            // Back converts contacts with getContactVO, the form the create screen receives under
            // "item_data".
            selectedContacts.clear();
            for (ContactVO contactVO : contacts) {
                selectedContacts.add(contactVO.getContactVO());
            }
            Intent intent = new Intent(ContactInformationActivity.this, OverseasCreateSrActivity.class);
            intent.putExtra("item_data", (Serializable) selectedContacts);
            // Result code 93 is what the create form receives with the contact list.
            setResult(93, intent);
            finish();
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newContactAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_personinfo;
    }

    @Override
    public void showSubmitResult(SubmitSRResultVO result) {
        // A null result leaves this screen open and the cached images kept.
        if (result != null) {
            clearTempImages();
            startActivity(SRSubmitSucccessAvtivity.createIntent(this, result.getSrNumber(), result.getLiveChatFlag()));
            // The create form is closed through the activity stack too, so leaving the success
            // screen doesn't return to it.
            AppActivityStack.getInstance().finishActivity(OverseasCreateSrActivity.class);
            finish();
        }
    }

    @Override
    public void submitWithPictures(StringBuffer picUrls) {
        // With null picUrls the description is submitted unchanged.
        String problemDesc = submitVO.getProblemDescription();
        if (picUrls != null) {
            // The picture references are appended straight after the description, with no
            // separator.
            problemDesc += picUrls;
        }
        submitVO.setProblemDescription(problemDesc);
        presenter.submitSr(ContactInformationActivity.this, submitVO);
    }

    @Override
    public void showCompanies(List<UserCompanyVO> companies) {

    }

    @Override
    public void showMessage(String message) {
        // Any presenter message re-enables submit, letting the user retry after a failure.
        submitButton.setEnabled(true);
        MessageManager.getInstance().showToastText(message);
    }

    @Override
    public void finishView() {

    }

    @Override
    public void showLoading(String message) {
        showProgress(message, false);
    }

    @Override
    public void openProductPicker(boolean productsFound) {

    }

    protected ContactAdapter newContactAdapter() {
        return new ContactAdapter();
    }

    /**
     * The framework callbacks only cast and forward to the typed create and bind helpers below.
     */
    class ContactAdapter extends BaseRecyclerAdapter {

        public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_information, parent, false);
            return new ContactViewHolder(itemView);
        }

        public void bindContactHolder(ContactViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final ContactVO contact = (ContactVO) getItem(position);
            holder.bind(contact, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindContactHolder((ContactViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createContactHolder(parent, viewType);
        }
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView emailText;
        TextView phoneText;
        View detailLayout;
        View primaryLayout;
        ImageView primaryIcon;
        ImageView problemOwnerIcon;
        View deleteLayout;
        View problemOwnerLayout;
        SwipeLayout swipeLayout;
        View lineView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
            nameText = (TextView) itemView.findViewById(R.id.tv_contacts_name);
            emailText = (TextView) itemView.findViewById(R.id.tv_email);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone_number);
            primaryLayout = itemView.findViewById(R.id.rr_primary);
            problemOwnerLayout = itemView.findViewById(R.id.rr_problem_owner);
            primaryIcon = (ImageView) itemView.findViewById(R.id.iv_primary);
            problemOwnerIcon = (ImageView) itemView.findViewById(R.id.iv_problem_owner);
            deleteLayout = itemView.findViewById(R.id.ll_delete);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
            detailLayout = itemView.findViewById(R.id.rr_detail);
        }

        /**
         * Holders are recycled, so every listener is set again on each bind. The swipe layout is
         * recorded only the first time this holder is bound.
         */
        public void bind(final ContactVO contact, final int position) {
            if (!swipeLayouts.contains(swipeLayout)) {
                swipeLayouts.add(swipeLayout);
            }
            nameText.setText(contact.getName());
            emailText.setText(contact.getEmail());
            phoneText.setText(contact.getPhone());
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ContactPersonInfoDetailActivity.createIntent(ContactInformationActivity.this, contact.getContactId());
                    startActivity(intent);
                }
            });
            swipeLayout.setSwipeChangeListener(new SwipeLayout.SwipeChangeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Close every other row's swipe layout
                    for (int i = 0; i < swipeLayouts.size(); i++) {
                        if (swipeLayouts.get(i) != layout) {
                            swipeLayouts.get(i).close(true);
                        }
                    }
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {

                }

                @Override
                public void onDragging(SwipeLayout layout) {

                }
            });
            primaryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's position becomes the one primary contact. With three
                    // contacts, tapping position 1 gives N, Y, N.
                    for (int i = 0; i < contacts.size(); i++) {
                        if (i != position) {
                            contacts.get(i).setPrimary("N");
                        } else {
                            contacts.get(i).setPrimary("Y");
                        }
                        ((ContactAdapter) adapter).notifyDataSetChanged();
                    }
                }
            });

            problemOwnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same single-choice scheme as primary: only the tapped position keeps "Y" for
                    // problem owner.
                    for (int i = 0; i < contacts.size(); i++) {
                        if (i != position) {
                            contacts.get(i).setIsShowProblemOwner("N");
                        } else {
                            contacts.get(i).setIsShowProblemOwner("Y");
                        }
                        ((ContactAdapter) adapter).notifyDataSetChanged();
                    }
                }
            });
            // The separator and the problem-owner control appear only when the platform country
            // code is "CA"; elsewhere no owner can be picked.
            lineView.setVisibility("CA".equals(MyPlatform.getInstance().getCountryCode()) ? View.VISIBLE : View.GONE);
            problemOwnerLayout.setVisibility("CA".equals(MyPlatform.getInstance().getCountryCode()) ? View.VISIBLE : View.GONE);
            // Swiping is turned off on every row, so the delete action behind it can't be revealed
            // by dragging.
            swipeLayout.setEnabled(false);
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contacts.remove(position);
                    ((ContactAdapter) adapter).removeItem(position);
                }
            });
            // The checkbox icons are drawn from the contact's current flags, so a
            // notifyDataSetChanged after a tap updates every row.
            primaryIcon.setBackgroundResource("Y".equals(contact.getPrimary()) ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_default);
            problemOwnerIcon.setBackgroundResource((StringUtils.isNotEmpty(contact.getIsShowProblemOwner()) && contact.getIsShowProblemOwner().equals("Y")) ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_default);
        }
    }
}
