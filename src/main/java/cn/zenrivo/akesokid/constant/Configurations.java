/*
 * Holds the fixed values the app shares: one server base address with an endpoint URL built from
 * it for each request, integer codes, directories under the app's data directory, and bare file
 * names. Every member is public static final, so the class keeps no mutable state and needs no
 * call order. The only work done at runtime is building PATH_APPLICATION and the paths that extend
 * it, once, when the class first loads. The URL strings are complete as they stand except where
 * they end in a slash or an empty query value, or carry literal segments such as id or xxx, which
 * this class never replaces.
 */
package cn.zenrivo.akesokid.constant;

import android.os.Environment;

/**
 * Callers read every member through the class name; no instance is needed and none would carry
 * state.
 */
public class Configurations {
    /**
     * Codes 3 to 8 are distinct consecutive integers and don't overlap the 990 to 993 group at the
     * end, so values from both groups can be compared in one place without clashing.
     */
    public static final int ACTIVITY_INOUT = 3;
    public static final int ACTIVITY_ACCOMMMODATION = 4;
    public static final int ACTIVITY_LIGHT = 5;
    public static final int ACTIVITY_VISION = 6;
    public static final int ACTIVITY_EYE = 7;
    public static final int ACTIVITY_LOAD = 8;
    /**
     * Every endpoint constant below starts with this value, so changing it moves every request to
     * another host at once; it has no trailing slash, which is why each suffix begins with one.
     */
    public static final String APIDOMAIN = "https://www.service-host.example";

    //登录注册接口
    public static final String POST_LOGIN_NEW = APIDOMAIN + "/api/v5/sessions";
    public static final String POST_FORGET_NEW = APIDOMAIN + "/api/v5/sessions/forget";
    /**
     * The API version sits in each suffix rather than in the base, so login uses v5 while SMS
     * sign-in uses v4, and moving one endpoint to a new version touches only its own constant.
     */
    public static final String POST_SIGN_SMS = APIDOMAIN + "/api/v4/sessions/sign_in_sms";

    //验证码接口
    public static final String GET_SEND_CODE = APIDOMAIN + "/api/v5/codes/send_code";

    //首页接口
    public static final String GET_INDEX_DATA = APIDOMAIN + "/api/v5/reports/daily_health";

    //个人接口
    public static final String POST_SESSIONS_AUTHORIZE =  APIDOMAIN + "/api/v5/sessions/authorize";
    public static final String POST_SESSIONS_BIND_WECHAT = APIDOMAIN + "/api/v5/sessions/bind_wechat";
    public static final String POST_CHILDREN =  APIDOMAIN + "/api/v3/users";
    public static final String POST_NEW_UPLOAD =  APIDOMAIN + "/api/v5/users/upload";
    public static final String POST_UPLOAD = APIDOMAIN + "/api/v4/me/upload";
    /**
     * Ends with a slash, unlike GET_MERCHANTS, which holds the same path without it, so appended
     * text lands differently: adding 42 gives .../merchants/location/42 here but
     * .../merchants/location42 there.
     */
    public static final String GET_LOCATION_MERCHANTS = APIDOMAIN + "/api/v3/merchants/location/";
    public static final String GET_CHANNELS = APIDOMAIN + "/api/v5/channels";
    public static final String GET_UNBIND_DOCTOR = APIDOMAIN + "/api/v5/children/unbind_doctor";
    public static final String GET_TASK_PLANS_SIGN = APIDOMAIN + "/api/v5/task_plans/sign";
    public static final String GET_TASK_PLANS_ID = APIDOMAIN +"/api/v5/task_plans/id";
    public static final String GET_TASK_PLANS = APIDOMAIN + "/api/v5/task_plans";
    /**
     * The segment id is literal text in the string; nothing in this class substitutes it, so a
     * caller that needs a real identifier there has to replace it before sending.
     */
    public static final String DELETE_CHILD = APIDOMAIN + "/api/v3/users/id";
    /**
     * DELETE_MERCHANT and POST_UNBOND are the same string, so only the HTTP method a caller picks
     * tells the two requests apart.
     */
    public static final String DELETE_MERCHANT = APIDOMAIN + "/api/v3/users/id/merchant";
    public static final String POST_UNBOND = APIDOMAIN + "/api/v3/users/id/merchant";

