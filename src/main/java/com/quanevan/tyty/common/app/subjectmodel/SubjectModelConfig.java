/*
 * Holds one subject's feature switches: the constructor loads a properties file chosen by the
 * subject type, records the type in subjectModel, then asks the overridable getMaterialLibrary for
 * the instance's material library. Subclasses pass their eSubjectType to the constructor and
 * override the plain boolean hooks, whose defaults here are mostly false. Many gate methods ignore
 * this instance's flags and combine AppGlobals.subjectConfig with flags on
 * AppGlobals.userSession.institution, so the globals and the institution must be set before they
 * are called. isEvaluteEnglish is the only method that inspects its arguments.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import android.text.TextUtils;

import com.quanevan.common.config.PropertiesConfigBase;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.common.model.config.flags.MaterialLibrary;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;

/**
 * 科目配置
 */
public class SubjectModelConfig extends PropertiesConfigBase {

    /**
     * Public feature flags that default to false; nothing in this class assigns them, and several
     * getters below read the copy on AppGlobals.subjectConfig, so changing a field here leaves
     * those getters unchanged unless this instance is that object.
     */
    public boolean hasAchievement;
    public boolean hasAllContent;
    public boolean hasAudioMode;
    public boolean hasBookMark;
    public boolean hasChampionBook;
    public boolean hasChangeRate;
    public boolean hasChinese;
    public boolean hasClassBookContent;
    public boolean hasClassContentInMaterialManage;
    public boolean hasContour;
    public boolean hasDubbing;
    public boolean hasEnglish;
    public boolean hasFavContent;
    public boolean hasGuideImage;
    public boolean hasHaiMaClass;
    public boolean hasHulala;
    public boolean hasLevelTest;
    public boolean hasListenMusic;
    public boolean hasMaterial;
    public boolean hasMathematical;
    public boolean hasMentalarithmetic;
    public boolean hasMergePagerQuiz;
    public boolean hasMetronome;
    public boolean hasMyContent;
    public boolean hasNGBook;
    public boolean hasNewCustomTask;
    public boolean hasOnlyExamAndPaperAndVedioAndCustomWork;
    public boolean hasOnlyExaminationPaperAndCustom;
    public boolean hasOnlyVedioAndCustomWork;
    public boolean hasPaper;
    public boolean hasPersonPracticeShow;
    public boolean hasPractice;
    public boolean hasPublicContent;
    public boolean hasPublicOperate;
    public boolean hasQuiz;
    public boolean hasRAZ;
    public boolean hasReadContent;
    public boolean hasRealDialogue;
    public boolean hasReciteWords;
    public boolean hasRecordingWork;
    public boolean hasSchoolContent;
    public boolean hasSchoolCourseWare;
    public boolean hasSelectLocalMusic;
    public boolean hasSerialWork;
    public boolean hasSeriesCourses;
    public boolean hasShareToOther;
    public boolean hasSheetMusicContent;
    public boolean hasSolutions;
    public boolean hasSongLibrary;
    public boolean hasSreenRecInCustomWork;
    public boolean hasStuUpMaterialControl;
    public boolean hasVideoExplain;
    public boolean hasVideoMirroMode;
    public boolean hasWholeProgress;
    public boolean hasWorkBGM;
    public boolean hasWorkShow;
    public boolean hasWritingMode;
    public boolean isCreationFirst;
    public boolean isDubSupportEvaluate;
    public boolean isEvaluteEnglish;
    public boolean isLowVideoResolutionForStu;
    public boolean isMergeTeaMaterialTab;
    public boolean isSimpleHomework;
    public boolean isSyncMaterial;
    public boolean isVideoModeFirst;

    /**
     * The subject type given to the constructor; it stays null until the constructor assigns it,
     * which happens after load runs.
     */
    public eSubjectType subjectModel = null;

    /**
     * Hook the constructor calls once to fill myMaterialLibrary; the base gives null. Because it
     * runs inside the base constructor, an override runs before the subclass's own field
     * initializers and must not depend on them.
     */
    protected MaterialLibrary getMaterialLibrary(){
        return null;
    }

    /**
     * True only when the subject type is dance; no flag field takes part.
     */
    public boolean isPracticeOnlyHasVideoMode() {
        return subjectModel == eSubjectType.dance;
    }

