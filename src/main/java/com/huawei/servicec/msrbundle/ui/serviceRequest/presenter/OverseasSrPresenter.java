/*
 * Presenter between an OverseasSrView and a ServiceRequestRepository for creating a service
 * request. Each method starts one repository call and turns its callbacks into view calls, such as
 * loading text, messages, results or closing the view. Image upload results are joined into
 * picUrls, which is then handed to the view through submitWithPictures.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.presenter;

import android.content.Context;

import com.huawei.icarebaselibrary.vo.UploadFileResultVO;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ServiceRequestContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ServiceRequestRepository;
import com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr.OverseasSrView;
import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;

import java.util.List;

public class OverseasSrPresenter implements ServiceRequestPresenter {
    private OverseasSrView view;
    private ServiceRequestRepository requestService;
    /**
     * Reused across uploads and cleared on each successful upload, so it holds only the latest
     * batch; the view receives this same StringBuffer object, so a later upload changes what it
     * holds.
     */
    private StringBuffer picUrls;

    public OverseasSrPresenter(OverseasSrView view) {
        this.view = view;
        this.requestService = new ServiceRequestRepository();
        picUrls = new StringBuffer("");
    }

    @Override
    public void loadData(final Context context) {
        // The loading message goes through showLoading, and hideProgress is called both when the
        // count arrives and on completion.
        requestService.searchProducts(context, new ServiceRequestContract.ProgressCallback() {
            @Override
            public void onStart() {
                view.showLoading(context.getResources().getString(R.string.str_loading_data));
            }

            @Override
            public void onSuccess(int productCount) {
                view.hideProgress();
                // The product list opens only when at least one product was found; an empty
                // result opens the product search.
                if (productCount == 0) {
                    view.openProductPicker(false);
                } else {
                    view.openProductPicker(true);
                }
            }

            // Only the message is shown here; the progress is hidden in onFinish.
            @Override
            public void onError(String message) {
                view.showMessage(message);
            }

            @Override
            public void onFinish() {
                view.hideProgress();
            }
        });
    }

    @Override
    public void submitSr(final Context context, SubmitSRVO vo) {
        // Shows the submitting text on start, passes the result to the view on success and hides
        // the progress in onFinish.
        requestService.submitServiceRequest(context, vo, new ServiceRequestContract.SubmitSrCallback() {
            @Override
            public void onStart() {
                view.showLoading(context.getResources().getString(R.string.progress_msg_submitting));
            }

            @Override
            public void onSuccess(SubmitSRResultVO result) {
                view.showSubmitResult(result);
            }

            @Override
            public void onFinish() {
                view.hideProgress();
            }
        });
    }

    /**
     * Not part of ServiceRequestPresenter, so callers need the concrete OverseasSrPresenter type.
     */
    public void uploadPictures(final Context context, List<ImageItem> files) {
        requestService.uploadImages(context, files, new ServiceRequestContract.UploadFileCallback() {
            @Override
            public void onStart() {
                view.showLoading(context.getResources().getString(R.string.str_uploading_pic));
            }

            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onSuccess(List<UploadFileResultVO> files) {
                picUrls.delete(0, picUrls.length());
                // URLs are appended as returned by getPic with nothing added between them, so any
                // separator must already be in each value.
                for (int i = 0; i < files.size(); i++) {
                    picUrls.append(files.get(i).getPic());
                }
                view.submitWithPictures(picUrls);
            }

            @Override
            public void onFinish() {
                view.hideProgress();
            }
        });
    }

    @Override
    public void loadCompanies(final Context context) {
        // On error the message is dropped and the view is closed; on success the companies are
        // passed to the view to show.
        requestService.loadUserCompanies(context, new ServiceRequestContract.UserCompanyCallback() {
            @Override
            public void onError(String msg) {
                view.finishView();
            }

            @Override
            public void onSuccess(List<UserCompanyVO> companies) {
                view.showCompanies(companies);
            }
        });
    }
}
