/*
 * Builds and dispatches requests to the assignment part of the social service: workcells and their
 * task settings, shared and personal assignments, answers, warehouse listings, evaluation scores
 * and recent-use contents. Each request method creates a ServiceRunnable or BodyRequest and
 * appends path segments and query parameters. It sets the handler received by the constructor and
 * the caller's callback, picks a RequestFactory strategy, and passes the request to the inherited
 * execute. Results reach the caller only through the callback. Apart from that handler no state is
 * kept, so the methods can be called in any order and independently of each other.
 */
package com.quanevan.service.social;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AnserResponse;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.CheckWorkcellResponse;
import com.quanevan.service.social.model.EvaluationScoreResponse;
import com.quanevan.service.social.model.LayoutWorkcellResponse;
import com.quanevan.service.social.model.LessonExamCountResponse;
import com.quanevan.service.social.model.LessonQuestionResponse;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.RecentUseContent;
import com.quanevan.service.social.model.SEvaluationScore;
import com.quanevan.service.social.model.SEvaluationScoreArgu;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SLayoutWorkcellArgu;
import com.quanevan.service.social.model.STaskRedoArgu;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SerialCustomSettingArgu;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.gson_AnswerArgu;
import com.quanevan.service.social.model.gson_EvaluationScoreArgu;
import com.quanevan.service.social.model.gson_GroupWorkcellArgu;
import com.quanevan.service.social.model.gson_LayoutWorkcellArgu;
import com.quanevan.service.social.model.gson_RecentUseContentArgu;
import com.quanevan.service.social.model.gson_SerialCustomSettingArgu;
import com.quanevan.service.social.model.gson_TaskRedoArgu;
import com.quanevan.service.social.model.gson_TaskSetting;
import com.quanevan.service.social.model.gson_WorkcellArgu;

import java.util.List;

public class WorkcellService extends TaskRunner {

	/**
	 * The handler goes to TaskRunner, and every request built below is given that same handler
	 * through setHandler before it is executed.
	 */
	public WorkcellService(Handler handler) {
		super(handler);
	}

	/**
	 * Base for all requests here except getExamUrl. SocialServiceBaseUrl is read from
	 * ServiceLocator on every call, so a changed global URL affects the next request; with a base
	 * of B the result is B + "/assignment".
	 */
	public String getAssignmentUrl() {
		return ServiceLocator.urls.SocialServiceBaseUrl + "/assignment";
	}

	/**
	 * Sends no JSON body even though it is a BodyRequest. The path is Share followed by Workcell,
	 * Check, the content type when one is given, and finally shareId.
	 */
	public void shareWorkcell(String shareId, eContentType eContentType, ResponseCallback<BaseResponse> callback) {


		BodyRequest<BaseResponse> request = new BodyRequest<>(getAssignmentUrl(), "Share", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath("Workcell");
		request.appendPath("Check");
		// A null content type drops that segment, so the share id follows Check directly, for
		// example Share/Workcell/Check/{shareId} instead of Share/Workcell/Check/{type}/{shareId}.
		if (eContentType != null) {
			request.appendPath(eContentType.toString());
		}
		request.appendPath(shareId);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createPathShort());

		execute(request);
	}

