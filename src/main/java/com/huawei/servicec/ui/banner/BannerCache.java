/*
 * Static helpers for the local database table of banners. Banners saved from the server are read
 * back by type and turned into display items. Each item's picture and link come from the English
 * or Chinese fields, depending on the app's language setting. getBannersByType never returns an
 * empty list, so the carousel always has at least one slide.
 */
package com.huawei.servicec.ui.banner;

import com.huawei.icarebaselibrary.greendao.BannerListVo;
import com.huawei.icarebaselibrary.greendao.DatabaseManager;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerCache {

    public static List<BannerListVo> getAllBanners() {
        return DatabaseManager.getSession(AppUtils.getAppContext()).getBannerListVoDao().loadAll();
    }

    /**
     * Banners with no picture for the current language are skipped. Example: two type-"1" banners,
     * one with only a Chinese picture; in English mode the result holds one item. With no match,
     * one item with an empty pic is returned, which BannerHolder shows as the default image.
     * bannerType must not be null.
     */
    public static List<BannerItem> getBannersByType(String bannerType) {
        List<BannerItem> bannerItemList = new ArrayList<>();
        for (BannerListVo banner : getAllBanners()) {
            if (bannerType.equals(banner.getBannerType())) {
                if (AppPreferences.getInstance().isEnglish()) {
                    if(StringUtils.isNotEmpty(banner.getBannerEngPic())){
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.setPic(banner.getBannerEngPic());
                        bannerItem.setUrl(banner.getBannerEngUrl());
                        bannerItemList.add(bannerItem);
                    }
                } else {
                    if(StringUtils.isNotEmpty(banner.getBannerChinaPic())){
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.setPic(banner.getBannerChinaPic());
                        bannerItem.setUrl(banner.getBannerChinaUrl());
                        bannerItemList.add(bannerItem);
                    }
                }
            }
        }
        if(bannerItemList.size() == 0){
            BannerItem bannerItem = new BannerItem();
            bannerItem.setPic("");
            bannerItemList.add(bannerItem);
        }
        return bannerItemList;
    }

    public static void saveBanners(List<BannerListVo> banners) {
        // Null or empty lists are ignored, so an empty result leaves stored banners in place; rows
        // are written in one transaction, replacing those with the same key.
        if (banners != null && banners.size() > 0) {
            DatabaseManager.getSession(AppUtils.getAppContext()).getBannerListVoDao().insertOrReplaceInTx(banners);
        }
    }

    public static void clearBanners() {
        DatabaseManager.getSession(AppUtils.getAppContext()).getBannerListVoDao().deleteAll();
    }

    public static void deleteBannersByType(String type) {
        // Loads every row and deletes the matching ones one at a time.
        for (BannerListVo banner : DatabaseManager.getSession(AppUtils.getAppContext()).getBannerListVoDao().loadAll()) {
            if (banner.getBannerType().equals(type)) {
                DatabaseManager.getSession(AppUtils.getAppContext()).getBannerListVoDao().delete(banner);
            }
        }
    }
}
