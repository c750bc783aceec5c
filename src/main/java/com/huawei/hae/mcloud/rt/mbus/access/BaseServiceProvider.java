/*
 * Base for service providers: it keeps the MBusAccess handed to onAttached and offers a
 * data-clearing helper that reaches a security-container cleaning class by reflection.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

/**
 * the base class for service providers
 */
public abstract class BaseServiceProvider implements IServiceProvider {

  private static final String CLASS_SECURITY_CONTAINER_CLEAN = "com.huawei.hae.mcloud.security.container.util.Clean";

  protected MBusAccess mBusAccess;

  @Override
  public void onAttached(MBusAccess binder) {
    mBusAccess = binder;
  }

  public void handleMessage(Object result) {

  }

  /**
   * onAttached must have run first, because the context comes from mBusAccess. A null or empty
   * account id calls cleanAll(Context), and any other id calls clearUserData(Context, String). The
   * reflective call's outcome is not checked, so true is returned in both cases.
   */
  public boolean scClearData(String domainAccountId) {
    Context context = mBusAccess.getContext();
    if (TextUtils.isEmpty(domainAccountId)) {
      ReflectUtils.invokeStatic(CLASS_SECURITY_CONTAINER_CLEAN, "cleanAll", new Class[] { Context.class }, context);
    } else {
      ReflectUtils.invokeStatic(CLASS_SECURITY_CONTAINER_CLEAN, "clearUserData", new Class[] { Context.class, String.class }, context, domainAccountId);
    }
    return true;
  }
}
