/*
 * Holds the SQL for the Preset and CloudCharegeName tables as compile-time constants. The CREATE
 * statements use IF NOT EXISTS, so running them again leaves existing tables as they are.
 */
package com.evlevio.smarthome.viewer.internal.database

/** SQL for the app's own tables: Preset and CloudCharegeName. */
object DBTabInstance {
    const val presetTab: String = "CREATE TABLE IF NOT EXISTS Preset (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, fileID TEXT, deviceID TEXT, name TEXT, presetID INTEGER, " +
            "focalLength TEXT, isSyncCloud INTEGER, isSyncDeviceFileIDFlag INTEGER, isDeleteCloudImagFlag INTEGER, " +
            "isWatched INTEGER DEFAULT 0, watchPointPollTime INTEGER DEFAULT 0)"
    const val cloudNameTab: String = "CREATE TABLE IF NOT EXISTS CloudCharegeName (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, cloudServiceName TEXT, language TEXT, poid TEXT)"
    /**
     * These add the two newer columns to a Preset table created without them. Their defaults match
     * the CREATE statement, so existing rows read 0.
     */
    const val addWatchedColumn: String = "ALTER TABLE Preset ADD COLUMN isWatched INTEGER DEFAULT 0"
    const val addWatchPointPollTimeColumn: String = "ALTER TABLE Preset ADD COLUMN watchPointPollTime INTEGER DEFAULT 0"
}
