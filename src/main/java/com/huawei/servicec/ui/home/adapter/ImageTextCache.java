/*
 * Static helpers over the ImageTextVoDao of the app database session: load all rows, delete one,
 * insert-or-replace a batch, and delete all. Each call fetches the session again from the
 * application context, so no state is kept here.
 */
package com.huawei.servicec.ui.home.adapter;

import com.huawei.icarebaselibrary.greendao.BaseBannerVo;
import com.huawei.icarebaselibrary.greendao.DatabaseManager;
import com.huawei.icarebaselibrary.utils.AppUtils;

import java.util.List;

/**
 * cache
 *
 */

public class ImageTextCache {
    public static List<BaseBannerVo> loadAll() {
        return DatabaseManager.getSession(AppUtils.getAppContext()).getImageTextVoDao().loadAll();
    }

    public static void remove(BaseBannerVo vo) {
        DatabaseManager.getSession(AppUtils.getAppContext()).getImageTextVoDao().delete(vo);
    }

    public static void saveAll(List<BaseBannerVo> list) {
        // A null or empty list is skipped, which leaves the stored rows as they are; otherwise
        // rows with matching keys are replaced in one transaction.
        if (list != null && list.size() > 0) {
            DatabaseManager.getSession(AppUtils.getAppContext()).getImageTextVoDao().insertOrReplaceInTx(list);
        }
    }

    public static void clearAll() {
        DatabaseManager.getSession(AppUtils.getAppContext()).getImageTextVoDao().deleteAll();
    }
}
