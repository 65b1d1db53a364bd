/*
 * Keeps preset records per device in the "Preset" SQLite table, keyed by deviceID and presetID,
 * together with sync flags, a cloud-image delete flag and a watched marker. One instance from
 * getInstance owns a DBHelper. Each synchronized method opens the writable database into the
 * shared db field and closes it in finally. Writes change single columns for one key. Most queries
 * select rows whose flag equals 2, optionally narrowed to one device, and every read passes
 * through getPresetModel. Inserting a watched preset calls checkWatchedPoint, which clears
 * isWatched on the other matching presets through cancelWatched.
 */
package com.evlevio.smarthome.viewer.internal.database.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import com.evlevio.smarthome.viewer.internal.dataModel.PresetModel
import com.evlevio.smarthome.viewer.internal.database.DBHelper

class PresetDao private constructor(context: Context) {

    private var dbHelper: DBHelper? = null
    private var db: SQLiteDatabase? = null
    private val tab = "Preset";

    init {
        dbHelper = DBHelper(context)
    }

    companion object {
        private var instance: PresetDao? = null

        @JvmStatic
        fun getInstance(context: Context): PresetDao {
            if (instance == null) {
                synchronized(PresetDao::class.java) {
                    if (instance == null) {
                        instance = PresetDao(context)
                    }
                }
            }
            return instance!!
        }
    }


    @Synchronized
    fun insert(model: PresetModel): Long {
        var result: Long
        try {
            db = dbHelper?.writableDatabase
            val cv = ContentValues().apply {
                put("fileID", model.fileID)
                put("deviceID", model.deviceID)
                put("name", model.name)
                put("presetID", model.presetID)
                put("focalLength", model.focalLength)
                put("isSyncCloud", model.isSyncCloud)
                put("isSyncDeviceFileIDFlag", model.isSyncDeviceFileIDFlag)
                put("isDeleteCloudImagFlag", model.isDeleteCloudImagFlag)
                put("isWatched", model.isWatched)
                put("watchPointPollTime", model.watchPointPollTime)
            }
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the
            // result is 0 only when db is null.
            result = db?.insert(tab, null, cv) ?: 0
            // This runs only when the new row is watched. Watched presets of
            // the same device whose isSyncDeviceFileIDFlag is 2 lose their isWatched flag, and the
            // inserted presetID is left untouched.
            if (model.isWatched()) {
                checkWatchedPoint(model.deviceID, model.presetID)
            }
        } finally {
            db?.close()
        }
        return result
    }

    @Synchronized
    /**
     * 取消其他观望点中已经存在的观望点
     */
    fun checkWatchedPoint(deviceId: String, currWatchedPresetID: Int) {
        var cursor: Cursor? = null;
        try {
            db = dbHelper?.writableDatabase
            // A null or empty deviceId widens the search to every device's rows with
            // isSyncDeviceFileIDFlag 2.
            cursor = if (TextUtils.isEmpty(deviceId)) {
                db?.rawQuery(
                    "select * from $tab where isSyncDeviceFileIDFlag=?",
                    arrayOf("2"))
            } else {
                db?.rawQuery(
                    "select * from $tab where isSyncDeviceFileIDFlag=? and deviceID=?",
                    arrayOf("2", deviceId))
            }
            // getPresetModel reads the whole cursor into a list first, so the cancelWatched calls
            // below run only after all rows have been read, even though each of them reopens and
            // closes the database.
            val list = getPresetModel(cursor)

            list.forEach {
                // Example: device "A" has flagged rows for presets 1 and 3, and both are watched.
                // A call with currWatchedPresetID 3 sets isWatched to 0 on preset 1 only. Rows
                // that are not watched are skipped.
                if(currWatchedPresetID != it.presetID && it.isWatched()){
                    cancelWatched(it.deviceID, it.presetID)
                }
            }

        } finally {
            cursor?.close()
            db?.close()
        }
    }

