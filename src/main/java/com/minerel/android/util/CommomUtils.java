/*
 * Static helpers for an Android app. Most of them turn timestamps and yyyy-MM-dd strings into
 * formatted dates, Chinese weekday labels, relative "time ago" labels and duration text. Many take
 * seconds as a decimal string and append "000" to get the milliseconds a Date needs. Other helpers
 * cover screen size and density conversion, click and toast throttling, picture-selector launches,
 * and a comma-joined search history stored through SPUtils. The throttling methods share static
 * timestamps, and the history methods share one preference file, so every caller in the process
 * sees the same state.
 */
package com.minerel.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.SPUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.minerel.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static; apart from constants, the only state is the three throttle fields
 * declared further down.
 */
public class CommomUtils {

    /**
     * Log tag used only by the error log in getStandardDateShouYE.
     */
    private static final String TAG="CommemUtils";

    /**
     * 根据进程的pid，获取进程的包名
     *
     * @param context
     * @return
     */
    public static String getCurProcessName(Context context) {
        // The current process is found by matching this pid against the running-process list.
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the first entry whose pid matches, and null if the list has no such
        // entry.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 判断手机格式是否正确
     *
     * @param cellphone
     * @return
     */
    public static boolean isMobile(String cellphone) {
        // Matches exactly eleven ASCII digits whose first digit is 1; any sign, space or country
        // prefix makes the match fail.
        Pattern pattern = Pattern.compile("^[1]\\d{10}$");
        Matcher matcher = pattern.matcher(cellphone);
        return matcher.matches();
    }


    public static int colorBurn(int RGBValues) {
        int red = Color.red(RGBValues);
        int green = Color.green(RGBValues);
        int blue = Color.blue(RGBValues);
        // Each channel is scaled by 0.9 and floored, e.g. 200 becomes 180 and 255 becomes
        // floor(229.5) = 229.
        red = (int) Math.floor(red * (1 - 0.1));
        green = (int) Math.floor(green * (1 - 0.1));
        blue = (int) Math.floor(blue * (1 - 0.1));
        // The input's alpha is discarded and replaced by a fixed 160.
        return Color.argb(160, red, green, blue);
    }

    /**
     * @param format 格式
     * @return String 获取当前时间
     */
    public static String getCurrentTime(String format) {
        Date date = new Date();
        String time;
        // Month and weekday names in the pattern follow the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());// 可以方便地修改日期格式
        time = sdf.format(date);
        return time;
    }

    /**
     * 根据时间戳转换
     *
     * @param timestamp 时间戳
     * @return 格式时间
     */
    public static String getFormatTime(String timestamp) {
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Long times = Long.parseLong(timestamp);
        // The value is parsed as an int, so the timestamp must fit in an int; multiplying by 1000L
        // widens it to long before it becomes milliseconds.
        int mInttime = Integer.parseInt(timestamp);
        return formatter2.format(new Date(mInttime * 1000L));
    }

    public static String timeStamp2Date(String seconds,String format) {
        // The literal text "null" is treated like a missing value and yields an empty string.
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" multiplies the seconds by 1000 without arithmetic, e.g. "12" becomes
        // 12000 ms; the string must still parse as a long.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    /**
     * 得到几天前或几天后的日期
     *
     * @param day
     * @return
     */
    public static String getOtherDayString(int day) {
        Date date = new Date();
        // The 24L literal keeps the product in long arithmetic, so large day counts don't overflow
        // int; a negative day gives an earlier date.
        long time = date.getTime() + day * 24L * 60
                * 60 * 1000;
        Date newDate = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        String dateOk = format.format(newDate);
        return dateOk;
    }

    /**
     * @param milliseconds
     * @return MM-dd HH:mm格式
     */
    public static String getMonthAndDayFomate(long milliseconds, String format) {

        if (format == null || format.isEmpty()) {
            format = "MM-dd HH:mm";
        }
        Date date = new Date(milliseconds);
        // applyPattern replaces the default pattern of the shared-style formatter, so the output
        // depends only on format and the default locale.
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat
                .getInstance();
        formatter.applyPattern(format);
        return formatter.format(date);
    }

    //将yyyy-MM-dd日期转成某天是星期几

    public static String dayForWeek(String pTime) throws Exception {
        SimpleDateFormat format = new  SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));
        String day = null;
        int i = 0;
        if(c.get(Calendar.DAY_OF_WEEK) == 1)
        {
            i = 7;
        }
        else
        {
            i = c.get(Calendar.DAY_OF_WEEK)-1;
        }
        switch (i ) {
            case 1:
                day = " 周一";
                break;
            case 2:
                day = " 周二";
                break;
            case 3:
                day = " 周三";
                break;
            case 4:
                day = " 周四";
                break;
            case 5:
                day = " 周五";
                break;
            case 6:
                day = " 周六";
                break;
            case 7:
                day = " 周日";
                break;

        }
        return day;
    }

