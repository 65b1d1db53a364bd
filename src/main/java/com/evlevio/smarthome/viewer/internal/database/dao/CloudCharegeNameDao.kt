/*
 * Stores and looks up cloud service package names in the "CloudCharegeName" SQLite table, keyed by
 * the pair of language and poid. One instance from getInstance owns a DBHelper. Every public
 * method is synchronized on that instance, opens the writable database into the shared db field
 * and closes it in finally. Reads go through getModel, which turns cursor rows into
 * CloudServiceNameBean objects, and insert works as an upsert by querying the key first.
 */
package com.evlevio.smarthome.viewer.internal.database.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evlevio.smarthome.viewer.function.queryCloudPackage.CloudServiceNameBean
import com.evlevio.smarthome.viewer.internal.database.DBHelper

class CloudCharegeNameDao private constructor(context: Context) {

    private var dbHelper: DBHelper? = null
    /**
     * Each call reassigns this and closes it before returning, so it holds no open connection
     * between calls.
     */
    private var db: SQLiteDatabase? = null
    private val tab = "CloudCharegeName"

    init {
        this.dbHelper = DBHelper(context)
    }

    companion object {
        private var instance: CloudCharegeNameDao? = null

        @JvmStatic
        fun getInstance(context: Context): CloudCharegeNameDao {
            // Only the context from the first call builds the DBHelper, and later contexts are
            // ignored. The second null check inside the lock stops two threads that both saw null
            // from each creating an instance.
            if (instance == null) {
                synchronized(CloudCharegeNameDao::class.java) {
                    if (instance == null) {
                        instance = CloudCharegeNameDao(context)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 插入收费套餐名称
     */
    @Synchronized
    fun insert(bean: CloudServiceNameBean) {
        try {
            // Example: a bean with language "en" and poid "p1" is inserted the first time, and a
            // second call with the same pair updates that row instead of adding a duplicate. The
            // nested synchronized calls re-enter this instance's monitor, which the JVM allows.
            val beans = getCloudPackageName(bean.language, bean.poid)
            if (beans.isEmpty()) {
                db = dbHelper?.writableDatabase
                val cv = ContentValues()
                cv.put("cloudServiceName", bean.cloudServiceName)
                cv.put("language", bean.language)
                cv.put("poid", bean.poid)
                db?.insert(tab, null, cv)
            } else {
                update(bean)
            }
        } finally {
            db?.close()
        }
    }

    /**
     * 获取所有收费套餐名称
     */
    @Synchronized
    fun getAll(): List<CloudServiceNameBean> {
        var cursor: Cursor? = null
        try {
            db = dbHelper?.writableDatabase
            cursor = db?.rawQuery("SELECT * FROM $tab", null)
            return getModel(cursor)
        } finally {
            cursor?.close()
            db?.close()
        }
    }
    /**
     * 更新数据
     */
    @Synchronized
    fun update(bean: CloudServiceNameBean) {
        try {
            db = dbHelper?.writableDatabase
            val cv = ContentValues()
            cv.put("cloudServiceName", bean.cloudServiceName)
            cv.put("language", bean.language)
            cv.put("poid", bean.poid)
            // Only rows with the bean's own language and poid match, so rewriting those two
            // columns leaves them unchanged and only cloudServiceName changes. When no row
            // matches, nothing is written.
            db?.update(tab, cv, "language=? and poid=?",
                arrayOf(bean.language, bean.poid))
        } finally {
            db?.close()
        }
    }

    /**
     * 删除该名称
     */
    @Synchronized
    fun delete(packageNameBean: CloudServiceNameBean) {
        try {
            db = dbHelper?.writableDatabase
            // Removes every row with this language and poid, as deleteCloudPackageName does, but
            // takes the key from a bean.
            db?.delete(tab, "language=? and poid=?", arrayOf(packageNameBean.language, packageNameBean.poid))
        } finally {
            db?.close()
        }
    }

    /**查询收费套餐名称
     */
    @Synchronized
    fun getCloudPackageName(language: String, poid: String): List<CloudServiceNameBean> {
        var cursor: Cursor? = null
        try {
            db = dbHelper?.writableDatabase
            cursor = db?.rawQuery(
                "SELECT * FROM $tab WHERE language =? AND poid = ?",
                arrayOf(language,poid)
            )
            return getModel(cursor)
        } finally {
            cursor?.close()
            db?.close()
        }
    }
    /**
     * 删除收费套餐名称
     */
    @Synchronized
    fun deleteCloudPackageName(language: String, poid: String) {
        try {
            db = dbHelper?.writableDatabase
            db?.delete(tab, "language=? and poid=?", arrayOf(language, poid))
        } finally {
            db?.close()
        }
    }
    private fun getModel(cursor: Cursor?): List<CloudServiceNameBean> {
        val cloudPackageNameBeans = ArrayList<CloudServiceNameBean>()
        if (cursor != null) {
            // A null cursor or one with no rows yields an empty list.
            while (cursor.moveToNext()) {
                val cloudPackageNameBean = CloudServiceNameBean()
                cloudPackageNameBean.cloudServiceName =
                    cursor.getString(cursor.getColumnIndex("cloudServiceName"))
                cloudPackageNameBean.language = cursor.getString(cursor.getColumnIndex("language"))
                cloudPackageNameBean.poid = cursor.getString(cursor.getColumnIndex("poid"))
                cloudPackageNameBeans.add(cloudPackageNameBean)
            }

        }
        return cloudPackageNameBeans
    }
}