	/**
	 * The task id travels in the JSON body rather than the path. All three values are copied into
	 * an STaskRedoArgu, which is wrapped in gson_TaskRedoArgu and posted under Task/Redo.
	 */
	public void redoTask(String taskId, String reasonText, String reasonAudio, ResponseCallback<BaseResponse> callback) {
		BodyRequest<BaseResponse> request = new BodyRequest<>(getAssignmentUrl(), "Task", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath("Redo");

		STaskRedoArgu args = new STaskRedoArgu();
		args.taskId = taskId;
		args.reasonText = reasonText;
		args.reasonAudio = reasonAudio;

		request.setJsonBody(new gson_TaskRedoArgu(args));

		request.addTokenHeader();
		request.setStrategy(RequestFactory.createPathShort());

		execute(request);
	}

	/**
	 * Lists the caller's workcells under Workcells/Mine, paged by the startPos and endPos pair.
	 */
	public void getMyWorkcells(eWorkcellType workcellType, String title, int startPos, int endPos, ResponseCallback<WorkcellsResponse> callback) {
		ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Workcells", WorkcellsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath("Mine");
		// toString is called on workcellType, so it must not be null. Unlike the warehouse
		// listings, title is added as given even when empty.
		request.addQueryParam("wt", workcellType.toString());
		request.addQueryParam("title", title);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createDefault());

		execute(request);
	}
	/**
	 * Takes no arguments. The request is just the getUrl segment under the assignment base with a
	 * token header, and the answer is parsed as UrlEnterH5Reponse.
	 */
	public void getH5Url(ResponseCallback<UrlEnterH5Reponse> callback) {
		ServiceRunnable<UrlEnterH5Reponse> request = new ServiceRunnable<>(getAssignmentUrl(), "getUrl", UrlEnterH5Reponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}
	/**
	 * Works like getMyWorkcells but under Serial/Workcells/Mine and without the workcell type
	 * filter; title and both positions are always added.
	 */
	public void getSerialWorkcells(String title, int startPos, int endPos, ResponseCallback<WorkcellsResponse> callback) {
		ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Serial/Workcells", WorkcellsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath("Mine");
		request.addQueryParam("title", title);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createDefault());

		execute(request);
	}

	/**
	 * Wraps the argument by assigning the public WorkcellArgu field. saveWorkcell posts the same
	 * wrapper type to the same Workcell path using the constructor, and the two differ in this
	 * code only by strategy: createShortRetry here and createPathShort there.
	 */
	public void createWorkcell(SWorkcellArgu wArgu, ResponseCallback<WorkcellResponse> callback) {
		BodyRequest<WorkcellResponse> request = new BodyRequest<>(getAssignmentUrl(), "Workcell", WorkcellResponse.class);
		gson_WorkcellArgu gsonArgu = new gson_WorkcellArgu();
		gsonArgu.WorkcellArgu = wArgu;
		request.setJsonBody(gsonArgu);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createShortRetry());

