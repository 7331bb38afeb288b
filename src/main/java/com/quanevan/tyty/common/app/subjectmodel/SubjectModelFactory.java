/*
 * Maps each subject type to the class of its subject model and hands out one lazily built instance
 * per type. The static block fills modelClassByType once when the class loads. getSubjectModel
 * then looks in cachedModels, and only on a miss creates an instance through reflection and
 * appends it to that list. isShareBooksEnabled is separate and combines a server subject setting
 * with two user-session flags.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectModelFactory {

    /**
     * Registry from subject type to model class, written only by the static block; registering the
     * same type twice would keep the later class because put replaces the value.
     */
    private static HashMap<eSubjectType, Class<?>> modelClassByType = new HashMap<eSubjectType, Class<?>>();
    /**
     * Instances built so far, searched linearly by findCachedModel; each successful creation
     * appends one entry and nothing removes them.
     */
    private static ArrayList<SubjectModelConfig> cachedModels = new ArrayList<SubjectModelConfig>();

    static {
        // Runs once on first use of the class, before any getSubjectModel call can read the map; a
        // type left out of this list makes getSubjectModel return null.
        registerSubjectModel(eSubjectType.art, ArtSubjectModel.class);
        registerSubjectModel(eSubjectType.english, EnglishSubjectModel.class);
        registerSubjectModel(eSubjectType.program, ProgramSubjectModel.class);
        registerSubjectModel(eSubjectType.brain, BrainSubjectModel.class);
        registerSubjectModel(eSubjectType.calligraphy, CalligraphySubjectModel.class);
        registerSubjectModel(eSubjectType.chinese, ChineseSubjectModel.class);
        registerSubjectModel(eSubjectType.dance, DanceSubjectModel.class);
        registerSubjectModel(eSubjectType.french, FrenchSubjectModel.class);
        registerSubjectModel(eSubjectType.math, MathSubjectModel.class);
        registerSubjectModel(eSubjectType.music, MusicSubjectModel.class);
        registerSubjectModel(eSubjectType.speech, SpeehSubjectModel.class);
        registerSubjectModel(eSubjectType.spanish, SpanishModelConfig.class);
        registerSubjectModel(eSubjectType.japanese, JapaneseModelConfig.class);
        registerSubjectModel(eSubjectType.usa_chinese, Usa_ChineseConfig.class);
        registerSubjectModel(eSubjectType.chess, ChessModelConfig.class);
        registerSubjectModel(eSubjectType.teacher, TeacherSubjectModel.class);
        registerSubjectModel(eSubjectType.robot, RobotSubjectModel.class);
        registerSubjectModel(eSubjectType.career_education, CareerEducationSubjectModel.class);
        registerSubjectModel(eSubjectType.physics, PhysicSubjectModel.class);
        registerSubjectModel(eSubjectType.biology, BiologySubjectModel.class);
        registerSubjectModel(eSubjectType.chemistry, ChemistrySubjectModel.class);
        registerSubjectModel(eSubjectType.german, GermanSubjectModel.class);
        registerSubjectModel(eSubjectType.korean, KoreanSubjectModel.class);
        registerSubjectModel(eSubjectType.kongfu, KongfuSubjectModel.class);
        registerSubjectModel(eSubjectType.taekwondo, TaekwondoSubjectModel.class);
        registerSubjectModel(eSubjectType.science, ScienceSubjectModel.class);
        registerSubjectModel(eSubjectType.preschool, PreschoolSubjectModel.class);
        registerSubjectModel(eSubjectType.stamina, StaminaSubjectModel.class);
        registerSubjectModel(eSubjectType.infant, InfantSubjectModel.class);
        registerSubjectModel(eSubjectType.psychology, PsychologySubjectModel.class);
        registerSubjectModel(eSubjectType.scientific, ScientificSubjectModel.class);
        registerSubjectModel(eSubjectType.sinology, SinologySubjectModel.class);
        registerSubjectModel(eSubjectType.eloquence, EloquenceSubjectModel.class);
        registerSubjectModel(eSubjectType.history, HistorySubjectModel.class);
        registerSubjectModel(eSubjectType.moral_education, MoralEducationSubjectModel.class);
        registerSubjectModel(eSubjectType.pianoforte, PianoforteSubjectModel.class);
        registerSubjectModel(eSubjectType.ezcount, EzcountSubjectModel.class);
        registerSubjectModel(eSubjectType.geography, GeographySubjectModel.class);
        registerSubjectModel(eSubjectType.russian, RussianSubjectModel.class);
        registerSubjectModel(eSubjectType.skill, SkillSubjectModel.class);
        registerSubjectModel(eSubjectType.arabic, ArabicSubjectModel.class);
        registerSubjectModel(eSubjectType.italian, ItalianSubjectModel.class);
        registerSubjectModel(eSubjectType.burmese, BurmeseSubjectModel.class);
        registerSubjectModel(eSubjectType.greek_language, GreekSubjectModel.class);
        registerSubjectModel(eSubjectType.hebrew, HebrewSubjectModel.class);
        registerSubjectModel(eSubjectType.thai_language, ThaiSubjectModel.class);
        registerSubjectModel(eSubjectType.preside, PresideSubjectModel.class);
        registerSubjectModel(eSubjectType.basketball, BasketballSubjectModel.class);
        registerSubjectModel(eSubjectType.guzheng, GuZhengSubjectModel.class);
        registerSubjectModel(eSubjectType.guitar, GuitarSubjectModel.class);
        registerSubjectModel(eSubjectType.drumset, DrumsetSubjectModel.class);
        registerSubjectModel(eSubjectType.lego, LegoSubjectModel.class);
        registerSubjectModel(eSubjectType.model, ModelSubjectModel.class);
        registerSubjectModel(eSubjectType.balance_car, BalanceCarSubjectModel.class);
        registerSubjectModel(eSubjectType.actor, ActorSubjectModel.class);
        registerSubjectModel(eSubjectType.special_education, SpecialEducationSubjectModel.class);
        registerSubjectModel(eSubjectType.family_education, FamilyEducationSubjectModel.class);
        registerSubjectModel(eSubjectType.fencing, FenCingSubjectModel.class);
        registerSubjectModel(eSubjectType.bprotocol, BprotocolSubjectModel.class);
        registerSubjectModel(eSubjectType.wdirector, WdirectorSubjectModel.class);
        registerSubjectModel(eSubjectType.badminton, BadmintonSubjectModel.class);
        registerSubjectModel(eSubjectType.football, FootballSubjectModel.class);
        registerSubjectModel(eSubjectType.examination, ExaminationSubjectModel.class);
        registerSubjectModel(eSubjectType.caafl, CaaflSubjectModel.class);
        registerSubjectModel(eSubjectType.tennis, TennisSubjectModel.class);
        registerSubjectModel(eSubjectType.photography, PhotographySubjectModel.class);
    }

    /**
     * The bound to SubjectModelConfig is what lets the cast after newInstance in getSubjectModel
     * hold for every registered class.
     */
    private static <T extends SubjectModelConfig> void registerSubjectModel(eSubjectType type, Class<T> c) {
        modelClassByType.put(type, c);
    }

    public static SubjectModelConfig getSubjectModel(eSubjectType subjectType) {
        // A null type falls back to english, so callers without a subject still receive a model.
        if (subjectType == null)
            subjectType = eSubjectType.english;
        // Cache first, so repeated calls for one type return the same instance rather than
        // building a new one.
        SubjectModelConfig subjectModelConfig = findCachedModel(subjectType);
        if (subjectModelConfig == null) {
            if (modelClassByType.containsKey(subjectType)) {
                Class<?> modelClass = modelClassByType.get(subjectType);
                try {
                    // newInstance needs an accessible no-argument constructor; without one it
                    // throws InstantiationException or IllegalAccessException, caught below.
                    subjectModelConfig = (SubjectModelConfig) modelClass.newInstance();
                    // Only reached when construction succeeded, so the cache never holds null.
                    cachedModels.add(subjectModelConfig);
                } catch (InstantiationException e) {
                    // Failure is only logged: subjectModelConfig stays null, the caller receives
                    // null, and nothing is cached, so the next call tries again.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return subjectModelConfig;
    }

    /**
     * Matches on each cached instance's own subjectModel field, not on the key it was registered
     * under. For example, an instance whose subjectModel is math is returned for
     * eSubjectType.math; an instance whose field holds another value is never found for its
     * registered type, so each call builds and appends a new one.
     */
    private static SubjectModelConfig findCachedModel(eSubjectType subjectType) {
        for (SubjectModelConfig config : cachedModels) {
            if (config.subjectModel == subjectType) {
                return config;
            }
        }
        return null;
    }

    /**
     * Returns true when any one source grants shared books: the server subject config, the
     * session's allowed flag, or the session's access flag. The server value is read first, so
     * AppGlobals.subjectConfig is queried on every call even when a session flag is already true.
     */
    public static boolean isShareBooksEnabled() {
        boolean serverSideBooksEnabled = AppGlobals.subjectConfig.hasShareBooks();
        return AppGlobals.userSession.isShareBooksAllowed() || AppGlobals.userSession.hasShareBooksAccess() || serverSideBooksEnabled;
    }
}