    public static final String GET_DAILY_REPORT = APIDOMAIN + "/api/v3/users/id/daily_report";
    public static final String GET_DOCTORS = APIDOMAIN + "/api/v5/doctors";
    public static final String GET_MERCHANT = APIDOMAIN + "/api/v3/merchants";
    public static final String GET_MERCHANTS = APIDOMAIN + "/api/v3/merchants/location";
    public static final String GET_ALL_MERCHANT = APIDOMAIN + "/api/v3/users/id/merchants";
    public static final String PUT_CHILD_AVATAR = APIDOMAIN + "/api/v3/users/id/avatar";
    /**
     * Carries two literal segments, id and xxx; replacing only one of them leaves the other in the
     * path, so both have to be handled.
     */
    public static final String PUT_MERCHANT = APIDOMAIN + "/api/v3/users/id/merchants/xxx";
    public static final String GET_DOCTOR_APPRAISE_LIST = APIDOMAIN + "/api/v5/doctors/xxx/appraises";
    /**
     * GET_EYE_RECORD and POST_CREATE_EYE_REPORT are identical strings; reading records and
     * creating a report differ only by method.
     */
    public static final String GET_EYE_RECORD = APIDOMAIN + "/api/v4/children/id/vision_tests";
    public static final String POST_CREATE_EYE_REPORT = APIDOMAIN + "/api/v4/children/id/vision_tests";
    public static final String POST_CHILD_ILL = APIDOMAIN + "/api/v4/children/xxx/child_ill_conditions";
    public static final String GET_NEW_SHARED_CHILDREN = APIDOMAIN + "/api/v4/share_child_users/new_shared_children";
    public static final String POST_SHARE_CHILD_USERS = APIDOMAIN + "/api/v4/share_child_users";
    public static final String POST_BOND = APIDOMAIN + "/api/v3/users/id/devices";
    public static final String DELETE_DISBONDED = APIDOMAIN + "/api/v3/users/id/device";
    public static final String PUT_AVATAR = APIDOMAIN + "/api/v3/me/avatar";
    /**
     * Only the bare base address with no path, the same value as GET_TOKEN further down.
     */
    public static final String PostDemo = APIDOMAIN;
    public static final String GETME = APIDOMAIN + "/api/v4/users/get_children";
    public static final String POSTREVOKE = APIDOMAIN + "/api/v4/me/revoke";
    /**
     * Older v1 auth routes sit beside v4 and v5 ones; POSTREGISTER points to the v5 sessions route
     * even though its neighbours use v1.
     */
    public static final String POSTLOGIN = APIDOMAIN + "/api/v1/auth/login";
    public static final String POSTREGISTER = APIDOMAIN + "/api/v5/sessions/regist";
    public static final String POSTFORGOT = APIDOMAIN + "/api/v1/auth/forgot";
    public static final String POSTUPDATE = APIDOMAIN + "/api/v1/auth/update";
    public static final String POSTME = APIDOMAIN + "/api/v1/me";
    public static final String PUTME = APIDOMAIN + "/api/v3/me";
    public static final String POSTSENDCODE = APIDOMAIN + "/api/v4/me/reset_password_sms";
    public static final String POSTCHECKPHONE = APIDOMAIN + "/api/v5/codes/send_sign_up_code";
    public static final String POSTRESETPASSWORD = APIDOMAIN + "/api/v4/me/reset_password";
    public static final String GET_SERVICES = APIDOMAIN + "/api/v5/services";
    public static final String GET_WEEK_REPORT = APIDOMAIN + "/api/v5/reports/weekly"; // 查询周报接口
    public static final String GET_MONTHLY_REPORTS = APIDOMAIN + "/api/v5/reports/monthly"; // 查询月报接口
    public static final String GET_DAILY = APIDOMAIN + "/api/v5/reports/daily"; // 查询日报接口
    public static final String GET_FORECASTS = APIDOMAIN + "/api/v5/forecasts"; // 获取预测视力
    public static final String GET_SHARE_SEND_SMS = APIDOMAIN + "/api/v4/share_child_users/send_sms";
    public static final String GET_MERCHANT_DOCTORS = APIDOMAIN + "/api/v3/merchants/doctors"; // 商家页面医生列表接口
    public static final String GET_SHARE_DAILY_REPORT = APIDOMAIN + "/api/v4/children/id/share_daily_report"; // 查询儿童日报接口（分享）
    public static final String GET_ARTICLE_TYPE = APIDOMAIN + "/api/v4/articles/article_type"; // 获取分类信息
    public static final String GET_ARTICLE_SEARCH = APIDOMAIN + "/api/v4/articles/search"; // 文章搜索
    public static final String GET_ARTICLE_LIST_V2 = APIDOMAIN + "/api/v4/articles/article_list"; //获取文章列表 new
    public static final String GET_HEALTHY_OVERVIEW = APIDOMAIN + "/api/v4/children/id/healthy_overview"; // 儿童健康概况
    public static final String GET_QUESTION_RECORD = APIDOMAIN + "/api/v4/users/payed_doctors"; // 提问记录列表
    public static final String GET_DOCTOR_QUESTION_LIST = APIDOMAIN + "/api/v3/users/user_title_list";
    public static final String GET_EYE_EXAMINATIONS = APIDOMAIN + "/api/v3/children/xxx/get_eye_examination_id";
    /**
     * Ends in a slash so an identifier can be appended directly, while GET_REFRACTIVE_ARCHIVES_V5
     * holds the same path without it.
     */
    public static final String GET_EYE_EXAMINATIONS_NEW = APIDOMAIN + "/api/v5/eye_examinations/";
    public static final String GET_FIRMWARE = APIDOMAIN + "/api/v5/server_app_files";
    /**
     * Holds both literal segments id and xxx; DELETE_FILE is this same path without the trailing
     * /upload.
     */
    public static final String POST_EYE_EXAMINATIONS = APIDOMAIN + "/api/v3/children/id/eye_examinations/xxx/upload";
    public static final String DELETE_FILE = APIDOMAIN + "/api/v3/children/id/eye_examinations/xxx";
    public static final String POST_FEEDBACKS = APIDOMAIN + "/api/v4/feedbacks";
    public static final String POST_FEEDBACKS_ADD_PICTURE = APIDOMAIN + "/api/v4/feedbacks/id/add_picture";
    public static final String DELETE_FEEDBACKS = APIDOMAIN + "/api/v4/feedback/id";
    /**
     * GET_DOCTOR_CHAT_LIST and POST_DOCTOR_CHAT are the same URL; fetching and sending chat
     * messages differ only by method.
     */
    public static final String GET_DOCTOR_CHAT_LIST = APIDOMAIN + "/api/v5/channel_logs";
    public static final String PUT_CHAT_IMAGE = APIDOMAIN + "/api/v3/users/photo";
    public static final String POST_DOCTOR_CHAT = APIDOMAIN + "/api/v5/channel_logs";
    public static final String GET_ARTICLE_COMMENT_LIST = APIDOMAIN + "/api/v3/popular_science_centers/comment_list"; // 获取文章评论列表
    public static final String POST_COMMENT = APIDOMAIN + "/api/v3/popular_science_centers/create_comment";
    public static final String POST_SHARE_SUCCESS = APIDOMAIN + "/api/v3/popular_science_centers/add_share_total";
    public static final String GET_COLLECT_INDEX = APIDOMAIN + "/api/v4/articles/collected_index"; // 获取 收藏文章
    public static final String POST_COLLECT_ARTICLE = APIDOMAIN + "/api/v4/users/collect_article"; // 收藏文章
    public static final String DELETE_COLLECT_ARTICLE = APIDOMAIN + "/api/v4/users/cancel_collect_article"; // 取消收藏
    public static final String GET_ARTICLE_LIST = APIDOMAIN + "/api/v3/popular_science_centers/article_list"; // 获取文章列表
    public static final String GET_NOTIFICATION = APIDOMAIN + "/api/v3/me/notifications";
    public static final String GET_MERCHANT_RANK = APIDOMAIN + "/api/v3/users/id/doctor_ranking";
    public static final String GET_OPTOMETRIST_LIST = APIDOMAIN + "/api/v3/search";
    public static final String GET_REFRACTIVE_ARCHIVES = APIDOMAIN + "/api/v3/users/id/eye_info";
    public static final String GET_REFRACTIVE_ARCHIVES_V5 = APIDOMAIN + "/api/v5/eye_examinations"; // 儿童视光档案
    public static final String GET_YEAR_REPORT = APIDOMAIN + "/api/v3/users/id/report_state";
    public static final String GET_PERSON_DETAIL = APIDOMAIN + "/api/v4/children/id/show_detail";
    public static final String GET_RANK_INFO = APIDOMAIN + "/api/v3/users/id/ranking"; // 获取儿童名次
    public static final String GET_CALCULATOR_SELECTOR = APIDOMAIN + "/api/v5/forecasts/options";
    public static final String POST_CALCULATOR_RSEULT = APIDOMAIN + "/api/v4/users/calculate_result";
    public static final String POST_SAVE_EVALUATION_SCORE = APIDOMAIN + "/api/v4/users/save_evaluation_score"; // 保存 评测分数 接口
    public static final String PUT_UPDATE_SHARE = APIDOMAIN + "/api/v4/share_child_users/update_share";
    public static final String GET_ACTIVITY_INFO = APIDOMAIN + "/api/v3/activity_merchants";
    public static final String DELETE_DESTROY_SHARE = APIDOMAIN + "/api/v4/share_child_users/destroy_share";
    public static final String POST_RESET_PASSWORD_WITH_TOKEN = APIDOMAIN + "/api/v3/users/id/change_password";
    public static final String POST_GEOGRAPHIC = APIDOMAIN + "/api/v4/users/geographic_data"; // 上传 地理位置信息 接口

