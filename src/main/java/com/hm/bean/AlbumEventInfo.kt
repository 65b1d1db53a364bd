/*
 * An alert event entry holding an event ID and an open flag, both strings.
 */
package com.hm.bean

data class AlbumEventInfo(
    var EventID: String = "-1",//事件ID
    var OpenFlag: String = "0",
)
{}
