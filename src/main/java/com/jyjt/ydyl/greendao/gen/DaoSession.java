/*
 * Holds the DAO for one session. The constructor copies the master's config for the
 * download-record DAO, gives that copy the requested identity scope, builds the DAO on it and
 * registers it under the entity class, so the session's generic calls can find it.
 */
package com.jyjt.ydyl.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evledex.yidong.bean.DownloadBeanGreenDao;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadBeanGreenDaoDaoConfig;

    private final DownloadBeanGreenDaoDao downloadBeanGreenDaoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives each session an identity scope of its own, so entities cached by one
        // session are not shared with another.
        downloadBeanGreenDaoDaoConfig = daoConfigMap.get(DownloadBeanGreenDaoDao.class).clone();
        downloadBeanGreenDaoDaoConfig.initIdentityScope(type);

        downloadBeanGreenDaoDao = new DownloadBeanGreenDaoDao(downloadBeanGreenDaoDaoConfig, this);

        registerDao(DownloadBeanGreenDao.class, downloadBeanGreenDaoDao);
    }

    public DownloadBeanGreenDaoDao getDownloadBeanGreenDaoDao() {
        return downloadBeanGreenDaoDao;
    }

}
