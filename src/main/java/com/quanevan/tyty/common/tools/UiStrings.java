/*
 * Holds display labels, mostly Chinese, plus a few English tokens, as public static fields that
 * callers read by name.
 */
package com.quanevan.tyty.common.tools;

public class UiStrings {
	/**
	 * Fields are public, static and not final, so assigning one changes the text for every later
	 * reader; values are used as written, with no lookup in Android resources.
	 */
	public static String deleteHomework = "删除作业";
	/**
	 * earTraining and earListening hold the same text, as do several other pairs in this class;
	 * editing one field of a pair leaves the other unchanged.
	 */
	public static String earTraining="磨耳朵";
	public static String reading="阅读";
	public static String recording="录音";
	public static String phonics = "自然拼读";
	public static String addCategory="添加分类";
	public static String deleteCategory="删除分类";
	public static String categorySort="分类排序";
	public static String renameCategory="修改类名";
	public static String addTextbook="添加课本";
	public static String deleteTextbook="删除课本";
	public static String textbookSort="课本排序";
	/**
	 * favoriteTextbook and bookmarkTextbook are separate fields with identical text.
	 */
	public static String favoriteTextbook="收藏课本";
	public static String classmate="同学";
	public static String friend="好友";
	public static String group="群组";
	/**
	 * rankingBoard and rankingList hold the same text, as do totalBoard and totalRanking, so
	 * equals comparisons between such fields succeed.
	 */
	public static String rankingBoard="排行榜";
	public static String message="消息";
	public static String createGroupOrClass="创建群组/班级";
	public static String starBoard="星星榜";
	public static String completion="完成度";
	public static String flowerBoard="红花榜";
	public static String medalBoard="奖章榜";
	/**
	 * thisMonth, lastMonth and thisWeek have twins currentMonth, prevMonth and currentWeek further
	 * down with the same text.
	 */
	public static String thisMonth="本月";
	public static String lastMonth="上月";
	public static String totalBoard="总榜";
	public static String personalInfo="个人信息";
	public static String addStarWork="添加明星作品";
	public static String deleteStarWork="删除明星作品";
	public static String comment="评论";
	public static String teacherComment="老师评论";
	public static String listenComment="收听评论";
	/**
	 * A slash inside a value is literal text, so such a label names two actions in one string.
	 */
	public static String tryRecording="我来试试/录音";
	public static String shareRecording="分享录音";
	public static String readOriginalPlay="阅读原文/播放录音";
	/**
	 * playPauseAction and togglePlayback hold the same two words in opposite order, so they are
	 * not equal strings; pausePlay matches togglePlayback.
	 */
	public static String playPauseAction="播放/暂停";
	public static String sendFlower="送红花";
	public static String deleteRecording="删除录音";
	public static String myRecording="我的录音";
	public static String search="搜索";
	public static String formalUser="正式用户";
	public static String enrolledUser="报名用户";
	public static String trialUser="试用用户";
	public static String addUser="添加用户";
	public static String setRole="设置角色";
	public static String setNickname="设置昵称";
	public static String deleteUser="删除用户";
	public static String changeStatus="修改状态";
	public static String rankingList="排行榜";
	public static String homework="作业";
	public static String assignHomework="布置作业";
	/**
	 * Same text as deleteHomework at the top; assignHomework likewise equals assignWork.
	 */
	public static String deleteHomeworkEntry="删除作业";
	public static String teacherReview="老师点评";
	public static String thisWeek="本周";
	public static String bookmarkTextbook = "收藏课本";
	public static String shareTextbook="分享课本";
	public static String shareToClass="分享到班级";
	public static String shareToFriendOrTeacher="分享给好友/老师";
	public static String shareToReadingZone="分享到阅读区";
	/**
	 * removeTextbook equals deleteTextbook and removeRecording equals deleteRecording, while
	 * sendRecording repeats shareRecording.
	 */
	public static String removeTextbook="删除课本";
	public static String removeRecording="删除录音";
	public static String customContent="自制内容";
	public static String myRecordings="我的录音";
	public static String myCourseware="我的课件";
	/**
	 * These three are English tokens rather than Chinese labels. CustomContent and
	 * ShareToReadingZone differ from customContent and shareToReadingZone only by the capital
	 * first letter, which Java treats as distinct fields with different values.
	 */
	public static String shareAnalytics="ShareAnalytics";
	public static String CustomContent="CustomContent";
	public static String ShareToReadingZone="ShareToReadingZone";
	/**
	 * Share-target labels; qqShare is plain ASCII.
	 */
	public static String wechatFriend="微信好友";
	public static String momentsShare="朋友圈";
	public static String wechatFavorite="微信收藏";
	public static String qqShare="QQ";
	public static String qqZone="QQ空间";
	public static String recordingShow="录音秀";
	public static String publicCourseware="公开课件";
	public static String recordingWorks="录音作品";
	public static String recordingRanking="录音排行";
	public static String totalRanking="总榜";
	public static String currentMonth="本月";
	public static String prevMonth="上月";
	public static String currentWeek="本周";
	public static String starWork="明星作品";
	public static String management="管理";
	public static String listen="听";
	public static String followRead="跟读";
	public static String read="读";
	public static String pointRead="点读";
	public static String togglePlayback="暂停/播放";
	public static String autoManual="自动/手动";
	public static String upload="上传";
	public static String shareWorkRecording="分享作品/录音";
	public static String rereadOriginal="再读一遍/阅读原文";
	public static String wantRecord="我要录音";
	public static String loopRead="循环阅读";
	public static String readNext="读下一个";
	public static String playRecording="播放录音";
	public static String sendRecording="分享录音";
	public static String uploadRecordingSubmit="上传录音/提交作业";
	public static String cancelSubmit="取消提交";
	public static String addFriend="加为好友";
	public static String contactThem="联系TA";
	public static String works="作品";
	public static String shareBook="分享课本";
	public static String deleteFriend="删除好友";
	public static String nextWeek="下一周";
	public static String prevWeek="上一周";
	public static String backToToday="返回今天";
	public static String goDo="去做";
	public static String forgotPassword="忘记密码";
	public static String content="内容";
	public static String changeHomeworkTime="修改作业时间";
	public static String textbook = "课本";
	public static String course = "课程";
	public static String recordAudio = "录音";
	public static String addTextbookOrCourseware = "添加课本/课件";
	public static String addCourse = "添加课程";
	public static String deleteTextbookOrCourseware = "删除课本/课件";
	public static String deleteCourseware = "删除课件";
	public static String changeClassAvatar = "修改班级头像";
	public static String addTeacher = "添加老师";
	public static String changeClassName = "修改班级名称";
	public static String deleteOrQuitClass = "删除/退出班级";
	public static String deleteMember = "删除成员";
	public static String browseStudents = "浏览学员";
	public static String byPhoneNumber = "通过手机号";
	public static String changePassword = "修改密码";
	public static String changeNickname = "修改昵称";
	public static String changeGender = "修改性别";
	public static String setBirthday = "设置出生日期";
	public static String setLocation = "设置位置";
	public static String clearCache = "清除缓存";
	public static String contactSupport = "联系客服";
	public static String logout = "登出";
	public static String changeAvatar = "修改头像";
	public static String uploadWechatQr = "上传微信二维码";
	public static String assignWork = "布置作业";
	/**
	 * userMisoperation, evaluating and error are English tokens; two of the Chinese values between
	 * them join a message to a qualifier with a double dash.
	 */
	public static String userMisoperation = "UserMisoperation";
	public static String noRecordPermission = "用户没有开启录音权限";
	public static String invalidRecordingFile = "无效录音文件";
	public static String recordingTooShortTeacher = "录音时间太短——老师点评";
	public static String recordingTooShortUser = "录音时间太短——用户录音";
	public static String tooShortSuspectedCheat = "时间太短——用户可能在刷分";
	public static String evaluating = "evaluating";
	public static String scoring = "打分";
	public static String recognition = "识别";
	public static String error = "error";

	public static String doHomework="做作业";
	public static String readingZone="阅读区";
	public static String makeFriends="交朋友";
	public static String myHome="我的家";

	public static String workShow="作品秀";
	public static String earListening="磨耳朵";
	public static String logo="LOGO";
	public static String classList="班级列表";
	public static String classInfo="班级信息";

	/**
	 * musicPlayer is an English token, unlike the labels around it.
	 */
	public static String musicPlayer="MusicPlayer";
	public static String nextSong="下一首";
	public static String prevSong="上一首";
	public static String pausePlay="暂停/播放";
	public static String add = "添加";
	public static String remove= "移除";

	/**
	 * The slash again joins two playback modes into one label.
	 */
	public static String loopPlayMode="循环播放/单首循环";
	public static String inClassHomework="随堂作业";
	public static String seriesHomework="系列作业";
	public static String customHomework="自定义作业";
	public static String rename="改名";
	public static String edit="编辑";
	public static String assign="布置";
	public static String createHomework="创建作业";
}