    /**
     * The method prefix in each name is not part of the string; these two payment routes differ
     * only in their final path segment.
     */
    public static final String POST_PAY_FOR_ZFB = APIDOMAIN + "/api/v4/users/alipay_order_params"; // 获取支付宝参数
    public static final String GET_PAY_FOR_WX = APIDOMAIN + "/api/v4/users/wxpay_order_params"; // 获取微信参数

    // 预约接口
    // GET POST PUT DELETE
    public static final String GET_CHILD_APPOINTMENT_INFO =  APIDOMAIN + "/api/v3/users/xxx/appointments/id";
    public static final String PUT_CHILD_APPOINTMENT_INFO = APIDOMAIN + "/api/v3/users/xxx/appointments/id";
    public static final String DELETE_CHILD_APPOINTMENT = APIDOMAIN + "/api/v3/users/xxx/appointments/id";
    public static final String POST_GET_CHILD_APPOINTMENT = APIDOMAIN + "/api/v3/users/xxx/appointments";

    // get
    public static final String GET_APPOINTMENTS = APIDOMAIN + "/api/v3/appointments?page=";
    // post
    public static final String POST_CREATE_APPOINTMENTS = APIDOMAIN + "/api/v3/appointments";
    /**
     * The trailing slash lets an appointment identifier follow directly, so 7 gives
     * /api/v3/appointments/7; POST_CREATE_APPOINTMENTS is the same path without it.
     */
    public static final String POST_CANCLE_APPOINTMENTS =  APIDOMAIN+"/api/v3/appointments/";

