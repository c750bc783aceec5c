/*
 * Static shortcuts for the user table. Each call fetches the shared session through
 * DatabaseManager, then loads, inserts or replaces, or deletes one UserInfo row by key.
 */
package com.huawei.icarebaselibrary.greendao;

import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;

public class UserDateHelper {


    public static UserInfo load(String key) {
        DaoSession session = DatabaseManager.getSession(AppUtils.getAppContext());
        UserDateDao userDateDao = session.getUserDateDao();
        // Returns null when no row has this key.
        return userDateDao.load(key);
    }

    public static void insert(UserInfo userInfo) {
        DaoSession session = DatabaseManager.getSession(AppUtils.getAppContext());
        UserDateDao userDateDao = session.getUserDateDao();
        // insertOrReplace overwrites an existing row with the same key instead of failing, so init
        // and insert can be called repeatedly.
        userDateDao.insertOrReplace(userInfo);
    }

    public static void init(UserInfo userInfo) {
        insert(userInfo);
    }

    public static void delete(String accountNumber) {
        // The delete runs only when StringUtils.isNotEmpty accepts the account number; otherwise
        // the call does nothing.
        if (StringUtils.isNotEmpty(accountNumber)){
            DaoSession session = DatabaseManager.getSession(AppUtils.getAppContext());
            UserDateDao userDateDao = session.getUserDateDao();
            userDateDao.deleteByKey(accountNumber);
        }

    }
}