    @Synchronized
    fun cancelWatched(deviceId: String, presetId: Int){
        try {
            db = dbHelper?.writableDatabase;
            val cv = ContentValues().apply {
                put("isWatched", 0)
            }
            // presetId is bound as its decimal string, so 5 becomes "5". Every deviceID and
            // presetID update and delete in this class binds it the same way.
            db?.update(tab, cv, "deviceID=? and presetID=?", arrayOf(deviceId, "$presetId"))


        } finally {
            db?.close()
        }
    }

    /**
     * 更新删除云端成功的图片
     */
    @Synchronized
    fun updateDelCloudImagFlag(
        deviceId: String,
        presetId: Int,
        isDeleteCloudImagFlag: Int
    ) {
        try {
            db = dbHelper?.writableDatabase;

            val cv = ContentValues().apply {
                put("isDeleteCloudImagFlag", isDeleteCloudImagFlag)
            }
            // Only isDeleteCloudImagFlag changes for this key. qeuryCloudDeletePreset later
            // selects rows whose flag is 2.
            db?.update(tab, cv,
                "deviceID=? and presetID=?",
                arrayOf(deviceId, "$presetId"))
        } finally {
            db?.close()
        }
    }

    /**
     * This method is not synchronized, but the query it calls is. It returns true when at least
     * one row matches both deviceID and presetID.
     */
    fun isPreset(deviceId: String, presetId: Int): Boolean {
        return qeuryDevicePreset(deviceId, presetId)?.isNotEmpty() ?: false
    }

    @Synchronized
    fun updateSyncDeviceFileFlag(
        deviceId: String,
        presetId: Int,
        fileID: String,
        isSyncDeviceFileIDFlag: Int,
    ) {
        try {
            db = dbHelper?.writableDatabase
            // The flag and fileID change together in one statement for the same row.
            val cv = ContentValues().apply {
                put("isSyncDeviceFileIDFlag", isSyncDeviceFileIDFlag)
                put("fileID", fileID)
            }
            db?.update(tab, cv,
                "deviceID=? and presetID=?",
                arrayOf(deviceId, "$presetId"))
        } finally {
            db?.close()
        }
    }

    @Synchronized
    fun updateSyncCloudFlag(deviceId: String, presetId: Int, isSyncCloudFlag: Int) {
        try {
            db = dbHelper?.writableDatabase
            val cv = ContentValues().apply {
                put("isSyncCloud", isSyncCloudFlag)
            }
            db?.update(tab, cv,
                "deviceID=? and presetID=?",
                arrayOf(deviceId, "$presetId"))
        } finally {
            db?.close()
        }
    }

    @Synchronized
    fun updateFileID(deviceId: String, presetId: Int, fileID: String) {
        try {
            db = dbHelper?.writableDatabase
            val cv =
                ContentValues().apply {
                    // Unlike updateSyncCloudFlag, this fixes isSyncCloud at 1 while it replaces
                    // fileID.
                    put("isSyncCloud", 1)
                    put("fileID", fileID)
                }
            db?.update(tab, cv,
                "deviceID=? and presetID=?",
                arrayOf(deviceId, "$presetId"))
        } finally {
            db?.close()
        }
    }

    @Synchronized
    fun deletePreset(deviceId: String, presetId: Int) {
        try {
            db = dbHelper?.writableDatabase;
            // Every row for this device and preset is deleted. When none matches, the table is
            // left unchanged.
            db?.delete(tab, "deviceID=? and presetID=?",
                arrayOf(deviceId, "$presetId"))
        } finally {
            db?.close()
        }
    }

    @Synchronized
    fun selectDeviceAll(deviceId: String): List<PresetModel> {
        var cursor: Cursor? = null;
        try {
            db = dbHelper?.writableDatabase;
            cursor = db?.rawQuery("select * from $tab where deviceID=?",
                arrayOf(deviceId));
            return getPresetModel(cursor);
        } finally {
            cursor?.close()
            db?.close()
        }
    }

