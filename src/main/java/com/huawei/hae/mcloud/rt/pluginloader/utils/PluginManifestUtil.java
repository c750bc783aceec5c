/*
 * Walks the manifest text with a namespace-aware pull parser and turns each intent-filter under an
 * activity, service or receiver into a ResolveInfo stored in the BundleInfo. The parser remembers
 * the latest component tag and name, opens a filter at intent-filter, and adds action, category,
 * scheme and MIME type entries to it. On the closing tag it attaches the component info already
 * held in BundleInfo and appends the entry.
 */
package com.huawei.hae.mcloud.rt.pluginloader.utils;

import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Fills a plug-in's intent filters (activities, services, receivers) from its manifest text. */
public final class PluginManifestUtil {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    private PluginManifestUtil() {
    }

    public static void setAttrs(ApkPluginManager.BundleInfo info, String manifestXml) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Needed for the android: attribute lookups under NS; XmlManifestReader's output declares
        // that namespace.
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(new StringReader(manifestXml));
        String pkg = info.packageName;
        String tag = null;
        String name = null;
        IntentFilter filter = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                String t = p.getName();
                // The manifest's package attribute is used only when BundleInfo has no packageName
                // yet.
                if ("manifest".equals(t) && pkg == null) {
                    pkg = p.getAttributeValue(null, "package");
                } else if ("activity".equals(t) || "service".equals(t) || "receiver".equals(t)) {
                    tag = t;
                    name = p.getAttributeValue(NS, "name");
                    // Relative names gain the package: ".Main" under pkg.demo becomes
                    // pkg.demo.Main, while names without a leading dot stay as written.
                    name = name != null && name.startsWith(".") ? pkg + name : name;
                } else if ("intent-filter".equals(t) && name != null) {
                    filter = new IntentFilter();
                } else if (filter != null && "action".equals(t)) {
                    filter.addAction(p.getAttributeValue(NS, "name"));
                } else if (filter != null && "category".equals(t)) {
                    filter.addCategory(p.getAttributeValue(NS, "name"));
                } else if (filter != null && "data".equals(t)) {
                    String scheme = p.getAttributeValue(NS, "scheme");
                    String mime = p.getAttributeValue(NS, "mimeType");
                    if (scheme != null) {
                        filter.addDataScheme(scheme);
                    }
                    if (mime != null) {
                        filter.addDataType(mime);
                    }
                }
            } else if (e == XmlPullParser.END_TAG && "intent-filter".equals(p.getName()) && filter != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.filter = filter;
                Map<String, List<ResolveInfo>> target;
                if ("service".equals(tag)) {
                    ri.serviceInfo = info.mServiceInfo.get(name);
                    target = info.mService;
                } else {
                    // Receivers use ResolveInfo.activityInfo, as Android does for broadcasts; a
                    // name missing from the info map leaves that field null.
                    ri.activityInfo = ("activity".equals(tag) ? info.mActivityInfo : info.mReceiverInfo).get(name);
                    target = "activity".equals(tag) ? info.mActivity : info.mReceiver;
                }
                // A component with several filters gets one ResolveInfo per filter in its list.
                if (!target.containsKey(name)) {
                    target.put(name, new ArrayList<ResolveInfo>());
                }
                target.get(name).add(ri);
                // Clearing the filter keeps later action or category tags from joining a finished
                // filter.
                filter = null;
            }
        }
    }
}
