/*
 * Holds one UserDao and one OrderBeanDao for a session. Each DAO gets its own copy of the master's
 * config, so its identity scope, the cache from keys to loaded objects, belongs to this session
 * only. The DAOs are also registered by entity class so that session-wide calls can find the right
 * one.
 */
package com.syrifen.qrlib.greendao.gen;

import com.syrifen.qrlib.table.OrderBean;
import com.syrifen.qrlib.table.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig orderBeanDaoConfig;

    private final UserDao userDao;
    private final OrderBeanDao orderBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line out of the master's shared
        // config.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        orderBeanDaoConfig = daoConfigMap.get(OrderBeanDao.class).clone();
        orderBeanDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        orderBeanDao = new OrderBeanDao(orderBeanDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(OrderBean.class, orderBeanDao);
    }

    /**
     * Empties both caches, so rows loaded before are read from the database again on their next
     * access.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        orderBeanDaoConfig.clearIdentityScope();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public OrderBeanDao getOrderBeanDao() {
        return orderBeanDao;
    }
}
