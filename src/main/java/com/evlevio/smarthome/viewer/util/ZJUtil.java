/*
 * Static helpers for an Android viewer: they parse and format date and time strings with
 * SimpleDateFormat, convert between bytes, shorts, ints and serialized objects, scale dp and sp
 * values, read screen and device facts, compare lists and network addresses, and enlarge a view's
 * touch area. Most format and parse helpers pin Locale.US, and several route their output through
 * date2String, so that method sets the formatting for the conversion helpers. The only shared
 * state is the read-write lock taken by readFile. Most helpers catch their own failures and return
 * "", 0, null or the input instead of throwing, so callers must tell those values apart from real
 * results.
 */
package com.evlevio.smarthome.viewer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;
import com.evlevio.smarthome.viewer.constant.LanguageEnum;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter;
import com.hm.utils.HmLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class ZJUtil {

    private final static String TAG = "ZJUtil";

    /**
     * readFile holds the read side of this lock while reading; because it is a read lock, several
     * threads can be inside readFile at once.
     */
    private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Always returns false, whatever the current locale, so callers always lay out left to right.
     */
    public static boolean isRtl() {
        return false;
    }

    /**
     * Expects "year-month-day": the text is split on "-", and fields are set only when there are
     * exactly three parts, so "1-2-3" gives year 1, month 2, day 3. Any other shape leaves the
     * TimeBean at its defaults, and a non-numeric part throws NumberFormatException, which is not
     * caught here.
     */
    public static TimeBean parseYMDTime(String sourceTime) {
        TimeBean timeBean = new TimeBean();
        if (TextUtils.isEmpty(sourceTime)) {
            return timeBean;
        }
        String[] time = null;
        if (sourceTime.contains("-")) {
            time = sourceTime.split("-");
            if (time.length == 3) {
                timeBean.setYear(Integer.parseInt(time[0]));
                timeBean.setMonth(Integer.parseInt(time[1]));
                timeBean.setDay(Integer.parseInt(time[2]));
            }
        }

        return timeBean;
    }

    /**
     * 时间字符串，格式为xxxx-xx-xx xx:xx:xx格式
     *
     * @param sourceTime
     * @return
     */
    public static TimeBean parseTime(String sourceTime) {
        // The text must have a space followed by a clock part, since time[1] is read without a
        // length check. The date half has its dashes turned into spaces and is split on them, and
        // the clock half is split on ":". Each half is applied only when it has exactly three
        // parts, so "1-2-3 4:5:6" fills all six fields while "1-2-3 4:5" sets only the date.
        TimeBean timeBean = new TimeBean();
        if (TextUtils.isEmpty(sourceTime)) {
            return timeBean;
        }
        String[] time = null;
        if (sourceTime.contains(" ")) {
            time = sourceTime.split(" ");
            String date = time[0];
            String clock = time[1];

            if (date.contains("-")) {
                date = date.replace("-", " ");
                time = date.split(" ");
                if (time.length == 3) {
                    timeBean.setYear(Integer.parseInt(time[0]));
                    timeBean.setMonth(Integer.parseInt(time[1]));
                    timeBean.setDay(Integer.parseInt(time[2]));
                }
            }

            if (clock.contains(":")) {
                time = clock.split(":");
                if (time.length == 3) {
                    timeBean.setHour(Integer.parseInt(time[0]));
                    timeBean.setMinute(Integer.parseInt(time[1]));
                    timeBean.setSecond(Integer.parseInt(time[2]));
                }
            }
        }

        return timeBean;
    }

    /**
     * 获取当前设置的语言
     */
    public static int getCurLanguage() {
        // Chinese needs the country to choose a constant (for example "zh" plus "CN" gives the
        // name zh_CN), while other languages look up the bare language code. valueOf throws when
        // no constant has that name; the catch then falls back to zh_CN for any Chinese locale and
        // to en for everything else.
        int language = LanguageEnum.en.intValue();
        String languageStr = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        try {
            if ("zh".equals(languageStr)) {
                language = LanguageEnum.valueOf(languageStr + "_" + country).intValue();
            } else {
                language = LanguageEnum.valueOf(languageStr).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Locale.CHINESE.getLanguage().equals(languageStr)) {
                language = LanguageEnum.zh_CN.intValue();
            } else {
                language = LanguageEnum.en.intValue();
            }
        }

        return language;
    }

    public static String getCurCountry() {
        return Locale.getDefault().getCountry();
    }

    public static int byteArrayToInt(byte[] b) {
        // Only a 4-byte array is decoded; any other length returns 0, which cannot be told apart
        // from a real zero.
        if (b.length != 4)
            return 0;
        // Big-endian: b[0] is the most significant byte. Each byte is masked with 0xff so a
        // negative byte does not sign-extend over the higher bits; {0,0,1,2} gives 258. This is
        // the inverse of intToByteArray.
        return (b[3] & 0xff) | (b[2] & 0xff) << 8 | (b[1] & 0xff) << 16 | (b[0] & 0xff) << 24;
    }

    /**
     * 将short转换为byte[]（高字节在前，低字节在后）
     */
    public static byte[] shortToByteArray(short value) {
        // Big-endian: at i = 0 the offset is 8, so the high byte goes first, and 0x1234 becomes
        // {0x12, 0x34}. The short is widened to int before the shift, and the mask keeps one byte.
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((value >>> offset) & 0xFF);
        }
        return b;
    }

    /**
     * byte[]转换为short
     */
    public static short byteArrayToShort(byte[] b) {
        // Reads b[0] as the high byte and b[1] as the low byte and needs at least two elements.
        // b[1] is masked so a negative low byte cannot set the upper bits; b[0] is left unmasked
        // because any sign bits it spreads sit above bit 15 and are dropped by the cast, so {0x12,
        // 0x34} gives 0x1234.
        return (short) (b[1] & 0xff | b[0] << 8);
    }

    /**
     * bitmap转字节流
     */
    public static byte[] bitmapTobyteArray(Bitmap bitmap) {
        // The buffer is sized with getByteCount, so it holds exactly the raw pixels in the
        // bitmap's own config. There is no header, and rebuilding a bitmap needs the width, height
        // and config from elsewhere.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        return buf.array();
    }

    /**
     * 将Byte还原成对象
     */
    public static Object ByteToObject(byte[] bytes) {
        // Standard Java deserialization of a single object. Any failure, such as a corrupt stream
        // or an unknown class, is printed and returns null.
        Object obj = null;
        try {
            // byte[]产生出ByteArrayInputStream对象
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // ObjectInputStream对象读出
            obj = objectInputStream.readObject();
            byteArrayInputStream.close();
            objectInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 将对象转换成Byte
     */
    public static byte[] ObjectToByte(Object obj) {
        // Serializes with ObjectOutputStream, so obj must be Serializable; otherwise the exception
        // is caught and null is returned.
        byte[] bytes = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

            objectOutputStream.writeObject(obj);
            // 返回生成的字节
            bytes = byteArrayOutputStream.toByteArray();

            byteArrayOutputStream.close();
            objectOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 获取版本号名称
     *
     * @param context 上下文
     * @return
     */
    public static String getVersionName(Context context) {
        // Looks up this app's own package through the PackageManager and returns its versionName,
        // or "" if the package is not found.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCountryID(Context context) {
        String countryID = "";
        if (context == null) {
            return countryID;
        }

        // Prefers the SIM's country code, upper-cased; when it is empty, falls back to the country
        // of the resources' configuration locale. A null context returns "" at once.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            countryID = telephonyManager.getSimCountryIso().toUpperCase();
            Log.i(TAG, "getSimCountryIso getCountryID: " + countryID);
        }

        if (TextUtils.isEmpty(countryID)) {
            countryID = context.getResources().getConfiguration().locale.getCountry();
            Log.i(TAG, "locale.getCountry getCountryID: " + countryID);
        }

        Log.i(TAG, "getCountryID: " + countryID);
        return countryID;
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, and adding 0.5 before truncating
        // rounds to the nearest pixel for positive values: 11 sp at a scale of 1.5 is 16.5, which
        // becomes 17.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // The inverse of sp2px, rounded the same way: 17 px at a scale of 1.5 is about 11.33, and
        // adding 0.5 truncates to 11.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Uses density, which ignores the font scale; 10 dp at density 2.75 is 27.5, and adding
        // 0.5 truncates to 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将日期类型按照指定的格式转成字符串
     *
     * @param pattern 日期格式字符串
     * @param date    日期类型变量
     * @return 按指定格式显示的日期字符串
     */
    public static String date2String(String pattern, Date date) {
        // A null or empty pattern, or a null date, gives "". Locale.US keeps month and day names
        // in English and digits ASCII whatever the device language; an invalid pattern throws
        // IllegalArgumentException, which is not caught.
        if (pattern == null || "".equals(pattern)) {
            return "";
        }

        if (date == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        formatter.applyPattern(pattern);

        return formatter.format(date);
    }

    /**
     * 将日期类型按照指定的格式转成字符串
     *
     * @param pattern 日期格式字符串
     * @param date    日期类型变量
     * @return 按指定格式显示的日期字符串
     */
    public static String date2StringGMT(String pattern, Date date) {
        // The body is the same as date2String: same Locale.US formatter, with no time zone set on
        // it.
        if (pattern == null || "".equals(pattern)) {
            return "";
        }

        if (date == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        formatter.applyPattern(pattern);

        return formatter.format(date);
    }

    /**
     * 将当前时间按格式转化为字符串
     *
     * @param pattern 时间格式
     * @return
     */
    public static String date2String(String pattern) {
        // Formats the current moment, taken when this call runs.
        return date2String(pattern, new Date());
    }

    /**
     * 将当前时间按GMT格式转化为字符串
     *
     * @param pattern 时间格式
     * @return
     */
    public static String date2StringGMT(String pattern) {

        // Formats the current moment through date2StringGMT.
        return date2StringGMT(pattern, new Date());
    }

    // <---------------------- 字符串转日期格式的方法 ---------------------->

    /**
     * 通过毫秒的增加来改变时间
     *
     * @param source
     * @param pattern
     * @param increase
     * @return
     */
    public static String calculateByMilliSecond(String source, String pattern, long increase) {
        // Parses source with pattern, shifts the instant by increase milliseconds (a negative
        // value moves it back), and formats it again with the same pattern. With "HH:mm:ss",
        // "00:00:59" plus 2000 gives "00:01:01". Any parse failure returns "".
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
            formatter.applyPattern(pattern);
            Date date = formatter.parse(source);
            long time = date.getTime();
            time += increase;
            return date2String(pattern, new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 计算两个时间差，返回的是的时间差(1.前减后的差值)
     *
     * @param date1
     * @param date2
     * @return 相差的毫秒数
     */
    public static long calculateTime(String date1, String date2, String pattern) {
        // Returns date1 minus date2 in milliseconds, so it is positive when date1 is later: with
        // "HH:mm:ss", "00:01:00" and "00:00:30" give 30000. Failure returns 0, the same value as
        // two equal times.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
            formatter.applyPattern(pattern);
            java.util.Date d1 = formatter.parse(date1);
            java.util.Date d2 = formatter.parse(date2);
            long diff = d1.getTime() - d2.getTime();
            return diff;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据一个日期，返回是一个新的日期
     *
     * @param date 日期
     * @param day  天数
     * @return date
     */
    public static java.util.Date calculateByDate(java.util.Date date, int day) {
        // Adds whole calendar days, going back when day is negative; a null date returns null.
        return calculate(date, Calendar.DATE, day);

    }

    /**
     * 将一个日期按照指定周期和数量，计算后得到新的日期
     *
     * @param date          日期
     * @param calendarField 指定的周期
     * @param amount        数量
     * @return pcdate
     */
    private static java.util.Date calculate(java.util.Date date, int calendarField, int amount) {
        if (date == null) {
            return null;
        }
        // The calendar uses the default time zone, and add moves by calendar fields, so month and
        // year rollovers are handled and a day still counts as one day across a daylight-saving
        // change.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        gc.add(calendarField, amount);
        return gc.getTime();
    }

    /**
     * 字符串日期类型转换
     *
     * @param dateStr        字符串日期
     * @param inputPattern   输入的字符串格式
     * @param outputPattern  输出的字符串格式
     * @return
     */
    public static String dateString2dateString(String dateStr, String inputPattern,
                                               String outputPattern) {
        // Parses with inputPattern under Locale.US, then formats through date2String with
        // outputPattern. Null or empty input, or a parse failure, returns "".
        String result = "";
        if (dateStr == null || "".equals(dateStr)) {
            return result;
        }

        try {
            SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat(inputPattern, Locale.US);
            inputSimpleDateFormat.applyPattern(inputPattern);
            Date inputDate = inputSimpleDateFormat.parse(dateStr);
            result = date2String(outputPattern, inputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 字符串日期类型转换
     *
     * @param dateStr        字符串日期
     * @param inputPattern   输入的字符串格式
     * @param outputPattern  输出的字符串格式
     * @return
     */
    public static String dateString2dateStringGMT(String dateStr, String inputPattern, String outputPattern) {
        // Same as dateString2dateString, but the output goes through date2StringGMT.
        String result = "";
        if (dateStr == null || "".equals(dateStr)) {
            return result;
        }

        try {
            SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat(inputPattern, Locale.US);
            inputSimpleDateFormat.applyPattern(inputPattern);
            Date inputDate = inputSimpleDateFormat.parse(dateStr);
            result = date2StringGMT(outputPattern, inputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public static String dateStringGMT(String source, String pattern) {
        // Parses with a formatter in the default locale, then formats the result with the same
        // pattern in Locale.US. Locale-dependent text such as month names is read in the device
        // language and written in English. An empty source or a ParseException gives ""; an
        // invalid pattern throws from applyPattern, outside the try.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(pattern);

        Date date = null;
        try {
            date = format.parse(source);

            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            result = sdf.format(date);
            Log.d("MessageFragment", "result:" + result);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 字符串日期类型转换 输出的格式支持波斯语(波斯语使用伊斯兰教历)
     *
     * @param source        字符串日期
     * @param inputPattern  输入的字符串格式
     * @param englishPattern 输出时的字符串格式,如果是波斯语,换取忽略此参数,但是不能为null
     * @return
     */
    public static String dateDisplayString2dateString(String source, String inputPattern,
                                                      String englishPattern) {

        if (TextUtils.isEmpty(source)) {
            return "";
        }

        // The source is always parsed first, even on the Persian branch, which never uses
        // inputDate; this makes an unparseable source return "" on both branches.
        SimpleDateFormat format = new SimpleDateFormat(inputPattern, Locale.US);
        format.applyPattern(inputPattern);

        try {
            Date inputDate = format.parse(source);

            int language = getCurLanguage();
            // 15 为波斯语
            if (language == LanguageEnum.fa.intValue()) {
                // On this branch the converter receives the original text and input pattern, and
                // englishPattern is not used.
                return DateConverter.getPersianDateFormat(source, inputPattern);
            } else {
                return date2String(englishPattern, inputDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取时分秒
     * @param format
     * @return
     */
    public static String parseTimeFormater(String format) {
        // Formats the current time in the device's default locale and time zone. An invalid
        // pattern throws from the constructor, before the try is reached.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(format);
        try {
            return sdf.format(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获得两个日期的时间差
     */
    public static int getTimeDistance(Date beginTime, Date endTime) {
        // Null arguments throw when setTime is called on them.
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(beginTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endTime);
        long time1 = beginCalendar.getTime().getTime();
        long time2 = endCalendar.getTime().getTime();
        // Counts full 24-hour periods, truncated; 1000 * 3600 * 24 is 86400000, which fits in an
        // int.
        int between_days = (int) ((time2 - time1) / (1000 * 3600 * 24));
        // Moves the end back by those days plus one, and adds one more day when that lands on the
        // start's day of month. Begin day 1 at 10:00 and end day 3 at 09:00 is 47 hours, so
        // between_days is 1; stepping back two days lands on day 1, which matches, so the result
        // is 2. With the end at 11:00, 49 hours gives 2, stepping back three days misses day 1,
        // and the result is also 2.
        endCalendar.add(Calendar.DATE, -between_days);
        endCalendar.add(Calendar.DATE, -1);
        int result = 0;
        if (beginCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH)) {
            result++;
            result += between_days;
        } else {
            result += between_days;
        }
        return result;
    }

    /**
     * 读取文件里面的内容
     *
     * @param fileName 文件名
     * @return 读取到的数据的字节数组
     */
    public static byte[] readFile(String fileName) {
        try {
            // The lock is taken first, and the finally block releases it on every path, including
            // the early null returns.
            lock.readLock().lock();
            byte[] mByte = null;
            String state = Environment.getExternalStorageState();
            // When external storage is not mounted, nothing is read and null is returned. fileName
            // is opened as given, so it must be a full path.
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                FileInputStream mFileInputStream = new FileInputStream(fileName);
                ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bufferByte = new byte[1024];
                int len = 0;
                try {
                    // Copies the file in 1024-byte chunks until read returns -1. The inner finally
                    // closes the input stream even if a read fails.
                    while ((len = mFileInputStream.read(bufferByte)) != -1) {
                        mByteArrayOutputStream.write(bufferByte, 0, len);
                    }

                    mByte = mByteArrayOutputStream.toByteArray();
                } finally {
                    mFileInputStream.close();
                }

                mByteArrayOutputStream.flush();
                mByteArrayOutputStream.close();

            }
            return mByte;
        } catch (Exception e) {
            ZJLog.e(TAG, "readFile fail filename:" + fileName);
            e.printStackTrace();
        } finally {
            ZJLog.e(TAG, "readFile unlock");
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * 对鱼眼的图片进行裁剪
     */
    public static Bitmap cropFishBitmap(Bitmap bitmap){
        try {
            // Keeps the middle 70% of the width at full height: the crop starts at 15% and spans
            // 7/10, leaving 15% on each side. A width of 1920 starts at 288 and keeps 1344 pixels.
            // Integer division rounds both values down, and on any failure the uncropped bitmap is
            // returned.
            int width = bitmap.getWidth();//获取位图的宽
            int cropWidth = width * 7 / 10;//裁切后的宽度
            return Bitmap.createBitmap(bitmap, width*15/100, 0, cropWidth, bitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将时间戳转为00：00：00的格式,是音频的播放进度
     *
     * @param time 传入的是一个时间戳
     */
    public static String generateTime(long time) {
        // Converts milliseconds to HH:mm:ss, padding each part to two digits. Hours are not
        // wrapped at 24 and can run past two digits; 3725000 ms is 3725 s, which gives "01:02:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return (hours < 10 ? "0" + hours : hours + "") + ":" + (minutes < 10 ? "0" + minutes : minutes + "") + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
    }

    /**
     *  将 00：00：00 换算成时间戳
     * @param time
     * @return
     */
    public static long generateTime(String time) {
        // Date fields not given in the pattern default to the epoch day in the default time zone.
        // The result therefore equals the clock's duration only when that zone's offset at the
        // epoch is zero; in UTC, "00:01:05" gives 65000. A parse failure returns 0.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return date.getTime();
    }

    /**
     * 根据版本号判断是否支持指令操作DAC像素点
     */
    public static boolean supportCmdOperateDAC(String version) {
        try {
            if (TextUtils.isEmpty(version)) {
                return false;
            }

            ZJLog.i(TAG, "supportCmdOperateDAC version:" + version);

            String[] versionArray = version.split("\\.");

            if (versionArray.length < 4) {
                return false;
            }

            int v1 = Integer.parseInt(versionArray[0]);
            int v2 = Integer.parseInt(versionArray[1]);
            int v3 = Integer.parseInt(versionArray[2]);
            int v4 = Integer.parseInt(versionArray[3]);

            if (v1 < 1 || v2 < 1 || v3 < 1 || v4 < 5) {
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status bar dimension by name; when the identifier is not found,
        // 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.i(TAG, "getStatusBarHeight: result:" + result);
        return result;
    }

    /**
     * 在SD上创建一个文件夹，如果此文件夹存在，则返回类型创建的文件
     *
     * @param fileName 传入文件夹的名称
     * @return 返回创建好的或者已经存在的文件夹
     */
    public static File createFile(String fileName) {
        // A null name becomes "", which makes the result the external storage root itself. What is
        // created is a directory tree, not a regular file, and the result of mkdirs is not
        // checked, so the returned File may still not exist.
        if (fileName == null) {
            fileName = "";
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 得到给定时间在当天内已过去的毫秒数
     */
    public static long getCurStamp(String current) {
        // Parses the full date and time, then formats and parses only its date to get midnight of
        // that day in the default zone; the difference is the time since midnight. "… 01:00:30"
        // gives 3630000. A failure returns 0, the same value as midnight.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long currentStamp = sdf.parse(current).getTime();
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            long realStamp = sdf.parse(sdf.format(currentStamp)).getTime();
            return currentStamp - realStamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isFishCamera(String did) {
        // Only the first lens decides. A null or empty lens list counts as NORMAL, and the method
        // returns true only for the LENS_360, LENS_720 and NO_CROP360 types.
        List<LensBean> lensList = ZJViewerSdk.getInstance().newDeviceInstance(did).getCamInfo().getLensList();
        CamLensTypeEnum camLensType = CamLensTypeEnum.NORMAL;
        if (lensList != null && lensList.size() > 0) {
            camLensType = CamLensTypeEnum.valueOfInt(lensList.get(0).getLensType());
        }
        return camLensType == CamLensTypeEnum.LENS_360 || camLensType == CamLensTypeEnum.LENS_720 ||
                camLensType == CamLensTypeEnum.NO_CROP360;
    }

    /**
     * 将日期转成时间戳(毫秒)
     *
     * @param dateTime 日期格式必须是yyyy-MM-dd HH:mm:ss
     */
    public static long dateToStamp(String dateTime, TimeZone timeZone) {
        // The same wall-clock text gives different instants in different zones; for the same text,
        // a zone eight hours ahead of GMT yields a value 28800000 ms smaller. A parse failure
        // returns 0.
        try {
            HmLogUtils.INSTANCE.d("HmTest", "dateToStamp--:" + dateTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(timeZone);
            Date date = sdf.parse(dateTime);
            HmLogUtils.INSTANCE.d("HmTest", "dateToStamp--:" + date.getTime());
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 将日期转成时间戳(毫秒)
     *
     * @param dateTime 日期格式必须是yyyy-MM-dd HH:mm:ss
     */
    public static long dateToStamp(String dateTime) {
        try {
            // Same as the zone overload, but uses the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.parse(dateTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取当前的时间戳
     *
     * @return
     */
    public static long getCurStamp(TimeZone timeZone) {
        try {
            // Formats the current moment in GMT and parses it back in GMT, so the instant is
            // unchanged apart from dropping sub-second milliseconds. A value ending in 999 ms
            // comes back at the start of that second.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            return sdf.parse(sdf.format(cal.getTime())).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * （时间戳）毫秒转成日期
     *
     * @param time
     * @return
     */
    public static String stampToDate(long time, TimeZone timeZone) {

        // Formats the instant as yyyy-MM-dd HH:mm:ss wall-clock time in the given zone, in the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(timeZone);
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);

    }

    /**
     * （时间戳）毫秒转成日期
     *
     * @param time
     * @return
     */
    public static String stampToDate(long time) {

        // Same as the zone overload, using the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);

    }

    /**
     * 检查数据，不能为空
     *
     * @param data 读取到的数据
     * @param tip  异常日志提示
     */
    public static void checkNull(String data, String tip) {
        // Empty strings are rejected as well as null. tip is joined directly to "must not be
        // null!", so it needs its own trailing space.
        if (TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException(tip + "must not be null!");
        }
    }

    /**
     * 获取两个集合的差集
     */
    public static <T> List getDifferenceList(List<T> source, List<T> target) {
        // If either list is null or empty, a copy of the other one is returned as is, keeping its
        // order and duplicates, or an empty list if both are empty.
        if (source == null || source.size() <= 0 || target == null || target.size() <= 0) {
            List<T> tempList = new ArrayList<>();
            if (source != null && source.size() > 0) {
                tempList.addAll(source);
            } else if (target != null && target.size() > 0) {
                tempList.addAll(target);
            }
            return tempList;
        }

        // Symmetric difference: the longer list seeds a set, and each element of the shorter list
        // is removed if present or added if not. [1,2,3] against [2,4] leaves {1,3,4}. With equal
        // sizes, source is the list that gets iterated. An element that appears twice in the
        // iterated list is added and then removed again, and result order follows the HashSet, not
        // either input.
        HashSet<T> tempHashSet = new HashSet<>(source.size() > target.size() ? source : target);
        for (T data : source.size() > target.size() ? target : source) {
            if (tempHashSet.contains(data)) {
                tempHashSet.remove(data);
            } else {
                tempHashSet.add(data);
            }
        }

        return new ArrayList<>(tempHashSet);
    }


    /**
     * 获取两个集合的交集
     */
    public static <T> List getIntersectionList(List<T> source, List<T> target) {
        // If either side is null or empty, the result is an empty list.
        if (source == null || source.size() <= 0 || target == null || target.size() <= 0) {
            List<T> tempList = new ArrayList<>();
            return tempList;
        }

        // Keeps the distinct elements, by equals and hashCode, found in both lists; duplicates
        // collapse and the order is unspecified.
        HashSet<T> tempHashSet = new HashSet<>(source);
        HashSet<T> targetHashSet = new HashSet<>(target);
        tempHashSet.retainAll(targetHashSet);

        return new ArrayList<>(tempHashSet);
    }

    /**
     * 判断IP地址是否含有相同的网段信息
     */
    public static boolean checkIPMatching(String ip1, String ip2) {
        try {
            // Empty input, or a "*" anywhere, returns false before any parsing.
            if (TextUtils.isEmpty(ip1) || TextUtils.isEmpty(ip2) || ip1.contains("*") || ip2.contains("*")) {
                return false;
            }

            // split drops trailing empty strings, so a string ending in "." has fewer than four
            // parts and is rejected.
            String[] ipValues1 = ip1.split("\\.");
            String[] ipValues2 = ip2.split("\\.");

            if (ipValues1.length != 4 || ipValues2.length != 4) {
                return false;
            }

            boolean result = true;

            // Every part must parse as an integer from 0 to 255; a non-numeric part throws, and
            // the catch returns false.
            for (int i = 0; i < ipValues1.length; i++) {
                int value1 = Integer.parseInt(ipValues1[i]);
                int value2 = Integer.parseInt(ipValues2[i]);

                if (value1 < 0 || value1 > 255 || value2 < 0 || value2 > 255) {
                    result = false;
                    break;
                }
            }

            if (result) {
                // Compares everything before the last dot as text, meaning the first three parts.
                // The match is textual, so a part written as "01" does not match "1" even though
                // the numbers are equal.
                String ip1Ext = ip1.substring(0, ip1.lastIndexOf("."));
                String ip2Ext = ip2.substring(0, ip2.lastIndexOf("."));

                result = ip1Ext.equals(ip2Ext);
            }

            return result;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 判断是否是json格式的字符串
     */
    public static boolean checkStringIsJson(String source) {
        boolean result = false;

        try {
            // Only text that parses as a JSON object counts; a JSON array or a bare value fails
            // and returns false.
            new JSONObject(source);

            result = true;
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display's metrics into a fresh DisplayMetrics and returns its pixel
        // width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Same lookup as getScreenWidth, returning the pixel height.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 扩大View的触摸和点击响应范围,最大不超过其父View范围
     *
     * @param view      需要扩大的View
     * @param expandRES 上下左右需要扩展的尺寸 单位px
     */
    public static void setTouchDelegate(final View view, final int expandRES) {

        //View的Parent不能为空
        final View parentView = (View) view.getParent();
        // Posting to the parent defers the work until after layout, when getHitRect returns the
        // child's real bounds in parent coordinates. The parent must be a View, and a parent holds
        // a single TouchDelegate, so setting one for another child of the same parent replaces
        // this one.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect touchDelegateRect = new Rect();
                view.getHitRect(touchDelegateRect);
                touchDelegateRect.top -= expandRES;
                touchDelegateRect.bottom += expandRES;
                touchDelegateRect.left -= expandRES;
                touchDelegateRect.right += expandRES;
                TouchDelegate touchDelegate = new TouchDelegate(touchDelegateRect, view);
                /* MUST set delegate on parent */
                parentView.setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * 将byte转成int
     */
    public static int byteToInt(byte b) {

        // 利用位运算,解决byte转int 遇到负数自己转换成正数
        return b & 0xff;
    }

    /**
     * int转byte
     */
    public static byte intToByte(int i) {

        // Keeps only the low 8 bits: 300 becomes 44, and 200 becomes -56.
        return (byte) i;
    }

    /**
     * int转byte[]
     */
    public static byte[] intToByteArray(int i) {
        // Big-endian, the inverse of byteArrayToInt: 258 becomes {0, 0, 1, 2}. The mask after each
        // shift drops the sign bits that >> copies in for negative values.
        byte[] ret = new byte[4];
        ret[0] = (byte) ((i >> 24) & 0xFF);
        ret[1] = (byte) ((i >> 16) & 0xFF);
        ret[2] = (byte) ((i >> 8) & 0xFF);
        ret[3] = (byte) (i & 0xFF);

        return ret;
    }
}