    /**
     * Uses the same Monday = 1 to Sunday = 7 mapping as dayForWeek, but returns the number instead
     * of the label.
     */
    public static int dayForWeekNum(String pTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));
        int i = 0;
        if(c.get(Calendar.DAY_OF_WEEK) == 1)
        {
            i = 7;
        }
        else
        {
            i = c.get(Calendar.DAY_OF_WEEK)-1;
        }
        return i;
    }

    /*周二*/
    public static String getZhouerDate(String dateString)
            throws ParseException {

        // Adds one day of milliseconds to the parsed date, so a Monday input gives the Tuesday of
        // that week; the following five methods add 2 to 6 days in the same way.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = format.parse(dateString);

        return "" + format.format(new Date(date.getTime() + (long) (1 * 24 * 60 * 60 * 1000)));

    }

    /*周三*/
    public static String getZhousanDate(String dateString)
            throws ParseException {

        // Two days after the input, i.e. Wednesday when given a Monday.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = format.parse(dateString);

        return "" + format.format(new Date(date.getTime() + (long) (2 * 24 * 60 * 60 * 1000)));

    }

    /*周四*/
    public static String getZhousiDate(String dateString)
            throws ParseException {

        // Three days after the input, i.e. Thursday when given a Monday.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = format.parse(dateString);

        return "" + format.format(new Date(date.getTime() + (long) (3 * 24 * 60 * 60 * 1000)));

    }

    /*周五*/
    public static String getZhouwuDate(String dateString)
            throws ParseException {

        // Four days after the input, i.e. Friday when given a Monday.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = format.parse(dateString);

        return "" + format.format(new Date(date.getTime() + (long) (4 * 24 * 60 * 60 * 1000)));

    }

    /*周六*/
    public static String getZhouliuDate(String dateString)
            throws ParseException {

        // Five days after the input, i.e. Saturday when given a Monday.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = format.parse(dateString);

        return "" + format.format(new Date(date.getTime() + (long) (5 * 24 * 60 * 60 * 1000)));

    }

    /*周日*/
    public static String getZhouriDate(String dateString)
            throws ParseException {

        // Six days after the input, i.e. Sunday when given a Monday; 6 * 86400000 still fits in an
        // int before the cast.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = format.parse(dateString);

        return "" + format.format(new Date(date.getTime() + (long) (6 * 24 * 60 * 60 * 1000)));

    }


    /**
     * Returns the Monday of the Monday-to-Sunday week containing pTime, formatted yyyy-MM-dd. For
     * example, a Sunday first steps back to Saturday (7), then moves 2 - 7 = -5 days, landing on
     * the Monday six days before the Sunday.
     */
    public static String dayForWeek1(String pTime)throws Exception{
        SimpleDateFormat format = new  SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));
        // 周日是这一周（从周一开始）的最后一天：先退到周六
        if(c.get(Calendar.DAY_OF_WEEK) == 1){
            c.add(Calendar.DATE, -1);
        } else
            c.get(Calendar.DAY_OF_WEEK);
        // 将一周第一天修改为周一
        c.setFirstDayOfWeek(Calendar.MONDAY);
        int startDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Moves back to the Monday of the week; e.g. a Wednesday (DAY_OF_WEEK 4) gets 2 - 4 = -2
        // days.
        c.add(Calendar.DATE, c.getFirstDayOfWeek() - startDayOfWeek);
        // The same formatter used for parsing also formats the result, so output has the input's
        // shape.
        return format.format(c.getTime());
    }

    /**
     * Returns the date Num days after (isPlus) or before the parsed day, at midnight local time.
     * str must parse as yyyy-MM-dd, or date stays null when it is read below.
     */
    public static Date getDateAddOrDelete(String str,int Num,boolean isPlus) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 小写的mm表示的是分钟
        Date date = null;
        Date nowDate = null;
        try {
            date = sdf.parse(str);
            System.out.println("nowDate:" + date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isPlus){
            // Long literals keep Num * 86400000 from overflowing int.
            nowDate = new Date(date.getTime() + Num * 24L * 60L * 60L * 1000L);
        }
        else {
            nowDate = new Date(date.getTime() - Num * 24L * 60L * 60L * 1000L);
        }
        return nowDate;
    }


    // 将指定日期转成 yyyy-MM-dd 格式
    public static String getSpecifiedDayBefore (String specifiedDay){
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // Parsing uses a two-digit-year pattern while output uses four digits.
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        // Sets the day to its own value, so the date is left unchanged.
        c.set(Calendar.DATE, c.get(Calendar.DATE) );

        String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayBefore;
    }

    /**
     * 获取当前时间（格式 yyyy-MM-dd  HH:mm:ss）
     *
     * @return
     */
    public static String getCurrentTime() {
        // Note the two spaces between date and time; getStanrderTime uses the same spacing.
        String format = "yyyy-MM-dd  HH:mm:ss";
        return getCurrentTime(format);
    }

    /**
     * 时间转换 (yyyy-MM-dd  HH:mm:ss)
     *
     * @param str_num
     * @return
     */
    public static String getStanrderTime(String str_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        // str_num is seconds; "000" turns it into milliseconds.
        return sdf.format(new Date(Long.valueOf(str_num + "000")));
    }

    public static String getMMddWeek(String str_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The result is the yyyy-MM-dd date, one space, then the dayForWeek label, which begins
        // with its own space; if that call throws, an empty string is returned.
        String time = sdf.format(new Date(Long.valueOf(str_num + "000")));
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
        String time1 = sdf1.format(new Date(Long.valueOf(str_num + "000")));
        String week = "";
        try {
            week = time + " " + dayForWeek(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }



    //将时间戳转换成2017-11-10格式
    public static String getyyyyMM(String str_num) {
        SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd");
        // Seconds string to milliseconds by appending three zeros.
        long lcc_time = Long.valueOf(str_num + "000");
        String strTime = formatter.format(new Date(lcc_time));
        return strTime;
    }

    //将时间戳转换成yyyy-MM-dd格式
    public static String getMMdd(String str_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Same output as getyyyyMM.
        return  sdf.format(new Date(Long.valueOf(str_num + "000")));
    }

    /**
     * 时间转换
     *
     * @param str_num
     * @param format
     * @return
     */
    public static String getStanrderTime(String str_num, String format) {
        // TextUtils.isEmpty covers both null and "", so either falls back to the default pattern.
        if(TextUtils.isEmpty(format)){
            format =  "yyyy-MM-dd  HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(str_num + "000")));
    }

    public static String getTimeyyyyMM(int s) {
        // s * 1000L is computed in long, so second counts above about 2.1 million don't overflow.
        Date date = new java.util.Date(s*1000L);
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy年MM月");
        return sdf.format(date);
    }


    /**
     * 四舍五入小数点后几位
     *
     * @param value
     * @param newScale
     * @return
     */
    public static Double roundDouble(double value, int newScale) {
        // Rounds half up by scaling: 1.25 with scale 1 gives floor(12.5 + 0.5) / 10 = 1.3. For
        // negatives, halves round toward positive: -1.25 gives floor(-12.0) / 10 = -1.2.
        try {
            int temp = 0;
            double pow = 1;
            double xx = 0.1;
            temp = newScale;
            pow = Math.pow(10, temp);
            double abs = Math.floor(value * pow + 0.5);
            xx = abs / pow;
            return xx;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * double  数转 String
     *
     * @param data
     * @return
     */
    public static String roundDouble(double data) {
        // Always three decimals and no leading zero, e.g. 0.5 becomes ".500" and 2 becomes
        // "2.000". DecimalFormat rounds half-even here, and the separator follows the default
        // locale.
        DecimalFormat df = new DecimalFormat("#.000");
        return df.format(data);
    }

    /**
     * Cuts the text at its last dot, so 3.7 becomes "3"; this truncates rather than rounds.
     */
    public static String DoubleToString(double val) {
        String temp = val + "";
        int m = temp.lastIndexOf(".");
        temp = temp.substring(0, m);
        return temp;
    }

    /**
     * val must be a Double, otherwise the cast throws ClassCastException.
     */
    public static String DoubleToString(Object val) {
        String temp = ((Double) val).doubleValue() + "";
        int m = temp.lastIndexOf(".");
        temp = temp.substring(0, m);
        return temp;
    }

    /**
     * 时间戳转换时间
     *
     * @param times 毫秒
     * @return
     */
    public static String DoubleToDate(double times) {
        // times is in milliseconds. Differences under an hour fall into fixed buckets: under 1
        // minute gives "刚刚", under 5 gives "1分钟前", under 15 gives "5分钟前", and so on.
        long currentTime = System.currentTimeMillis();
        String value = "刚刚";
        long oTime = (long) times;
        long diffTime = currentTime - oTime;
        Calendar aCalendar = Calendar.getInstance();
        int hour = aCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = aCalendar.get(Calendar.MINUTE);
        int second = aCalendar.get(Calendar.SECOND);
        int allHour = 60 * 60 * 1000;
        // lastHour is the milliseconds elapsed since local midnight today, used to split today,
        // yesterday and the day before.
        int lastHour = (hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000);
        if (diffTime < 1 * 60 * 1000) {
            value = "刚刚";

        } else if (diffTime >= 1 * 60 * 1000 && diffTime < 5 * 60 * 1000) {
            value = "1分钟前";

        } else if (diffTime >= 5 * 60 * 1000 && diffTime < 15 * 60 * 1000) {
            value = "5分钟前";

        } else if (diffTime >= 15 * 60 * 1000 && diffTime < 30 * 60 * 1000) {
            value = "15分钟前";

        } else if (diffTime >= 30 * 60 * 1000 && diffTime < 60 * 60 * 1000) {
            value = "30分钟前";

        } else if (diffTime > 60 * 60 * 1000 && diffTime <= lastHour) {
            // Whole hours, e.g. a gap of 3.5 h at 10:00 gives "3小时前", since it is still within
            // today.
            int dd = (int) diffTime / (allHour);
            value = dd + "小时前";
        } else if (diffTime > lastHour && diffTime <= lastHour + 24 * 60 * 60 * 1000) {
            // 昨天
            Date date = new Date(oTime);
            SimpleDateFormat formatter2 = (SimpleDateFormat) SimpleDateFormat.getInstance();
            formatter2.applyPattern("HH:mm");
            value = "昨天" + formatter2.format(date);

        } else if (diffTime > 24 * 60 * 60 * 1000 + lastHour && diffTime <= lastHour + 2 * 24 * 60 * 60 * 1000) {
            // 前天
            Date date = new Date(oTime);
            SimpleDateFormat formatter2 = (SimpleDateFormat) SimpleDateFormat.getInstance();
            formatter2.applyPattern("HH:mm");
            value = "前天" + formatter2.format(date);

        } else {
            Date date = new Date(oTime);
            SimpleDateFormat formatter2 = (SimpleDateFormat) SimpleDateFormat.getInstance();
            formatter2.applyPattern("MM月dd日 HH:mm");
            value = formatter2.format(date);
        }
        return value;
    }

    /**
     * s时间戳转换时间
     *
     * @param timeMills 秒
     * @return
     */
    public static String getStandardDate(String timeMills) {
        String strExt = "";
        try {
            // Works in seconds: the current time is divided by 1000, and timeMills is already
            // seconds.
            long curr_time = System.currentTimeMillis() / 1000;
            long createTime = Long.parseLong(timeMills);
            long time_limit = curr_time - createTime;

            // A month is counted as a 30-day block. Only the largest non-zero unit is reported,
            // e.g. a gap of 90000 s gives day_num 1 and returns "1天前".
            long month_num = time_limit / (30 * 24 * 60 * 60); //多少月前;
            long day_num = time_limit / (24 * 60 * 60); //多少天前;
            time_limit %= 24 * 60 * 60;//遗留秒数

            long hour_num = time_limit / (60 * 60);//多少小时前
            time_limit %= 60 * 60;
            long min_num = time_limit / (60);//多少分钟前
            time_limit %= 60;

            if (month_num > 0) {
                return month_num + "月前";
            }
            if (day_num > 0) {
                return day_num + "天前";
            }
            if (hour_num > 0) {
                return hour_num + "小时前";
            }
            return min_num + "分钟前";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strExt;
    }

    //帖子
    public static String getStandardDateTiezi(String timeMills) {
        String strExt = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String time = sdf.format(new Date(Long.valueOf(timeMills + "000")));
            long curr_time = System.currentTimeMillis() / 1000;
            long createTime = Long.parseLong(timeMills);
            long time_limit = curr_time - createTime;
            long month_num = time_limit / (30 * 24 * 60 * 60); //多少月前;
            long day_num = time_limit / (24 * 60 * 60); //多少天前;
            time_limit %= 24 * 60 * 60;//遗留秒数
            long hour_num = time_limit / (60 * 60);//多少小时前
            time_limit %= 60 * 60;
            long min_num = time_limit / (60);//多少分钟前
            time_limit %= 60;

            if (day_num == 1) {
                return "昨天" + "  " + time;
            }
            if (day_num == 2) {
                return "前天" + "  " + time;
            }
            if (day_num > 2 && day_num <= 6) {

                return day_num + "天前" + "  " + time;
            }
            if (day_num > 6) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
                // This branch alone omits the clock time.
                return sdf1.format(new Date(Long.valueOf(timeMills + "000")));
            }

            if (hour_num > 0) {
                return hour_num + "小时前" + "  " + time;
            }
            if (min_num > 1) {
                return min_num + "分钟前" + "  " + time;
            } else {
                return "刚刚" + "  " + time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strExt;
    }

    //首页
    public static String getStandardDateShouYE(String timeMills) {
        String strExt = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String time = sdf.format(new Date(Long.valueOf(timeMills + "000")));
            long curr_time = System.currentTimeMillis() / 1000;
            long createTime = Long.parseLong(timeMills);
            long time_limit = curr_time - createTime;
            long month_num = time_limit / (30 * 24 * 60 * 60); //多少月前;
            long day_num = time_limit / (24 * 60 * 60); //多少天前;
            time_limit %= 24 * 60 * 60;//遗留秒数
            long hour_num = time_limit / (60 * 60);//多少小时前
            time_limit %= 60 * 60;
            long min_num = time_limit / (60);//多少分钟前
            time_limit %= 60;

            if (day_num == 1) {
                return "昨天" + "  " + time;
            }
            if (day_num == 2) {
                return "前天" + "  " + time;
            }
            if (day_num > 2 && day_num <= 6) {

                String dayOfWeek = dayForWeek(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(timeMills + "000"))));
                return dayOfWeek  + "  " + time;
            }
            if (day_num > 6) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
                return sdf1.format(new Date(Long.valueOf(timeMills + "000"))) + "  " + time;
            }
            // The branches above and this one cover every long value of day_num, so the empty
            // result is returned only after an exception.
            if (day_num < 1) {
                if (hour_num > 0) {
                    return hour_num + "小时前" ;
                }
                if (min_num > 1) {
                    return min_num + "分钟前" ;
                } else {
                    return "刚刚";
                }

            }
        } catch (Exception e) {
            // Errors are logged under TAG and swallowed; callers get an empty string.
            Log.e(TAG, "getStandardDateShouYE33: "+e.getMessage() );
            e.printStackTrace();
        }

        return strExt;
    }

    /**
     * 获取当前时间,日期天
     *
     * @return
     */
    public static String getCurrentDay() {
        Date date = new Date();
        String returnDate ;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 可以方便地修改日期格式
        returnDate = sdf.format(date);
        return returnDate;
    }


    /**
     * Reads versionName of this app's own package; returns null if the lookup throws.
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Seconds become a Chinese duration, dropping leftover seconds once past a minute and omitting
     * zero parts. For example, 3600 gives "1小时", 86400 gives "1天", and 90061 gives fmin 1501, h
     * 25, 1 day, 1 hour and 1501 - 1440 - 60 = 1 minute, so "1天1小时1分钟".
     */
    public static String doubleToTime(long second) {
        if (second < 60) {
            return second + "秒";
        }
        long fmin = second / 60;//分
        if (fmin < 60) {
            return fmin + "分钟";
        }
        long h = fmin / 60;//小时
        long h_rest = fmin - h * 60;//遗留分钟
        if (h < 24) {
            if (h_rest != 0) {
                return h + "小时" + h_rest + "分钟";
            } else {
                return h + "小时";
            }
        }
        long time = h / 24;//天
        long day_24_hours = h - time * 24;//遗留小时
        // Minutes remaining after whole days and hours are removed from the total minute count.
        long _24_h_rest = fmin - time * 24 * 60 - day_24_hours * 60;//遗留分钟
        if (day_24_hours != 0) {
            if (_24_h_rest != 0) {
                return time + "天" + day_24_hours + "小时" + _24_h_rest + "分钟";
            } else {
                return time + "天" + day_24_hours + "小时";
            }

        } else {
            // This expression is the same as _24_h_rest, recomputed with day_24_hours equal to 0.
            if ((fmin - time * 24 * 60 - day_24_hours * 60) != 0) {
                return time + "天" + (fmin - time * 24 * 60 - day_24_hours * 60) + "分钟";
            } else {
                return time + "天";
            }
        }
    }

    /**
     * Reformats yyyy-MM-dd as MM月dd日; returns null when parsing fails.
     */
    public static String getMonthDay(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(date);
            sdf = new SimpleDateFormat("MM月dd日");
            return sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same arithmetic as doubleToTime, with a space before each unit, e.g. 3660 gives "1 小时1 分钟".
     */
    public static String doubleToTimeWithSpace(long second) {
        if (second < 60) {
            return second + " 秒";
        }
        long fmin = second / 60;//分
        if (fmin < 60) {
            return fmin + " 分钟";
        }
        long h = fmin / 60;//小时
        long h_rest = fmin - h * 60;//遗留分钟
        if (h < 24) {
            if (h_rest != 0) {
                return h + " 小时" + h_rest + " 分钟";
            } else {
                return h + " 小时";
            }
        }
        long time = h / 24;//天
        long day_24_hours = h - time * 24;//遗留小时
        long _24_h_rest = fmin - time * 24 * 60 - day_24_hours * 60;//遗留分钟
        if (day_24_hours != 0) {
            if (_24_h_rest != 0) {
                return time + " 天" + day_24_hours + " 小时" + _24_h_rest + " 分钟";
            } else {
                return time + " 天" + day_24_hours + " 小时";
            }

        } else {
            if ((fmin - time * 24 * 60 - day_24_hours * 60) != 0) {
                return time + " 天" + (fmin - time * 24 * 60 - day_24_hours * 60) + " 分钟";
            } else {
                return time + " 天";
            }
        }
    }

    /**
     * Returns epoch milliseconds for a yyyy-MM-dd HH:mm:ss string, or 0 on any parse failure, so 0
     * also means "unparsable".
     */
    public static long Date2ms(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            return 0L;
        }
        return date.getTime();
    }

    public static int getRandom() {
        Random r = new Random();
        // nextInt(10) gives 0 to 9, so the result is 1 to 10 inclusive.
        return r.nextInt(10) + 1;
    }

    public static int getRandom6Num() {
        // Math.random() * 9 + 1 lies in [1, 10), so after scaling and truncation the result is
        // always six digits, 100000 to 999999.
        return (int) ((Math.random() * 9 + 1) * 100000);
    }

    /**
     * Time of the last click accepted by isFastDoubleClick; shared by all callers.
     */
    private static long lastClickTime;
    /**
     * Module id the last click was recorded for; a different id resets tracking.
     */
    private static int commomId = 1;
    /**
     * Time of the last toast allowed by isToastShow.
     */
    private static long showLastTime;

    /**
     * @param id 用于区分多个模块，可根据项目中的模块分配不同的id值
     * @return true:是，false:不是
     */
    public static boolean isFastDoubleClick(int id) {
        // A call with a new id only records the id and returns false, without updating
        // lastClickTime. With the same id, a call within 800 ms returns true and keeps the old
        // reference time, so the window runs from the last accepted click: accepted at 0, rejected
        // at 500, accepted at 900.
        if (commomId == id) {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            // A zero gap (same millisecond) or a clock moving backwards counts as not fast.
            if (0 < timeD && timeD < 800) {
                return true;
            }
            lastClickTime = time;
        } else {
            commomId = id;
        }
        return false;
    }

    public static boolean isToastShow() {
        // Returns true when the previous allowed toast was under 1000 ms ago; only a false result
        // updates showLastTime.
        long time = System.currentTimeMillis();
        long timeD = time - showLastTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        showLastTime = time;
        return false;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenW(Context context) {
        // Width in pixels of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenH(Context context) {
        // Height in pixels of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getDPI(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Only densityDpi is used from these metrics.
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenWidth = metrics.widthPixels;
        int mScreenHeight = metrics.heightPixels;
        float mDensity = metrics.density;
        int mDensityDpi = metrics.densityDpi;
        return mDensityDpi;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float convertPixelsToDp(float px) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor, e.g. at 480 dpi 30 px becomes 10 dp. The result is
        // rounded to a whole number, and the metrics come from the system resources, not the
        // app's.
        float dp = px / (metrics.densityDpi / 160f);
        return Math.round(dp);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float convertDpToPixel(float dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertPixelsToDp, e.g. 10 dp at 480 dpi becomes 30 px, rounded.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }


    /**
     * 根据手机的分辨率，dp转像素
     */
    public static int convertDpToPx(Context context, int dp) {
        // Uses the context's metrics; DENSITY_DEFAULT is 160, so 10 dp at 320 dpi gives 20 px.
        return Math.round(dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * 根据手机的分辨率，像素转dp
     */
    public static int convertPxToDp(int px) {
        // Like convertPixelsToDp, but returns an int from the system metrics.
        return Math.round(px / ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     *
     * @param px 像素值
     * @return
     */
    public static float dpFromPx(final Context context, final float px) {
        // Divides by the float density scale without rounding, so fractional dp are kept.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * * 像素 pixel 分辨率 resolution
     * * 像素点 分辨率 x 像素pixel密度 ppi
     * * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float pxFromDp(final Context context, final float dp) {
        // Multiplies by the density scale without rounding.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String emojiStrDecode(String str) {
        String str_new;
        try {
            // Reverses emojiStrEncode: percent sequences become UTF-8 characters again, and
            // URLDecoder also turns '+' into a space. Returns an empty string on failure.
            str_new = URLDecoder.decode(new String(str.getBytes(), "utf-8"),"utf-8");
        }catch (Exception e){
            e.printStackTrace();
            str_new = "";
        }
        return str_new;
    }

    public static String emojiStrEncode(String str) {
        String str_new;
        try {
            // URL-encodes with UTF-8, so an emoji becomes its percent-encoded UTF-8 bytes and a
            // space becomes '+'.
            str_new = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str_new = "";
        }
        return str_new;
    }

    /**
     * Chars above 255 become a backslash, the letter u and their lowercase hex with no zero
     * padding. For example, 0x4E2D gives four hex digits and 0x100 gives "100". A character
     * outside the BMP is escaped as two separate surrogate chars.
     */
    public static String str2Unicode(String unicodeString) {
        String str_new = "";
        for(int i=0; i<unicodeString.length(); i++){
            char tempChar = unicodeString.charAt(i);
            if(tempChar>255){
                str_new += "\\u"+Integer.toHexString(tempChar);
            }else{
                str_new += String.valueOf(unicodeString.charAt(i));
            }

        }
        return str_new;
    }

    public static String unicodeToString(String str) {
        // Finds a backslash-u escape with 2 to 4 hex digits, taking as many as are present, and
        // replaces every copy of that exact text with the decoded char. Matching runs over the
        // original string while str is rewritten.
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "" );
        }
        return str;
    }

    /**
     * 默认拍照
     *
     * @param context
     */
    public static void takePhoto(Activity context) {
        // Opens the camera for one image with free cropping off, compression on and rotate and
        // scale gestures enabled. The result comes back to the Activity under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(context)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(160, 160)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .previewEggs(false)
                .minimumCompressSize(100)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    public static void openGallery(Activity context, int maxNum,int minNum,boolean isShowCamera) {
        // Opens the image gallery in multiple-selection mode, bounded by minNum and maxNum, with
        // cropping off and compression on; the result arrives under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(maxNum)
                .minSelectNum(minNum)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * Preference file that holds only the search history; clearHistory wipes the whole file.
     */
    private static final String PREFERENCE_NAME = "search_history";
    /**
     * Key whose value is every entry followed by a comma, newest first.
     */
    private static final String SEARCH_HISTORY = "history_content";
    /**
     * Most entries kept after a save.
     */
    private static final int HISTORY_SIZE=8;

    public static void saveSearchHistory(String history) {
        String longhistory = SPUtils.getInstance(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(SEARCH_HISTORY,"");
        if (TextUtils.isEmpty(history)) {
            return;
        }
        // String.split drops trailing empty strings, so "a,b," splits to [a, b]. Entries therefore
        // must not contain commas.
        String[] tmpHistory = longhistory.split(",");
        List<String> historyList = new ArrayList<>(Arrays.asList(tmpHistory));
        // An empty stored value splits to one empty element, so this branch is taken. That element
        // is written back as an extra trailing comma and is dropped again on the next split.
        if (historyList.size() > 0) {
            //移除重复项
            for (int i = 0; i < historyList.size(); i++) {
                // Entries stay unique, so removing the first match is enough. Saving "b" over
                // "a,b,c," yields "b,a,c,": the entry moves to the front.
                if (history.equals(historyList.get(i))) {
                    historyList.remove(i);
                    break;
                }
            }
            //保持最多为HISTORY_SIZE条
            historyList.add(0,history);
            // Each save adds one entry, so removing one from the end keeps the list at
            // HISTORY_SIZE.
            if (historyList.size() > HISTORY_SIZE) {
                historyList.remove(historyList.size() - 1);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < historyList.size(); i++) {
                sb.append(historyList.get(i) + ",");
            }
            //需要检验一下逗号（特别是末尾）

            SPUtils.getInstance(PREFERENCE_NAME).put(SEARCH_HISTORY,sb.toString());
        } else {
            // Reached only when split returns no elements, i.e. the stored value consists solely
            // of commas.
            SPUtils.getInstance(PREFERENCE_NAME).put(SEARCH_HISTORY, history + ",");
        }
    }

    public static List<String> getSearchHistory() {
        String longhistory = SPUtils.getInstance(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(SEARCH_HISTORY,"");
        String[] tmpHistory = longhistory.split(",");
        List<String> historyList = new ArrayList<>(Arrays.asList(tmpHistory));
        // An empty stored value splits to a single "" element, which is cleared to return an empty
        // list.
        if (historyList.size() == 1 && historyList.get(0).equals("")){
            historyList.clear();
        }
        return historyList;
    }
    public static void clearHistory(){
        SPUtils.getInstance(PREFERENCE_NAME).clear();
    }

    public static String getHtmlData(String bodyHTML) {
        // Wraps a body fragment in a page with a device-width viewport, zoom disabled, and CSS
        // that scales images down to the container width.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        String html = head + bodyHTML + end;
        return html;
    }

    public static void hideSoftInputKeyBoard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token, so it should be attached to a window;
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * @param value 输入框输入
     * @return length 输入长度
     */
    public static int getTextLength(String value) {
        // For example, "ab中" counts 1 + 1 + 2 = 4, and an emoji counts 4 because each of its two
        // surrogate chars is above 255.
        int valueLength = 0;
        /* 获取字段值的长度，字符值大于0xff的每个字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) > 255) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }


    //重置图片size
    public static String replaceImageSize(String url){
        String imgHttp = url;
        // Any URL not containing "http" is treated as a relative path and prefixed with the fixed
        // image host.
        if (!url.contains("http")){
            imgHttp ="http://image.media.example/"+ url;
        }
        // The suffix check is case-sensitive and ignores the dot. String.replace then rewrites
        // every ".png" in the URL, e.g. "a/b.png" becomes "a/b.100x140.png".
        if(imgHttp.endsWith("png")){
            imgHttp = imgHttp.replace(".png", ".100x140.png");
        }else if(imgHttp.endsWith("jpg")){
            imgHttp = imgHttp.replace(".jpg", ".100x140.jpg");
        }else if(imgHttp.endsWith("jpeg")){
            imgHttp = imgHttp.replace(".jpeg", ".100x140.jpeg");
        }
        return imgHttp;
    }
}