    @Synchronized
    fun qeuryDevicePreset(deviceId: String, presetId: Int): List<PresetModel> {
        var cursor: Cursor? = null
        try {
            db = dbHelper?.writableDatabase;
            cursor = db?.rawQuery(
                "select * from $tab where deviceID=? and presetID=?",
                arrayOf(deviceId, "$presetId"))
            return getPresetModel(cursor);
        } finally {
            cursor?.close();
            db?.close();
        }
    }

    @Synchronized
    fun qeuryCloudDeletePreset(): List<PresetModel> {
        var cursor: Cursor? = null;
        try {
            db = dbHelper?.writableDatabase;
            cursor = db?.rawQuery(
                "select * from $tab where isDeleteCloudImagFlag=?",
                arrayOf("2"));
            return getPresetModel(cursor);
        } finally {
            cursor?.close();
            db?.close();
        }
    }

    @Synchronized
    fun qeuryIsSyncDeviceFileFlag(deviceId: String?): List<PresetModel> {
        var cursor: Cursor? = null;
        try {
            db = dbHelper?.writableDatabase
            // deviceId may be null here. Null or empty selects the flagged rows of every device,
            // the same way checkWatchedPoint's query does.
            cursor = if(TextUtils.isEmpty(deviceId)) {
                db?.rawQuery(
                    "select * from $tab where isSyncDeviceFileIDFlag=?",
                    arrayOf("2"))
            }else {
                db?.rawQuery(
                    "select * from $tab where isSyncDeviceFileIDFlag=? and deviceID=?",
                    arrayOf("2", deviceId))
            }
            return getPresetModel(cursor);
        } finally {
            cursor?.close()
            db?.close()

        }
    }

    @Synchronized
    fun qeuryIsSyncCloud(deviceId: String): List<PresetModel> {
        var cursor: Cursor? = null;
        try {
            db = dbHelper?.writableDatabase
            // An empty deviceId returns rows with isSyncCloud 2 across all devices.
            cursor = if(TextUtils.isEmpty(deviceId)) {
                db?.rawQuery("select * from $tab where isSyncCloud=?",
                    arrayOf("2"))
            }else {
                db?.rawQuery("select * from $tab where isSyncCloud=? and deviceID=?",
                    arrayOf("2", deviceId))
            }

            return getPresetModel(cursor);
        } finally {
            cursor?.close()
            db?.close()
        }
    }

    private fun getPresetModel(cursor: Cursor?): List<PresetModel> {
        val re = mutableListOf<PresetModel>();
        cursor?.let {
            while (it.moveToNext()) {
                val model = PresetModel();
                // presetID, deviceID and fileID are set only when their column index is
                // non-negative. Otherwise the model keeps the values PresetModel() starts with.
                // The remaining columns are read without that check.
                it.getColumnIndex("presetID").takeIf { index -> index >= 0 }?.let { index ->
                    model.presetID = it.getInt(index)
                }
                it.getColumnIndex("deviceID").takeIf { index -> index >= 0 }?.let { index ->
                    model.deviceID = it.getString(index)
                }
                it.getColumnIndex("fileID").takeIf { index -> index >= 0 }?.let { index ->
                    model.fileID = it.getString(index)
                }
                model.focalLength = it.getString(it.getColumnIndex("focalLength"));
                model.isDeleteCloudImagFlag =
                    it.getInt(it.getColumnIndex("isDeleteCloudImagFlag"));
                model.isSyncCloud = it.getInt(it.getColumnIndex("isSyncCloud"));
                model.isSyncDeviceFileIDFlag =
                    it.getInt(it.getColumnIndex("isSyncDeviceFileIDFlag"));
                model.name = it.getString(it.getColumnIndex("name"));

                model.isWatched = it.getInt(it.getColumnIndex("isWatched"));
                model.watchPointPollTime = it.getInt(it.getColumnIndex("watchPointPollTime"));
                re.add(model);
            }
        }
        return re;
    }
}
