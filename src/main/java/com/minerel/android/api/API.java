package com.minerel.android.api;

/**
 * An interface holding only constants, read by name (for example API.LOGIN) and never
 * instantiated.
 */
public interface API {
    /**
     * Holds the same text as PRO_HOST and is the only host that the endpoint constants below are
     * built on. DEV_HOST, DEV120_HOST and PRO_HOST are not referenced anywhere inside this
     * interface.
     */
    public static final String HOST ="https://app.matchday.example";
    /**
     * Ends with a colon, so a port number has to be appended before it forms a complete address.
     */
    public static final String DEV120_HOST ="http://203.0.113.10:" ;  // dev

    /**
     * Marked dev. The endpoints below reach this server only if HOST is given this value, because
     * none of them refers to DEV_HOST directly.
     */
    public static final String DEV_HOST ="https://n0.matchday.example" ;  // dev
    public static final String PRO_HOST ="https://app.matchday.example" ;  // pro
    // 登录
    public  String LOGIN = HOST + "/app/Login";

    //注册
    public  String REGISTER =  HOST + "/app/Register";

    //忘记密码
     public  String FORGET_PWD =  HOST + "/app/Member/forget_password";

    // 修改手机号
     public  String UPDATE_NAME_PHONE =  HOST + "/app/User/reviseuser";
    // 线上环境
     public static final String HOST_IMAGE_HEAD ="http://www.matchday.example/";
    //上传本地裁剪图片url
    public  String POST_IMG = "https://image.matchday.example//Home/Index/upload" ;
    /**
     * Ends with a slash, so a relative image path appended to it needs no separator of its own.
     */
    public static final String UPLOAD_IMG_HOST = "http://image.matchday.example/";

    //上传头像数据
    public  String UPLOAD_HEAD =  HOST+"/app/User/headimg" ;

    /**
     * Holds the same address as PRO_WS_HOST, but the two are separate literals, so changing one
     * leaves the other unchanged.
     */
    public static final String WS_HOST ="ws://chat.matchday.example";

    /**
     * Production WebSocket host, written without a port, so the scheme's default port applies.
     */
    public static final String PRO_WS_HOST ="ws://chat.matchday.example";
    /**
     * Unlike the other two WebSocket hosts, this one carries an explicit port.
     */
    public static final String DEV_WS_HOST ="ws://203.0.113.10:8089"; // dev
    // 退出登录
    public  String LOGIN_OUT = HOST + "/app/Logout";
    //获取个人信息
    public  String USERINFO =  HOST+"/app/User/getuser_info" ;

    // 个人相册列表
    public  String MOMENT_ALBUM_LIST =  HOST+"/app/Anchor/album_list" ;


    // 添加动态
    public  String PUBLISH_TRENDS =  HOST+"/app/Anchor/anchor_add_trends" ;
    // 添加相册
    public  static final String ADD_ALBUM =  HOST+"/app/Anchor/add_album" ;
    // 添加相册照片
    public  String ALBUM_ADD_PHOTO =  HOST+"/app/Anchor/album_add_photo" ;

    // 删除相册照片
    public  String DEL_ALBUM_PHOTO =  HOST+"/app/Anchor/album_del_photo" ;

    // 相册详情
    public  String ALBUM_DETAIL =  HOST+"/app/Anchor/album_show" ;
    // 删除相册
    public  String DEL_ALBUM =  HOST+"/app/Anchor/add_album_del" ;
    //获取认证信息
    public  String AUTHEN_INFO =  HOST+"/app/Uploads/getauthinfo" ;

    //我的关注
    public  String MY_FOLLOWS =  HOST+"/app/Anchor/follow_list" ;
    //提交身份认证
    public  String AUTHEN =  HOST+"/app/User/authentication" ;
    //用户动态列表
    public  String MY_TRENDS_LIST =  HOST+"/app/Anchor/anchor_trends_list" ;
    //  我的视频
    public  String MY_TRENDS_VIDEOS =  HOST+"/app/Anchor/anchor_video" ;
    // 我的赛程
    public  String MY_MATCH_LIST =  HOST+"/app/Anchor/anchor_schedule" ;
    // 添加直播赛事
    public  String ADD_MATCH =  HOST+"/app/Anchor/live_contest_store" ;
    //我的帖子列表
    public  String MY_TIEZI_LIST =  HOST+"/app/User/me_forum_list" ;

    //我的评论列表
    public  String USER_COMMENTS =  HOST+"/app/User/comment_forum_list" ;

    //   发贴接口
    public  String PUBLISH_TIEZI =  HOST+"/app/Forum/message" ;
    //    搜索帖子接口
    public  String SEARCH_TIEZI =  HOST+"/app/Search/forum_search" ;


    //  搜索圈子接口
      public  String SEARCH_CIRCLE_V2 =  HOST+"/app/Forum/search_v2" ;
    // 反馈建议
    public  String FEED_BACK = HOST+"/app/Forum/send_message" ;


    // 我的关注左侧列表
    public  String FOLLOWS_LEFT_LIST =  HOST+"/app/Team/index" ;
    // 我的关注右侧列表
    public  String FOLLOWS_RIGHT_LIST=  HOST+"/app/Team/get_team_list" ;
    // 我的关注  圈子列表
    public  String FOLLOWS_LIST =  HOST+"/app/User/follow_forum_list" ;


