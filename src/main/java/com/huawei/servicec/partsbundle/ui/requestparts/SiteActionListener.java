/*
 * Callbacks a site row raises to edit or delete the site at a list position.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import com.huawei.servicec.partsbundle.vo.SiteVO;

public interface SiteActionListener {

    public void onEditSite(SiteVO site, int pos);

    public void onDeleteSite(SiteVO site,int pos);
}