    public SubjectModelConfig(eSubjectType lesson_type) {
        super();

        // 按科目加载对应的 properties 配置
        load(String.format("/assets/subjectmode/%s.properties", lesson_type.toString()));
        // Assigned after load, so anything load triggers still sees subjectModel as null.
        subjectModel = lesson_type;
        // Called last, so an override can already read subjectModel and the fields set so far;
        // music, program and robot return DefaultFlagsConfig, ProdFlagsConfig and DevFlagsConfig,
        // and the other subclasses here keep null.
        myMaterialLibrary = getMaterialLibrary();
    }

    /**
     * Pianoforte overrides isMusicalInstruments to true, and preside, skill and speech override
     * isSpeechClass to true.
     */
    public boolean isMusicalInstruments(){
        return false;
    }
    public boolean isSpeechClass(){
        return false;
    }
    /** 理科 是true 其他科目 都为 false */
    public boolean isScienceClassify(){
        return false;
    }
    public boolean isLiveOpenWhiteboardByDefault(){
        // Defaults to true; music, photography, stamina, taekwondo, tennis and wdirector override
        // it to false.
        return true;
    }
    public boolean isLiveCanOpenStaff(){
        // Only the music subclass here turns this on.
        return false;
    }

    /** 默认false */
    public boolean studyFinishIsNeedTimer(){
        return false;
    }
    /** 默认false */
    public boolean achievementDialogIsNeedTimer(){
        return false;
    }
    /** 是否幼小科目 */
    public boolean isPreschoolInfant(){
        return false;
    }
    public boolean hasDictation(){
        return false;
    }
    public boolean hasBilingualEvaluate(){
        return false;
    }

    public boolean hashasHulalaExam() {
        // Sinology and special education override this to true.
        return false;
    }
    /**
     * 是否 添加背景音乐
     */
    public boolean recordAddBgm() {return true; }



    public boolean hasAddress() {
        // True for every subject; no subclass here overrides it.
        return true;
    }

    public boolean hasChampionExam() {
        return false;
    }
    public boolean isMeHasAgcSpeech() {
        // Defaults to false; twelve subclasses here override it to true, including physics,
        // pianoforte and the speech-class subjects.
        return false;
    }
    /**
     * 跟随科目
     */
    public boolean isProgressFollowSubject() {
        return false;
    }

    public boolean likeBasketball() {
        return false;
    }

    // 内容管理的 权限
    public boolean hasContentManage() {
        // Defaults to true; music, program and robot override it to false.
        return true;
    }
    // 老师对资料管理有超级权限
    public boolean isTeacherHasAllMaterical() {
        return false;
    }
    public boolean isShareToAllMaterical(){
        return false;
    }

    public boolean isHasAchievement() {
        // Plain reads of this instance's flags, unlike the AppGlobals-based gates below.
        return hasAchievement;
    }
    public boolean isHasWorkShow() {
        return hasWorkShow;
    }
    /**
     * Reads AppGlobals.subjectConfig, not this instance. It needs userSession.institution to be set,
     * and a null instExtendConfig gives false.
     */
    public boolean hasChampionBook() {
        return AppGlobals.subjectConfig.hasChampionBook && AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasChampion;
    }
    public boolean hasPublicContent(){
        // Reads the institution before AppGlobals.subjectConfig, so userSession.institution must
        // be non-null even when the subject flag is off; both flags must be true.
        return AppGlobals.userSession.institution.hasPublicTextbooks && AppGlobals.subjectConfig.hasPublicContent;
    }