    //获取轮播图片
    public  String BANNER =  HOST+"/app/Banner/index" ;
    //直播间详情
    public  String LIVE_DETAIL =  HOST+"/app/Live/show" ;
    //关注直播间
    public  String FOLLOW_LIVE_ROOM =  HOST+"/app/Anchor/follow_anchor" ;
    //取消关注直播间
    public  String UNFOLLOW_LIVE_ROOM =  HOST+"/app/Anchor/canfollow_anchor" ;
    //关注球队
    public  String FOLLOW_TEAM_ACTION =  HOST+"/app/Team/follow_team" ;
    //取消关注球队
    public  String UNFOLLOW_TEAM_ACTION =  HOST+"/app/Team/canfollow_team" ;
    //    首页文字内容
    public  String HOME_INFOS =  HOST+"/app/Home/get_index_info" ;
    //    基本参赛类型
    public  String CHOOSE_MATCH_MAIN =  HOST+"/app/ContestType/getlist" ;

    //赛事导航列表
    public  String MATCH_NAV_LIST =  HOST+"/app/Contest/get_fixed_macth_list" ;
    //    赛事列表
    public  String MATCH_LIST =  HOST+"/app/Contest/list" ;
    //    赛事分析
    public  String MATCH_DATA_MAIN =  HOST+"/app/Contest/contest_analysis/" ;
    //    赛事直播
    public  String MATCH_CONDITION =  HOST+"/app/Contest/live/" ;

    //    获取基本信息
    public  String MATCH_DETAIIL =  HOST+"/app/Contest/show" ;
    //    阵容（webview）
    public  String MATCH_LINEUP_DATA =  HOST+"/api/Html/match_lineup" ;
    //    球队赛程
    public  String TEAM_CONTEST_LIST =  HOST+"/app/Team/team_schedule" ;
    //    球队信息
    public  String TEAM_INFO_MAIN =  HOST+"/app/Team/team_info" ;
    //    球队球员信息
    public  String TEAM_GROUP_LIST =  HOST+"/app/Team/team_player" ;

    //球队详情- 动态
    public  String TEAM_TRENDS_LIST =  HOST+"/app/Team/team_dynamic" ;
    //    直播列表
    public  String LIVE_LIST =  HOST+"/app/Live/index" ;
    //    获取视频列表
    public  String VIDEO_LIST =  HOST+"/app/Video/list" ;
    //    资料导航列表
    public  String DATA_NAV_LIST =  HOST+"/app/Score" ;
    //    资料导航  -- 积分排名
    public  String DATA_JIFEN_RANK =  HOST+"/app/Score/get_score_list" ;
    //    资料导航  -- 射手排名
    public  String DATA_SHESHOU_RANK =  HOST+"/app/Score/get_shooter_list" ;
    //     资料导航  -- 助攻排名
    public  String DATA_ZHUGONG_RANK =  HOST+"/app/Score/get_attack_list" ;
    //    搜索列表
    public  String SEARCH =  HOST+"/app/Search" ;
    //   热门搜索列表
    public  String HOT_SEARCH = HOST+"/app/Search/hot_search";


    // 相关视频
    public  String RELATION_VIDEO =  HOST+"/app/Video/get_rele_video" ;
    // 首页右侧信息
    public  String RIGHT_INFO =  HOST+"/app/Home/get_right_info" ;


    // 版权
    public  String COPYRIGHT_NOTICE =  HOST+"/app/Copyright" ;

    // 隐私
    public  String COPYRIGHT_PRIVATE =  HOST+"/app/Agreement" ;
//    首页文章列表
    public  String HOME_ARTICLE_LIST =  HOST+"/app/Article/list" ;
    // 关于我们
    public  String ABOUT_US =  HOST+"/app/About" ;

    // 短信验证码
    public  String SMS = HOST+"/app/Sms/appsend";


    // 竞猜赢家
    public  String MATCH_GUESS_WHO_WIN =  HOST+"/app/Support/support" ;
    // 竞猜信息
    public  String MATCH_WIN_FAIL =  HOST+"/app/Support/get_support_info" ;
//   圈子列表
    public  String AIBA_CIRCLE = HOST+"/app/Forum/getlist";
    //   取消关注推荐作者
    public  String AIBA_RECOMMEND_UNFOLLOW = HOST+"/app/Forum/canfollow";
    //   关注推荐作者
    public  String AIBA_RECOMMEND_FOLLOW = HOST+"/app/Forum/follow";
    //圈子首页
    public  String AIBA_HOME = HOST+"/app/Forum/getindex";
    //知识库 - 文章详情
    public  String ARTICLE_DETAIL = HOST+"/app/Article/show";
    //评论回复列表
    public  String COMMENT_REPLY_LIST= HOST+"/app/Comment/reply_list";

    //文章评论接口
    public  String ARTICLE_COMMENT_LIST = HOST+"/app/Comment/getcomlist";
    //举报
    public  String REPORT_ARTICLE_COMMENTS= HOST+"/app/Report/add_report";

    // 删除评论
    public  String DEL_COMMENT= HOST+"/app/Comment/delcomment";
//发表评论
    public  String POST_COMMENT= HOST+"/app/Comment/comment";

    //屏蔽作者接口
    public  String DIS_AUTHOR= HOST+"/app/Shield/shield_member";
    //屏蔽文章接口
    public  String DIS_ARTICLE= HOST+"/app/Shield/shield_article";

    //圈子帖子列表
    public  String CIRCLE_TIEZI_LIST= HOST+"/app/Forum/list";
    /**
     * Sits beside CIRCLE_TIEZI_LIST as a second path, list_v2, under the same Forum route on HOST.
     * Both are independent constants, so callers pick one by name.
     */
    public  String CIRCLE_TIEZI_LIST_V2= HOST+"/app/Forum/list_v2";

    //检查更新
    public  String UPDATE_APP= HOST+"/app/App/android_version_update";
    //设置新密码
    public  String UPDATE_PWD= HOST+"/app/Member/post_reset";



}