    // GET PUT POST DELETE
    public static final String GET_APPOINTMWNTS = APIDOMAIN +"/api/v5/appoints";
    public static final String PUT_APPOINTMENTS =  APIDOMAIN +"/api/v5/appoints/id";
    public static final String POST_APPOINTMWNTS =  APIDOMAIN +"/api/v5/appoints";
    public static final String DELETE_APPOINTMWNTS =  APIDOMAIN +"/api/v5/appoints/id";


    // POST DELETE
    public static final String POST_COMMENT_APPOINTMENTS = APIDOMAIN +"/api/v5/comment_appointments";
    public static final String DELETE_COMMENT_APPOINTMENTS =  APIDOMAIN+"/api/v5/comment_appointments/id";
    // 添加预约评论图片
    public static final String POST_COMMENT_APPOINTMENTS_IMAGE = APIDOMAIN +"/api/v5/comment_appointments/id/upload_image";

    // 获取免密认证请求 code 接口     :post
    public static final String GET_APPOINTMENT_CODE = APIDOMAIN + "/api/v5/codes/send_appointment_code";
    // 儿童预约记录 get
    public static final String GET_APPOINTMENT_LIST = APIDOMAIN + "/api/v4/children/id/appointments/list";
    /**
     * The create route keeps one literal segment (id); the change and delete routes add a second
     * (xxx) and are identical to each other.
     */
    public static final String POST_CREATE_APPOINTMENT = APIDOMAIN + "/api/v4/children/id/appointments";
    public static final String PUT_APPOINTMENT_CHANGE = APIDOMAIN + "/api/v4/children/id/appointments/xxx";
    public static final String DELETE_APPOINTMENT = APIDOMAIN + "/api/v4/children/id/appointments/xxx";
    // 商家服务    get
    public static final String GET_ORGANIZATION = APIDOMAIN + "/api/v5/merchants";
    // 商家推荐    get
    public static final String GET_ORGANIZATION_RECOMMEND = APIDOMAIN + "/api/v5/merchants/recommend_new";
    /**
     * Search and recommend_new both extend the v5 merchants path that GET_ORGANIZATION uses
     * unchanged.
     */
    public static final String GET_ORGANIZATION_SEARCH = APIDOMAIN + "/api/v5/merchants/search";
    // 切换语言    post
    public static final String GET_LANGUAGES_SWITCH = APIDOMAIN + "/api/v5/languages/switch";
    // 排行榜    get
    public static final String GET_RANKS = APIDOMAIN + "/api/v5/ranks";
    // 当前周排行榜    get
    public static final String GET_RANKS_CURRENT = APIDOMAIN + "/api/v5/ranks/current";
    // 通用   POST
    public static final String POST_TASK_PLANS = APIDOMAIN + "/api/v5/task_plans";
    // 戴镜检测随机码    get
    public static final String GET_WEAR_CODE = APIDOMAIN +"/api/v5/sessions/wear_code";
    // 查询版本号接口    GET
    public static final String GET_VERSION = APIDOMAIN +"/api/v5/versions";


