package com.huawei.icarebaselibrary.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Gives one unit of work its own DAO for each of the four tables, built from per-session copies of
 * the configs that DaoMaster registered. Each copy gets an identity scope of the requested type.
 * Registering each DAO against its entity class lets the generic session calls find the right DAO
 * for an object.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bannerListConfig;
    private final DaoConfig shoppingCartConfig;
    private final DaoConfig userDateConfig;
    private final DaoConfig imageTextConfig;

    private final BannerListVoDao bannerListVoDao;
    private final ShoppingCartDaoItemVoDao shoppingCartDaoItemVoDao;
    private final UserDateDao userDateDao;
    private final ImageTextVoDao imageTextVoDao;

    /**
     * daoConfigMap must hold all four DAO classes, as DaoMaster's constructor registers them. A
     * missing one makes get return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // each DAO gets its own copy of the registered config
        bannerListConfig = daoConfigMap.get(BannerListVoDao.class).clone();
        bannerListConfig.initIdentityScope(type);

        shoppingCartConfig = daoConfigMap.get(ShoppingCartDaoItemVoDao.class).clone();
        shoppingCartConfig.initIdentityScope(type);

        userDateConfig = daoConfigMap.get(UserDateDao.class).clone();
        userDateConfig.initIdentityScope(type);

        imageTextConfig = daoConfigMap.get(ImageTextVoDao.class).clone();
        imageTextConfig.initIdentityScope(type);

        bannerListVoDao = new BannerListVoDao(bannerListConfig, this);
        shoppingCartDaoItemVoDao = new ShoppingCartDaoItemVoDao(shoppingCartConfig, this);
        userDateDao = new UserDateDao(userDateConfig, this);
        imageTextVoDao = new ImageTextVoDao(imageTextConfig, this);

        // UserInfo objects go to UserDateDao and BaseBannerVo objects to ImageTextVoDao. A generic
        // session call with an entity of any other class finds no DAO registered for it.
        registerDao(BannerListVo.class, bannerListVoDao);
        registerDao(ShoppingCartDaoItemVo.class, shoppingCartDaoItemVoDao);
        registerDao(UserInfo.class, userDateDao);
        registerDao(BaseBannerVo.class, imageTextVoDao);
    }

    /**
     * Empties the cached objects in all four scopes, so later loads build instances from the
     * database again instead of returning ones loaded before.
     */
    public void clearIdentityScopes() {
        bannerListConfig.clearIdentityScope();
        shoppingCartConfig.clearIdentityScope();
        userDateConfig.clearIdentityScope();
        imageTextConfig.clearIdentityScope();
    }

    public BannerListVoDao getBannerListVoDao() {
        return bannerListVoDao;
    }

    public ShoppingCartDaoItemVoDao getCartDao() {
        return shoppingCartDaoItemVoDao;
    }

    public UserDateDao getUserDateDao() {
        return userDateDao;
    }

    public ImageTextVoDao getImageTextVoDao() {
        return imageTextVoDao;
    }
}
