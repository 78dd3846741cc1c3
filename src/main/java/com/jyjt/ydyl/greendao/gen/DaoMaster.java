/*
 * Entry point of the greenDAO schema for the download records. The constructor registers the one
 * DAO class against the open database, each newSession builds a DaoSession from the same
 * registered config map, and DevOpenHelper creates the table when the database file is first made.
 */
package com.jyjt.ydyl.greendao.gen;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadBeanGreenDaoDao.class);
    }

    public DaoSession newSession() {
        // With the Session identity scope, one session hands back the same entity object each time
        // the same row is loaded.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the table on first open; the schema has had one version only. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            DownloadBeanGreenDaoDao.createTable(db);
        }
    }
}
