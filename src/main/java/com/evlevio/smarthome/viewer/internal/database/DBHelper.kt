/*
 * Opens the local SQLite database at schema version 3, creating the preset and cloud package name
 * tables on first install and migrating older versions in onUpgrade.
 */
package com.evlevio.smarthome.viewer.internal.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/***********************************************
 * DBHelper.kt
 *
 * 创建数据库帮助类
 *
 **********************************************/

class DBHelper(context: Context) :
    SQLiteOpenHelper(context, "ZJSmartHome.db", null, 3) {
    //数据库初始化
    companion object {
        const val DB_VERSION: Int = 3
        /**
         * Only constructs a helper; Android runs onCreate or onUpgrade later, on the first
         * readable or writable database request.
         */
        fun init(context: Context) {
            DBHelper(context)
        }
    }

    /***********************************************
     * 创建数据库.
     *
     * 1.创建预置点数据表
     * 2.创建云服务套餐名称数据表
     *
     **********************************************/
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(DBTabInstance.presetTab)
        db?.execSQL(DBTabInstance.cloudNameTab)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        when (oldVersion) {
            1 -> {
                db?.execSQL(DBTabInstance.addWatchedColumn)
                db?.execSQL(DBTabInstance.addWatchPointPollTimeColumn)
            }
        }
        // From 1 this follows the two column additions; from 2 it runs alone.
        if (oldVersion < 3) {
            db?.execSQL(DBTabInstance.cloudNameTab)
        }
    }

}
