/* Stand-in for the data-binding runtime library (only its baseLibrary is served here): inflates a layout and binds it with the app's binding class for that layout. */
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    /**
     * The library finds binding classes through its generated mapper; this stub knows only these
     * layouts and returns null for any other.
     */
    private static final String[] BINDINGS = {
            "item_main_account", "com.huawei.servicec.binding.ItemMainAccountBinding",
            "item_spm_notice", "com.huawei.servicec.binding.ItemSpmNoticeBinding",
            "activity_personal_info", "com.huawei.servicec.icareminemodule.databinding.PersonalInfoBinding",
            "item_service_report", "com.huawei.servicec.msrbundle.databinding.ItemServiceReportBinding",
            "fragment_service_report_detail", "com.huawei.servicec.msrbundle.databinding.FragmentServiceReportDetailBinding"};

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return bind(inflater.inflate(layoutId, parent, attachToParent), layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        String layout = root.getResources().getResourceEntryName(layoutId);
        for (int i = 0; i < BINDINGS.length; i += 2) {
            if (BINDINGS[i].equals(layout)) {
                try {
                    return (T) Class.forName(BINDINGS[i + 1]).getMethod("bind", View.class, DataBindingComponent.class)
                            .invoke(null, root, null);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }
}
