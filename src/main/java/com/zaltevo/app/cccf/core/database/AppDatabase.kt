/*
 * Declares an abstract database that exposes the app's AppDao through getDao.
 */
package com.zaltevo.app.cccf.core.database

import dao.AppDao
import db.BaseDatabase

abstract class AppDatabase : BaseDatabase() {
    abstract fun getDao(): AppDao
}
