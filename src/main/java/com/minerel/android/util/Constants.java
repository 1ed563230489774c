/*
 * Holds app-wide constants: server endpoints, external-storage image folders, intent and
 * preference keys, request and option codes, and match status codes kept as the strings "0" to
 * "13". Callers compare against these values, so changing one changes which stored data or intent
 * extras it matches.
 */
package com.minerel.android.util;

import android.os.Environment;

public class Constants {
    /******************************短信验证*************************/
    public static final String APISMS = Constants.ServerHost + "/app/Sms/appsend";//短信验证码接口
    /**
     * Resolved the same way as APISMS, yielding ServerHost followed by /app/Register.
     */
    public static final String APIRegister = Constants.ServerHost + "/app/Register";//验证码注册
    /*****************************************************************/
    public static final String ServerUrl = "http://manage.example/school/";
    public static final String ServerHost = "http://203.0.113.10";
    public static final int REQ_ADD_MATCH = 1;
    /**
     * Shares the value 18 with SHARE_REPORT, so a handler receiving both codes cannot distinguish
     * them by value.
     */
    public static final int INTENT_ADD_MATCH= 18;
    //SD卡中的路径
    public static final String TEMP_IMG_PATH = Environment.getExternalStorageDirectory()+"/tiyuzb/temp/";
    /**
     * CROP_IMG_PATH and NOTICE_IMG_PATH lack the trailing slash that TEMP_IMG_PATH has, so a file
     * name appended to them needs its own separator.
     */
    public static final String CROP_IMG_PATH = Environment.getExternalStorageDirectory()+"/tiyuzb/temp/crop";
    public static final String NOTICE_IMG_PATH = Environment.getExternalStorageDirectory()+"/tiyuzb/temp/notice";

    public static final String COPYRIGHT_NOTICE = "copy_right_notice";
    public static final String COPYRIGHT_PRIVATE = "copy_right_private";


    public static final int MAX_LENGTH = 100;
    /**
     * app的更新版本号
     */
    public static final String APK_VERSION_NAME = "version";
    /**
     * app的更新地址
     */
    public static final String APK_DOWNLOAD_URL = "androidurl";
    /**
     * app的更新内容
     */
    public static final String APK_UPDATE_CONTENT = "androidText1";
    /**
     * 回复商圈其他评论html标签和超链接
     */
    public static final String REPLY_MAIN = "reply_other_main";
    /**
     * 回复商圈其他评论的第二个标签
     */
    public static final String REPLY_OTHER_SECOND = "reply_other_where_in_second";
    /**
     * 0代表不做修改
     */
    public static final String DIS_ARTICLE = "0";
    /**
     * 1代表可以进行别人的操作
     */
    public static final String DIS_COMMENT = "1";
    /**
     * 点赞的标志的intent的key
     */
    public static final String DEL_MINE = "my_first_id";
    /**
     * app第一次启动
     */
    public static final int DEL_MINE_FIRST = 1;
    /**
     * app第二次启动
     */
    public static final int DEL_MINE_SECOND = 2;
    /**
     * 删除回复苏省
     */
    public static final String DEL_REPLY = "del_reply_id";



    public static final String PHOTO_NOT_DEL= "photo_not_be_del";




    /****************************************************************************比赛状态start*********************************/
    /**
     * 数据异常
     */
    public static final String MATCH_0_ERROR = "0";
    /**
     * 未开始
     */
    public static final String MATCH_1_UNSTART = "1";
    /**
     * 上半场
     */
    public static final String MATCH_2_UP_HALF = "2";
    /**
     * 中场休息
     */
    public static final String MATCH_3_CENTER = "3";
    /**
     * 半场
     */
    public static final String MATCH_4_HAFL_BELOW = "4";
    /**
     * 加时上半场
     */
    public static final String MATCH_5_ADD_HALF_UP = "5";
    /**
     * 加时下半场
     */
    public static final String MATCH_6_ADD_HALF_BELOW = "6";
    /**
     * 点球大战
     */
    public static final String MATCH_7_POTIN_FINALE = "7";
    /**
     * 完场
     */
    public static final String MATCH_8_FINISH = "8";
    /**
     * 推迟
     */
    public static final String MATCH_9_DELAY = "9";
    /**
     * 中断
     */
    public static final String MATCH_10_PAUSE = "10";
    /**
     * 腰斩
     */
    public static final String MATCH_11_DIRTH = "11";
    /**
     * 延迟
     */
    public static final String MATCH_12_CANCEL = "12";
    /**
     * 待确定
     */
    public static final String MATCH_13_UNKNOW = "13";
    /****************************************************************************比赛状态end*********************************/