    public boolean hasExaminationPaper(){
        // Unlike its neighbours this uses this instance's hasPaper field together with the
        // institution's hasExaminationPaper; for example institution true and hasPaper false gives
        // false.
        return AppGlobals.userSession.institution.hasExaminationPaper && hasPaper;
    }
    public boolean isSimpleHomework(){
        // The field of the same name counts only when no examination paper is available: field
        // true and hasExaminationPaper() true gives false.
        return isSimpleHomework && !hasExaminationPaper();
    }
    // 上传作业 - 视频时 最大上传到几个
    public int homeWorkVideoMaxCount(){
        return 5;
    }
    public boolean hasSeriesCourses(){
        // This gate, isHasHulala and hasHaiMa through hasMentalarithmetic share one pattern: the
        // subject flag from AppGlobals.subjectConfig is checked first, so a false value skips the
        // institution lookup, then instExtendConfig is null-checked before its matching switch is
        // read.
        return AppGlobals.subjectConfig.hasSeriesCourses && ( AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasSmartClassroom );
    }
    public boolean hasDubbing(){
        // Needs the subject's dubbing flag plus either of the institution's two dubbing switches;
        // for example subject true, hasDubbingCategory false and hasDubbing true gives true.
        return AppGlobals.subjectConfig.hasDubbing && ( AppGlobals.userSession.institution.hasDubbingCategory || AppGlobals.userSession.institution.hasDubbing);
    }
    public boolean supportEvaluate(){
        // Takes the larger of the runtime and institution assess types and allows evaluation only
        // below 2, then requires the subject's isDubSupportEvaluate; runtime 1 and institution 0
        // give 1, which passes, while runtime 0 and institution 2 give false whatever the flag.
        return Math.max(AppGlobals.runtimeConfig.assessType, AppGlobals.userSession.institution.assessType) < 2 && AppGlobals.subjectConfig.isDubSupportEvaluate;
    }
    public boolean isHasHulala() {
        return AppGlobals.subjectConfig.hasHulala && AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasHulala;
    }
    public boolean hasHaiMa(){
        return  AppGlobals.subjectConfig.hasHaiMaClass && (AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasHaiMaClass);
    }
    public boolean hasChinese(){
        return  AppGlobals.subjectConfig.hasChinese && (AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasChinese);
    }

    public boolean hasEnglish(){
        return  AppGlobals.subjectConfig.hasEnglish && (AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasEnglish);
    }
    public boolean hasMathematical(){
        return  AppGlobals.subjectConfig.hasMathematical && (AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasMathematical);
    }
    public boolean hasMentalarithmetic(){
        return  AppGlobals.subjectConfig.hasMentalarithmetic && (AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasMentalarithmetic);
    }
    public boolean hasNGBook(){
        // Reads showNationalGeographic straight from the institution, so no instExtendConfig check
        // is involved.
        return AppGlobals.subjectConfig.hasNGBook && AppGlobals.userSession.institution.showNationalGeographic;
    }

    public boolean hasAiAutoRecTask(){
        // These four gates depend on the institution alone, ignore every subject flag, and return
        // false when instExtendConfig is null.
        return AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasAiAutoRecTask;
    }
    public boolean hasShareBooks(){
        return AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasShareBooks;
    }
    public boolean hasShoppingMall(){
        return AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.optimizedShoppingMall;
    }
    public boolean hasLiveChargeInstruction(){
        return AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.purchaseLiveCombo;
    }

    // 双语评测时，音节朗读或文本含汉字则不按英语评测
    public boolean isEvaluteEnglish(eSpeechCategory category, String rawText){
        // The text is inspected only when bilingual evaluation is on; otherwise the
        // isEvaluteEnglish field decides.
        if(hasBilingualEvaluate()){
            // A null category or empty text skips inspection and falls through to true.
            if(category != null && !TextUtils.isEmpty(rawText) ){
                // Syllable reading is never evaluated as English, whatever the text.
                if(category == eSpeechCategory.read_syllable){
                    return false;
                }
                char[] chars = rawText.toCharArray();
                if(chars != null){
                    for (int i = 0; i < chars.length;i++){
                        if(String.valueOf(chars[i]).matches("[\u4e00-\u9fa5]")){
                            return false;
                        }
                    }
                }
            }
            // Reached when no character is in that range or when inspection was skipped.
            return true;
        }
        return isEvaluteEnglish;
    }
    public int getIndexOfMyContent(){
        // Both index hooks return -1 in the base, and no subclass here overrides them.
        return -1;
    }
    public int getIndexOfLearnSattus(){
        return -1;
    }
    public boolean NoHasSpecialWritingMode(UserSession session){
        // Both writing-mode checks ignore the session argument and return fixed values, true and
        // false respectively.
        return true;
    }
    public boolean hasSpecialWritingModeText(UserSession session){
        return false;
    }

    /**
     * Declared without an initializer, so field initialization does not overwrite the value the
     * constructor stores from getMaterialLibrary.
     */
    public MaterialLibrary myMaterialLibrary;
}