    /**
     * GET_TOKEN below is the bare base address, while POSTTOKEN adds the v4 token path.
     */
    public static final String POSTTOKEN = APIDOMAIN + "/api/v4/me/token";
    public static final String GET_TOKEN = APIDOMAIN;

    public static final int VIBRATE_DURATION = 20;
    /**
     * This is not a compile-time constant, so it is built once when the class loads. For example,
     * with a data directory of "/data" it becomes "/data/data/cn.zenrivo.akesokid". The package
     * segment is hard-coded and must match the installed package name, or every path below points
     * outside the app's own data directory.
     */
    public static final String PATH_APPLICATION = Environment.getDataDirectory().getPath() +"/data/" +"cn.zenrivo.akesokid";
    /**
     * Each directory refers to PATH_APPLICATION by simple name, so it has to stay declared after
     * it; Java rejects that kind of forward reference in a static field initializer. The
     * directories end in a slash, so a file name can be appended straight on.
     */
    public static final String PATH_DOWNLOAD = PATH_APPLICATION + "/download/";
    public static final String PATH_UNZIP = PATH_APPLICATION + "/unzipped/";
    public static final String PATH_MUSIC = PATH_APPLICATION + "/music/";
    public static final String PATH_SHARED_PREFS = PATH_APPLICATION + "/shared_prefs/";
    public static final String PATH_CUSTOMPLAN = PATH_APPLICATION + "/customplan/";
    public static final String PATH_DATABASE = PATH_APPLICATION + "/database/";
    public static final String PATH_FILE = PATH_APPLICATION + "/files/";
    /**
     * Built on PATH_FILE, which already ends in a slash, hence no leading slash here: with the
     * example data directory it becomes /data/data/cn.zenrivo.akesokid/files/message/.
     */
    public static final String PATH_MESSAGE = PATH_FILE + "message/";
    public static final String PATH_NOTICE = PATH_FILE + "notice/";
    /**
     * Full file paths inside the download directory, such as
     * /data/data/cn.zenrivo.akesokid/download/myZip.zip with the example data directory; nothing
     * here creates the directory or the file.
     */
    public static final String FILE_DOWNLOAD_ZIP = PATH_DOWNLOAD + "myZip.zip";
    public static final String FILE_DOWNLOAD_MUSIC = PATH_DOWNLOAD + "musicZip.zip";
    /**
     * Bare names with no directory; where each file lives depends entirely on the path a caller
     * joins it to.
     */
    public static final String FILENAME_USER = "User.txt";
    public static final String FILENAME_ACTIVE_DATA = "Active.txt";
    public static final String FILENAME_GLASSDATA = "GlassData.txt";
    public static final String FILENAME_USERDATA = "UserData.txt";
    public static final String FILENAME_DEMO = "DEMO.txt";
    /**
     * Four consecutive values starting at 990; any new code added to either group needs a value
     * outside both 3 to 8 and 990 to 993 to stay unique.
     */
    public static final int ACTIVITY_ACTIVE_FIRST = 990;
    public static final int ACTIVITY_ACTIVE_SECOND = 991;
    public static final int ACTIVITY_ACTIVE_THIRD = 992;
    public static final int ACTIVITY_ACTIVE_FOURCE = 993;

}