    public static final String SHOW_SMALL_WINDOW = "show_live_window";
    public static final String AUTO_PALY_IN_WIFI = "auto_play_in_wifi_env";
    /**
     * Window-type codes run 0 to 3 with no gaps, while the skin positions below start at 1.
     */
    public static final int WINDOW_TYPE_LIVE_DETAIL = 0;
    public static final int WINDOW_TYPE_MATCH_DETAIL = 1;
    public static final int WINDOW_TYPE_VIDEOS_DETAIL = 2;
    public static final int WINDOW_TYPE_VIDEOS_ADAPTER = 3;
    public static final String PLAY_SMALL_WINDOW = "playSmallWindow";
    public static final String SKIN_CHANGE_FLAG = "change_skin_flag";
    public static final String SKIN_TYPE = "them_flag_type";

    /**
     * Skin positions are numbered 1 to 4; 0 matches none of them.
     */
    public static final int SKIN_POS_DEFAULT = 1;
    public static final int SKIN_POS_NEWYEAR = 2;
    public static final int SKIN_POS_STAR = 3;
    public static final int SKIN_POS_HUYAN = 4;

    /**
     * ordinal() follows declaration order, so SCHOOLLIVE is 0 and SCHOOLNEWS is 9, and inserting
     * or reordering constants shifts any ordinal-based mapping.
     */
    public enum SchoolItemType{
        SCHOOLLIVE, CLASSNEWS, CLASSPHOTO, BABYFOOD, CLASSSCHEDULE, BABYEVALUATION, BABYEXERCISE, BABYLIST, BABYATTENDANCE,SCHOOLNEWS
    }

    /**
     * 添加或者修改比赛进入页面的时候传参数用到的
     */
    public static final String VIDEO_CATID = "videos_act_cat_id";
    /**
     * 添加或者修改比赛进入页面的时候传参数用到的
     */
    public static final String VIDEO_NAME = "videos_act_video_name";
    /**
     * 单点登录监听器
     */
    public static final String SINGLE_ON_BROADCAST = "com.sunbaby.singleon";
    /**
     * 回复别人的评论的时候用作判断跳转到哪一个页面
     */
    public static final String ACT_REPLY_JUMP = "reply_act_jump_type";
    /**
     * 回复别人的评论的时候用作判断跳转到哪一个页面
     */
    public static final String ARTICLE_DEL = "del_my_comment";
    /**
     * 回复别人的文章评论的时候用作判断跳转到哪一个页面
     */
    public static final String ARTICLE_REPLY = "reply_other_comment";
    /**
     * 评论点赞排序标志
     */
    public static final int NEW_BEST = 0;
    /**
     * NEW_BEST (0) and HOT_BEST (1) form a two-value sort flag; REPORT_ARTICLE and REPORT_COMMENT
     * below reuse 0 and 1, so these groups overlap by value.
     */
    public static final int HOT_BEST = 1;
    /**
     * 0为分享举报文章
     */
    public static final int REPORT_ARTICLE = 0;
    /**
     * 1为分享举报评论
     */
    public static final int REPORT_COMMENT = 1;
    /**
     * 分享反馈
     */
    public static final int SHARE_FEEDBACK = 17;
    /**
     * 分享举报或反馈
     */
    public static final int SHARE_REPORT = 18;
    /**
     * 个性化设置标志
     */
    public static final String CHOSE_MOENT = "personal_moment_intent";
    /**
     * 只是分享举报作者或者删除自己的文章
     */
    public static final int SHARE_DISSMISS_AUTHOR= 19 ;
    /**
     * 删除自己的文章
     */
    public static final int SHARE_DISSMISS_ARTICLE= 20 ;
    /**
     * 分享到微信
     */
    public static final int SHARE_WECHAT= 21 ;
    /**
     * 分享到微信朋友圈
     */
    public static final int SHARE_WECHAT_CIRCLE= 22 ;
    /**
     * 复制链接
     */
    public static final int  SHARE_URL= 23 ;
    /**
     * 分享到新浪微博
     */
    public static final int  SHARE_SINA_WEIBO= 24 ;

}
