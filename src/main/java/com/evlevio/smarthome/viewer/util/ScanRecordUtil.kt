package com.evlevio.smarthome.viewer.util

/** A BLE advertisement split into its AD structures, with the company and app id from the manufacturer data. */
class ScanRecordUtil(
    val bluetoothBroadcastDetailss: List<BluetoothBroadcastDetails>,
    val company: String?,
    val appID: String?
) {

    companion object {
        private const val TYPE_SHORT_LOCAL_NAME = 0x08
        private const val TYPE_LOCAL_NAME = 0x09
        private const val TYPE_SERVICE_DATA_16 = 0x16
        private const val TYPE_MANUFACTURER_DATA = 0xFF

        private val HEX = "0123456789ABCDEF".toCharArray()

        /**
         * Reads [length, type, data] structures until a zero length or the end of the bytes.
         * Names are text, 16-bit service data is the text after its 2-byte UUID, the rest is hex.
         * Manufacturer data is 2 ASCII company bytes, 2 flag bytes, then the ASCII app id.
         * Returns null for null or empty input.
         */
        fun parseFromBytes(scanRecord: ByteArray?): ScanRecordUtil? {
            if (scanRecord == null || scanRecord.isEmpty()) {
                return null
            }
            val details = ArrayList<BluetoothBroadcastDetails>()
            var company: String? = null
            var appId: String? = null
            var pos = 0
            while (pos < scanRecord.size) {
                val length = scanRecord[pos].toInt() and 0xFF
                if (length == 0 || pos + 1 >= scanRecord.size) {
                    break
                }
                val type = scanRecord[pos + 1].toInt() and 0xFF
                val end = minOf(pos + 1 + length, scanRecord.size)
                val data = scanRecord.copyOfRange(pos + 2, end)
                val text = when (type) {
                    TYPE_SHORT_LOCAL_NAME, TYPE_LOCAL_NAME -> String(data, Charsets.UTF_8).trim()
                    TYPE_SERVICE_DATA_16 ->
                        if (data.size > 2) String(data, 2, data.size - 2, Charsets.US_ASCII).trim() else ""
                    else -> bytesToHex(data)
                }
                if (type == TYPE_MANUFACTURER_DATA && data.size >= 2) {
                    company = String(data, 0, 2, Charsets.US_ASCII)
                    appId = if (data.size > 4) String(data, 4, data.size - 4, Charsets.US_ASCII) else ""
                }
                details.add(BluetoothBroadcastDetails(length, type, text))
                pos += length + 1
            }
            return ScanRecordUtil(details, company, appId)
        }

        /** Upper-case hex, two digits a byte, no separator; "" for null. */
        fun bytesToHex(bytes: ByteArray?): String {
            if (bytes == null) {
                return ""
            }
            val out = CharArray(bytes.size * 2)
            for (i in bytes.indices) {
                val v = bytes[i].toInt() and 0xFF
                out[i * 2] = HEX[v ushr 4]
                out[i * 2 + 1] = HEX[v and 0x0F]
            }
            return String(out)
        }

        /** The bytes read as UTF-8 text (license and other ASCII payloads); "" for null. */
        fun bytesToLisense(bytes: ByteArray?): String {
            if (bytes == null) {
                return ""
            }
            return String(bytes, Charsets.UTF_8)
        }

        /** A copy of the bytes, ready to append to a write; empty for null. */
        fun bytesToHexByteArray(bytes: ByteArray?): ByteArray {
            return bytes?.copyOf() ?: ByteArray(0)
        }
    }
}