		execute(request);
	}

	/**
	 * Builds the same Workcell/{workcellId} URL as getWorkcell. In this code the only differences
	 * are the createListShort strategy and the BaseResponse answer type.
	 */
	public void deleteWorkcell(String workcellId, ResponseCallback<BaseResponse> callback) {
		ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Workcell", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(workcellId);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createListShort());

		execute(request);
	}

	public void getWorkcell(String workcellId, ResponseCallback<WorkcellResponse> callback) {
		ServiceRunnable<WorkcellResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Workcell", WorkcellResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(workcellId);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createDefault());

		execute(request);
	}

	/**
	 * Builds exactly the request that shareGroupWorkcell builds, with the same path, wrapper and
	 * token. Only the strategy differs: createNoRetry receives 100*1000, i.e. 100000, while
	 * shareGroupWorkcell uses createPathShort.
	 */
	public void createGroupWorkcell(SGroupWorkcellArgu gArgu, ResponseCallback<BaseResponse> callback) {
		BodyRequest<BaseResponse> request = new BodyRequest<>(getAssignmentUrl(), "Group/Workcell", BaseResponse.class);
		gson_GroupWorkcellArgu gsonArgu = new gson_GroupWorkcellArgu();
		gsonArgu.GroupWorkcellArgu = gArgu;
		request.setJsonBody(gsonArgu);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createNoRetry(100*1000));

		execute(request);
	}

	/**
	 * Posts to Layout/Workcell/Group with the argument wrapped through the gson_LayoutWorkcellArgu
	 * constructor. It shares createNoRetry(100000) with createGroupWorkcell but parses a
	 * LayoutWorkcellResponse.
	 */
	public void createLayoutWorkcell(SLayoutWorkcellArgu lArgu, ResponseCallback<LayoutWorkcellResponse> callback) {
		BodyRequest<LayoutWorkcellResponse> request = new BodyRequest<>(getAssignmentUrl(), "Layout/Workcell/Group", LayoutWorkcellResponse.class);
		gson_LayoutWorkcellArgu gsonArgu = new gson_LayoutWorkcellArgu(lArgu);
		request.setJsonBody(gsonArgu);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createNoRetry(100*1000));

		execute(request);
	}

	/**
	 * Same URL and body as createGroupWorkcell; see there for how the two differ.
	 */
	public void shareGroupWorkcell(SGroupWorkcellArgu gArgu, ResponseCallback<BaseResponse> callback) {
		BodyRequest<BaseResponse> request = new BodyRequest<>(getAssignmentUrl(), "Group/Workcell", BaseResponse.class);
		gson_GroupWorkcellArgu gsonArgu = new gson_GroupWorkcellArgu();
		gsonArgu.GroupWorkcellArgu = gArgu;
		request.setJsonBody(gsonArgu);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createPathShort());

		execute(request);
	}

	/**
	 * Puts the group id in the path under Query. Both dates and both paging positions are always
	 * added, with no emptiness checks.
	 */
	public void querySharedAssignments(String groupId, String startDate, String endDate, int startPos, int endPos, ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Query", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.addQueryParam("startDate", startDate);
		request.addQueryParam("endDate", endDate);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createDefault());

		execute(request);
	}

	/**
	 * The task id goes into the path as Answer/{taskId}, while the answer itself is wrapped in
	 * gson_AnswerArgu as the JSON body.
	 */
	public void submitAnswer(SElmAnswer answer, String taskId, ResponseCallback<AnserResponse> callback) {
		BodyRequest<AnserResponse> request = new BodyRequest<>(getAssignmentUrl(), "Answer", AnserResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(taskId);
		request.setJsonBody(new gson_AnswerArgu(answer));
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createPathShort());
		execute(request);
	}

	/**
	 * The student goes into the path as Tasks/Future/{student}, and the date is sent under the
	 * short query key d.
	 */
	public void getFutureTasks(String student, String date, ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Tasks/Future", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(student);
		request.addQueryParam("d", date);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * Adds no path segment, so the request is just Today. getTodayAssignment builds the same
	 * request with a user id appended.
	 */
	public void getTodayTask(ResponseCallback<AssignmentResponse> callback) {
		ServiceRunnable<AssignmentResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Today", AssignmentResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
		
	}
	/**
	 * Same as {@link #getSerialAssignments(String, String, String, ResponseCallback)}
	 * with the given date as both start and end date.
	 */
	public void getSharedAssignments(String workcellId, String date, ResponseCallback<AssignmentsResponse> callback) {
		getSerialAssignments(workcellId, date, date, callback);
	}

	/**
	 * Unlike getPersonalShare, both dates are always added, even when null or empty. For example,
	 * getSharedAssignments(w, "x") arrives here as Share/SerialAssignments/{w} with startDate=x
	 * and endDate=x.
	 */
	public void getSerialAssignments(String workcellId, String startDate, String endDate, ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Share/SerialAssignments", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createDefault());
		request.appendPath(workcellId);
		request.addQueryParam("startDate", startDate);
		request.addQueryParam("endDate", endDate);
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * This is the only method here that uses createWithTimeout, which receives 20*1000, i.e.
	 * 20000. No query parameters are sent, only the workcell id under Share.
	 */
	public void getShareAssignments(String workcellId, ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Share", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createWithTimeout(20*1000));
		request.appendPath(workcellId);
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Puts the student id in the path under Personal/Share and sends no paging;
	 * getPersonalShareByDate adds startPos and endPos.
	 */
	public void getPersonalShare(String studentId, String startDate, String endDate, ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Personal/Share", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createDefault());
		request.appendPath(studentId);
		// TextUtils.isEmpty treats null and "" alike, so either date may be omitted on its own.
		// With startDate "" and a non-empty endDate, only endDate is sent.
		if (!TextUtils.isEmpty(startDate)) {
			request.addQueryParam("startDate", startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			request.addQueryParam("endDate", endDate);
		}
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Posts gson_WorkcellArgu to Workcell with createPathShort. The same path and body type with
	 * createShortRetry is what createWorkcell sends.
	 */
	public void saveWorkcell(SWorkcellArgu argu, ResponseCallback<WorkcellResponse> callback) {
		BodyRequest<WorkcellResponse> request = new BodyRequest<>(getAssignmentUrl(), "Workcell", WorkcellResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setJsonBody(new gson_WorkcellArgu(argu));
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createPathShort());
		execute(request);
	}

	/**
	 * A BodyRequest with no body set. The group id is appended as a path segment and the day is
	 * sent as the date query parameter.
	 */
	public void getGroupAssignments(String groupId, String date, ResponseCallback<AssignmentsResponse> callback) {
		BodyRequest<AssignmentsResponse> request = new BodyRequest<>(getAssignmentUrl(), "Group", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.addQueryParam("date", date);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	public void getWorkcellPreview(String studentId, String workcellId, ResponseCallback<AssignmentsResponse> callback) {

        // Built by string concatenation instead of appendPath: studentId s1 and workcellId w9 give
        // Workcell/s1/Preview/w9.
        String path = "Workcell/" + studentId + "/Preview/" + workcellId;
		BodyRequest<AssignmentsResponse> request = new BodyRequest<>(getAssignmentUrl(), path, AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	public void getWorkcellPreviewByPath(String studentId, String path, String workcellId, ResponseCallback<AssignmentsResponse> callback) {
		// The extra segment sits between the student and Preview: s1, p and w9 give
		// Workcell/s1/p/Preview/w9. A path containing slashes therefore adds several segments.
		String urlPath = "Workcell/" + studentId + "/" + path + "/Preview/" + workcellId;
		BodyRequest<AssignmentsResponse> request = new BodyRequest<>(getAssignmentUrl(), urlPath, AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * The date is a path segment here, Tasks/Today/{date}, not a query parameter as in
	 * getFutureTasks.
	 */
	public void getTodayTasksByDate(String date, ResponseCallback<AssignmentResponse> callback) {
		ServiceRunnable<AssignmentResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Tasks/Today", AssignmentResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(date);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * Reads one setting as Workcell/{workcellId}/Setting/{settingId} and returns it inside a
	 * WorkcellResponse.
	 */
	public void getWorkcellSetting(String workcellId, String settingId, ResponseCallback<WorkcellResponse> callback) {
		//Get WorkCell
		ServiceRunnable<WorkcellResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Workcell", WorkcellResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(workcellId);
		request.appendPath("Setting");
		request.appendPath(settingId);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createListShort());

		execute(request);
	}

	/**
	 * Overwrites the id on the caller's own STaskSetting object with "". That blank id is what
	 * makes postTaskSetting choose the createShortRetry branch.
	 */
	public void addTaskSetting(String workcellId, STaskSetting setting, ResponseCallback<WorkcellResponse> callback) {
		setting.id = "";

		postTaskSetting(workcellId, setting, callback);
	}

	public void updateTaskSetting(String workcellId, String settingId, STaskSetting setting, ResponseCallback<WorkcellResponse> callback) {
		// With a null or empty settingId the method returns before building anything. No request
		// is sent and the callback is never invoked.
		if (TextUtils.isEmpty(settingId))
			return;

		// Writes settingId into the caller's object, replacing any id it already had, so
		// postTaskSetting takes the createPathShort branch.
		setting.id = settingId;

		postTaskSetting(workcellId, setting, callback);
	}

	/**
	 * Shared by add and update. Both post the wrapped setting to Workcell/{workcellId}/Setting,
	 * and the setting's id alone decides which strategy is used. The setting must be non-null
	 * because its id is read.
	 */
	private void postTaskSetting(String workcellId, STaskSetting setting, ResponseCallback<WorkcellResponse> callback) {
		BodyRequest<WorkcellResponse> request = new BodyRequest<>(getAssignmentUrl(), "Workcell", WorkcellResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);

		request.appendPath(workcellId);
		request.appendPath("Setting");

		gson_TaskSetting gsonArgu = new gson_TaskSetting();
		gsonArgu.TaskSetting = setting;
		request.setJsonBody(gsonArgu);
		request.addTokenHeader();

		// An empty id marks a new setting, which gets createShortRetry; any other id gets
		// createPathShort. For example, addTaskSetting always yields "" and therefore short retry,
		// while updateTaskSetting with "abc" yields path short.
		if (TextUtils.isEmpty(setting.id)) {
			request.setStrategy(RequestFactory.createShortRetry());
		} else {
			request.setStrategy(RequestFactory.createPathShort());
		}

		execute(request);
	}

	/**
	 * Lists answers as Answers/Group/{workcellId}, paged by startPos and endPos.
	 */
	public void getGroupAnswers(String workcellId, int startPos, int endPos, boolean hideDate, ResponseCallback<AssignmentRecordsResponse> callback) {

		ServiceRunnable<AssignmentRecordsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Answers", AssignmentRecordsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath("Group");
		request.appendPath(workcellId);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		// hd is always sent, as 1 for true and 0 for false. getStudentAnswers instead omits it
		// when the flag is false.
		request.addQueryParam("hd", hideDate ? 1 : 0);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createDefault());

		execute(request);
	}

	/**
	 * Lists answers as Answers/Students/{workcellId}. taskType must be non-null because toString
	 * is called on it, and remarkStatus is added as given.
	 */
	public void getStudentAnswers(String workcellId, int startPos, int endPos, eTaskType taskType, String remarkStatus, final boolean hideDate, ResponseCallback<AssignmentRecordsResponse> callback) {

		ServiceRunnable<AssignmentRecordsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Answers", AssignmentRecordsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath("Students");
		request.appendPath(workcellId);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		// When hideDate is false, no hd parameter is sent at all, rather than hd=0.
		if (hideDate) {
			request.addQueryParam("hd", 1);
		}
		request.addQueryParam("at", taskType.toString());
		request.addQueryParam("remarkStatus", remarkStatus);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * Lists the warehouse with an optional title filter, paged by startPos and endPos.
	 */
	public void getWarehouseWorkcells(eWorkcellType workcellType, int startPos, int endPos, String title, ResponseCallback<WorkcellsResponse> callback) {
		//Get WorkCell
		ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Warehouse", WorkcellsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		// String.valueOf yields the text "null" for a null type instead of throwing, unlike the
		// toString call in getMyWorkcells.
		request.addQueryParam("workcellType", String.valueOf(workcellType));
		if (!TextUtils.isEmpty(title)) {
			request.addQueryParam("title", title);
		}
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createDefault());

		execute(request);
	}

	/**
	 * Same query as getWarehouseWorkcells, including the "null" text for a null type and the
	 * omitted empty title, but under Serial/Warehouse.
	 */
	public void getSerialWarehouseWorkcells(eWorkcellType workcellType, int startPos, int endPos, String title, ResponseCallback<WorkcellsResponse> callback) {
		//Get WorkCell
		ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Serial/Warehouse", WorkcellsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addQueryParam("workcellType", String.valueOf(workcellType));
		if (!TextUtils.isEmpty(title)) {
			request.addQueryParam("title", title);
		}
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createDefault());

		execute(request);
	}

	/**
	 * Puts the institution id in the path under Inst/Share, and always sends both paging
	 * positions.
	 */
	public void getInstShare(String instId, int startPos, int endPos,  ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Inst/Share", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createDefault());
		request.appendPath(instId);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Appends the favorite id to Favorite/Warehouse and uses createShortRetry. The answer is
	 * parsed only as a BaseResponse.
	 */
	public void getFavoriteWarehouse(String favoriteId, ResponseCallback<BaseResponse> callback){

		ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Favorite/Warehouse", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);

		request.appendPath(favoriteId);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createShortRetry());

		execute(request);
	}

	/**
	 * Same shape as getFavoriteWarehouse, but the share id is appended to
	 * Share/Workcell/Warehouse.
	 */
	public void getShareWorkcellWarehouse(String shareId, ResponseCallback<BaseResponse> callback){

		ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Share/Workcell/Warehouse", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);

		request.appendPath(shareId);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createShortRetry());

		execute(request);
	}

	/**
	 * Shares the Warehouse segment with getWarehouseWorkcells, but appends an id instead of
	 * sending filters, and uses createListShort.
	 */
	public void getWarehouse(String warehouseId, ResponseCallback<BaseResponse> callback){

		ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Warehouse", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);

		request.appendPath(warehouseId);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createListShort());

		execute(request);
	}

	public void urgeWorkcell(String workcellId, String studentId, ResponseCallback<BaseResponse> callback) {
		ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Urge/Workcell", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(workcellId);

		// Only null is checked here. An empty studentId is still passed to addQueryParam, unlike
		// the TextUtils.isEmpty checks used elsewhere in this class.
		if (studentId != null) {
			request.addQueryParam("student", studentId);
		}

		request.addTokenHeader();

		request.setStrategy(RequestFactory.createShortRetry());

		execute(request);
	}
	/**
	 * Uses the same Share/Workcell/Check/{id} URL as getEvaluationScores. It differs by sending no
	 * paging, using createPathShort, and parsing a CheckWorkcellResponse.
	 */
	public void checkSharedWorkcell(String checkId, String date, ResponseCallback<CheckWorkcellResponse> callback) {
		ServiceRunnable<CheckWorkcellResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Share/Workcell/Check", CheckWorkcellResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(checkId);
		if (!TextUtils.isEmpty(date)){
			request.addQueryParam("date", date);
		}
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createPathShort());
		execute(request);
	}

	/**
	 * Same URL as checkSharedWorkcell, with paging added. The date is sent only when non-empty,
	 * and the answer is parsed as EvaluationScoreResponse.
	 */
	public void getEvaluationScores(String shareId, String date, int startPos, int endPos, ResponseCallback<EvaluationScoreResponse> callback) {
		ServiceRunnable<EvaluationScoreResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Share/Workcell/Check", EvaluationScoreResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(shareId);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		if (!TextUtils.isEmpty(date)){
			request.addQueryParam("date", date);
		}
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * Unlike the two GETs on the same base path, the share id travels in the JSON body rather than
	 * the path, together with the list of scores.
	 */
	public void submitEvaluationScores(String shareId, List<SEvaluationScore> evaluationScores, String date, ResponseCallback<BaseResponse> callback) {
		BodyRequest<BaseResponse> request = new BodyRequest<>(getAssignmentUrl(), "Share/Workcell/Check", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);

		SEvaluationScoreArgu evaluationScoreArgu = new SEvaluationScoreArgu();
		evaluationScoreArgu.shareId = shareId;
		// When the date is empty, it is left at whatever SEvaluationScoreArgu holds by default
		// instead of being set to "".
		if (!TextUtils.isEmpty(date)){
			evaluationScoreArgu.date = date;
		}
		evaluationScoreArgu.evaluationScores = evaluationScores;
		request.setJsonBody(new gson_EvaluationScoreArgu(evaluationScoreArgu));
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createPathShort());
		execute(request);
	}

	/**
	 * Passes the one date as both startDate and endDate to the paged Inst/Share/SerialAssignments
	 * request.
	 */
	public void getSharedAssignmentsByPage(String workcellId, String date, int startPos, int endPos, ResponseCallback<AssignmentsResponse> callback) {
		getInstSerialAssignments(workcellId, date, date, startPos, endPos, callback);
	}

	public void getInstSerialAssignments(String workcellId, String startDate, String endDate, int startPos, int endPos, ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Inst/Share/SerialAssignments", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createDefault());
		request.appendPath(workcellId);
		request.addQueryParam("startDate", startDate);
		request.addQueryParam("endDate", endDate);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Wraps the setting the same way postTaskSetting does, but posts it to
	 * Workcell/Setting/ExamCount without touching its id, using createShortRetry.
	 */
	public void getExamCount(STaskSetting taskSetting, ResponseCallback<LessonExamCountResponse> callback) {
		BodyRequest<LessonExamCountResponse> request = new BodyRequest<>(getAssignmentUrl(), "Workcell/Setting/ExamCount", LessonExamCountResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		gson_TaskSetting gsonArgu = new gson_TaskSetting();
		gsonArgu.TaskSetting = taskSetting;
		request.setJsonBody(gsonArgu);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createShortRetry());
		execute(request);
	}

	public void getExamUrl(String taskId, ResponseCallback<LessonQuestionResponse> callback) {
		// Built on SocialServiceBaseUrl directly instead of getAssignmentUrl, so the path is
		// exam/ExamUrl/{taskId} outside /assignment. It is also the only request here that adds no
		// token header.
		ServiceRunnable<LessonQuestionResponse> request = new ServiceRunnable<>(ServiceLocator.urls.SocialServiceBaseUrl, "exam/ExamUrl", LessonQuestionResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(taskId);
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * Posts to Workcell/Serial/Custom/{workcellId}/Setting and parses the answer as an
	 * STaskSetting. settingArgu must be non-null because its id is read.
	 */
	public void saveSerialCustomSetting(SerialCustomSettingArgu settingArgu, String workcellId, ResponseCallback<STaskSetting> callback) {
		BodyRequest<STaskSetting> request = new BodyRequest<>(getAssignmentUrl(), "Workcell/Serial/Custom", STaskSetting.class);
		request.appendPath(workcellId);
		request.appendPath("Setting");
		request.setHandler(handler);
		request.setCallback(callback);
		request.setJsonBody(new gson_SerialCustomSettingArgu(settingArgu));
		request.addTokenHeader();
		// Picks the strategy like postTaskSetting, written in the opposite order: a non-empty id
		// gets createPathShort and an empty one gets createShortRetry.
		if (!TextUtils.isEmpty(settingArgu.id)) {
			request.setStrategy(RequestFactory.createPathShort());
		} else {
			request.setStrategy(RequestFactory.createShortRetry());
		}
		execute(request);
	}

	/**
	 * Targets the same path as saveSerialCustomSetting with the setting id appended. No body is
	 * set, and it uses createListShort.
	 */
	public void deleteSerialCustomSetting(String taskSettingId, String workcellId, ResponseCallback<BaseResponse> callback) {
		BodyRequest<BaseResponse> request = new BodyRequest<>(getAssignmentUrl(), "Workcell/Serial/Custom", BaseResponse.class);
		request.appendPath(workcellId);
		request.appendPath("Setting");
		request.appendPath(taskSettingId);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addTokenHeader();

		request.setStrategy(RequestFactory.createListShort());

		execute(request);
	}

	/**
	 * The dates are ints here rather than strings, and they are sent unconditionally. The path is
	 * Workcell/Serial/Custom/{student}/{id}.
	 */
	public void getSerialCustomAssignments(String student, String id, int startDate, int endDate, ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Workcell/Serial/Custom", AssignmentsResponse.class);
		request.appendPath(student);
		request.appendPath(id);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createDefault());
		request.addQueryParam("startDate", startDate);
		request.addQueryParam("endDate", endDate);
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Same as getPersonalShare but with paging: startPos and endPos are always sent, and each date
	 * only when non-empty.
	 */
	public void getPersonalShareByDate(String studentId, int startPos, int endPos, String startDate, String endDate, ResponseCallback<AssignmentsResponse> callback) {
		ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Personal/Share", AssignmentsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createDefault());
		request.appendPath(studentId);

		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);

		if (!TextUtils.isEmpty(startDate)) {
			request.addQueryParam("startDate", startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			request.addQueryParam("endDate", endDate);
		}
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Looks up a single assignment record as Assignment/Workcell/{recordId}.
	 */
	public void getAssignedWorkcellDetail(String recordId, ResponseCallback<AssignedWorkcellDetailResponse> callback) {
		ServiceRunnable<AssignedWorkcellDetailResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Assignment/Workcell", AssignedWorkcellDetailResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createDefault());
		request.appendPath(recordId);
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Reads one serial workcell as Serial/Workcell/{recordId}. getSerialWorkcells lists them under
	 * Serial/Workcells/Mine.
	 */
	public void getSerialWorkcell(String recordId, ResponseCallback<WorkcellResponse> callback) {
		ServiceRunnable<WorkcellResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Serial/Workcell", WorkcellResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(recordId);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * Appends the id to Serial/Custom/TaskSettingDays and parses the answer as
	 * WorkCellDayResponse.
	 */
	public void getSerialCustomTaskDays(String id,ResponseCallback<WorkCellDayResponse> callback) {
		ServiceRunnable<WorkCellDayResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Serial/Custom/TaskSettingDays", WorkCellDayResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(id);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * useType must be non-null because toString is called on it. Paging is always sent.
	 */
	public void getRecentUseContents( eUseType useType, int startPos, int endPos,ResponseCallback<PapersResponse> callback) {
		ServiceRunnable<PapersResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Recent/Use/Contents", PapersResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addQueryParam("useType", useType.toString());
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	public void saveRecentUseContent(RecentUseContent recentUseContent, ResponseCallback<BaseResponse> callback){

		BodyRequest request = new BodyRequest<>(getAssignmentUrl(), "Recent/Use/Content", STaskSetting.class);
		request.setHandler(handler);
		request.setCallback(callback);

		// The content is nested two levels deep: the outer wrapper's RecentUseContentArgu field
		// holds an inner object whose recentUseContent field is the caller's value.
		gson_RecentUseContentArgu gsonArgu = new gson_RecentUseContentArgu();
		gsonArgu.RecentUseContentArgu = new gson_RecentUseContentArgu.RecentUseContentArgu();
		gsonArgu.RecentUseContentArgu.recentUseContent = recentUseContent;
		request.setJsonBody(gsonArgu);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createShortRetry());
		execute(request);
	}

	/**
	 * 标记已批阅: PUT /assignment/Checked/{contentType}/{contentId}.
	 */
	public void markChecked(String contentId, eContentType contentType, ResponseCallback<BaseResponse> callback) {
		// Unlike shareWorkcell, there is no null check, so contentType must be non-null. The type
		// segment comes before the content id.
		ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Checked", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(contentType.toString());
		request.appendPath(contentId);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createPathShort());
		execute(request);
	}

	/**
	 * 发布为模板: POST /assignment/Workcell/{workcellId}/Template.
	 */
	public void publishAsTemplate(String workcellId, ResponseCallback<BaseResponse> callback) {
		// No body is sent. The request differs from collectWorkcell only in its final segment,
		// Template instead of Collect.
		ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Workcell", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(workcellId);
		request.appendPath("Template");
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createShortRetry());
		execute(request);
	}

	/**
	 * 收藏作业: POST /assignment/Workcell/{workcellId}/Collect.
	 */
	public void collectWorkcell(String workcellId, ResponseCallback<BaseResponse> callback) {
		// Same construction as publishAsTemplate, ending in Collect.
		ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Workcell", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(workcellId);
		request.appendPath("Collect");
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createShortRetry());
		execute(request);
	}

	/**
	 * 删除任务设置: DELETE /assignment/Workcell/{workcellId}/Setting/{settingId}; the answer is the
	 * workcell as it stands afterwards.
	 */
	public void deleteTaskSetting(String workcellId, String settingId, ResponseCallback<WorkcellResponse> callback) {
		// In this code this builds exactly the request getWorkcellSetting builds: the same path,
		// response type and createListShort strategy.
		ServiceRunnable<WorkcellResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Workcell", WorkcellResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(workcellId);
		request.appendPath("Setting");
		request.appendPath(settingId);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createListShort());
		execute(request);
	}

	/**
	 * Today's tasks of the given user (getTodayTask is the caller's own): GET /assignment/Today/{userId}.
	 */
	public void getTodayAssignment(String userId, ResponseCallback<AssignmentResponse> callback) {
		// Differs from getTodayTask only in appending userId as a path segment after Today.
		ServiceRunnable<AssignmentResponse> request = new ServiceRunnable<>(getAssignmentUrl(), "Today", AssignmentResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(userId);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}
}
